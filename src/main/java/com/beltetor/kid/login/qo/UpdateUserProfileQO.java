/*
 * Starts from a loaded SelfUserProfileBO so that an edit request carries every current value.
 * Callers then overwrite only the edited fields through the setters. The one conversion is
 * foundationLevel, which keeps the level number rather than the level object.
 */
package com.beltetor.kid.login.qo;

import com.beltetor.kid.login.bo.SelfUserProfileBO;

import java.io.Serializable;

/**
 * Request body for editing the profile, seeded from the loaded profile.
 */
public class UpdateUserProfileQO implements Serializable {

    private String avatar;    //头像
    /**
     * A display string, not a date type; it is copied as stored in the profile, so its format
     * follows the profile.
     */
    private String birthday;    //生日 yyyy年M月
    private Integer gender;    //性别 0 女 1 男 2 保密
    private String nickName;    //昵称
    private Integer foundationLevel;    //基础水平等级，可为空
    private String province;    //省
    private String city;    //市
    private String textDesc;    //简介

    /**
     * Needs a non-null profile; a null argument throws NullPointerException at the first getter
     * call.
     */
    public UpdateUserProfileQO(SelfUserProfileBO selfUserProfileBO) {
        this.avatar = selfUserProfileBO.getAvatar();
        this.birthday = selfUserProfileBO.getBirthday();
        this.gender = selfUserProfileBO.getGender();
        this.nickName = selfUserProfileBO.getNickName();
        // The null check lets a user without a chosen level pass through with foundationLevel left
        // null instead of throwing; a level object whose level is null also gives null.
        if (selfUserProfileBO.getFoundationLevel() != null) {
            this.foundationLevel = selfUserProfileBO.getFoundationLevel().getLevel();
        }
        this.province = selfUserProfileBO.getProvince();
        this.city = selfUserProfileBO.getCity();
        this.textDesc = selfUserProfileBO.getTextDesc();
    }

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

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getFoundationLevel() {
        return foundationLevel;
    }

    /**
     * Takes the level number, for example 2, not a FoundationLevelBO; pass the chosen option's
     * getLevel().
     */
    public void setFoundationLevel(Integer foundationLevel) {
        this.foundationLevel = foundationLevel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTextDesc() {
        return textDesc;
    }

    public void setTextDesc(String textDesc) {
        this.textDesc = textDesc;
    }
}
