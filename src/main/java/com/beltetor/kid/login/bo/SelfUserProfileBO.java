/*
 * Serializable profile of the signed-in user, returned by LoginRepository.getUserProfile and
 * editUserProfile, holding avatar, birthday, location, display id, nickname, age, gender,
 * description, levels and new-message entries. Every member is a nullable field with a plain
 * getter and setter, so nothing here enforces formats or ranges.
 */
package com.beltetor.kid.login.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object throws NotSerializableException if a non-null
 * BusinessNewMessage or FoundationLevelBO inside it is not itself Serializable.
 */
public class SelfUserProfileBO implements Serializable {

    private String avatar;

    /**
     * Kept as a raw string, and no date format is parsed or checked here.
     */
    private String birthday;

    /**
     * The setter stores the list reference it is given and the getter returns that same reference,
     * so a change made through either is seen by the other.
     */
    private List<BusinessNewMessage> businessNewMessageList;

    private String city;

    private String displayId;

    /**
     * Holds one level, while foundationLevelEnum below holds a list of the same type.
     */
    private FoundationLevelBO foundationLevel;

    private List<FoundationLevelBO> foundationLevelEnum;

    /**
     * Boxed and nullable, so unboxing it without a null check throws NullPointerException.
     */
    private Integer gender;

    /**
     * Integer here but Long in AuthResultBO, and Integer.equals(Long) is false even when the
     * numbers match, so compare the int values.
     */
    private Integer isProfileEdited;

    private String nickName;

    /**
     * Stored separately from birthday, and neither value is derived from the other.
     */
    private Integer age;

    private String province;

    private String textDesc;

    private Long userId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public List<BusinessNewMessage> getBusinessNewMessageList() {
        return businessNewMessageList;
    }

    public void setBusinessNewMessageList(List<BusinessNewMessage> businessNewMessageList) {
        this.businessNewMessageList = businessNewMessageList;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public FoundationLevelBO getFoundationLevel() {
        return foundationLevel;
    }

    public void setFoundationLevel(FoundationLevelBO foundationLevel) {
        this.foundationLevel = foundationLevel;
    }

    public List<FoundationLevelBO> getFoundationLevelEnum() {
        return foundationLevelEnum;
    }

    public void setFoundationLevelEnum(List<FoundationLevelBO> foundationLevelEnum) {
        this.foundationLevelEnum = foundationLevelEnum;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getIsProfileEdited() {
        return isProfileEdited;
    }

    public void setIsProfileEdited(Integer isProfileEdited) {
        this.isProfileEdited = isProfileEdited;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTextDesc() {
        return textDesc;
    }

    public void setTextDesc(String textDesc) {
        this.textDesc = textDesc;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
