/*
 * Extends CourseNodeBO with the media of a choice question (background image, prompt audio,
 * question music) and its CourseChooseItemBO options.
 */
package com.beltetor.kid.engine.bo;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

import java.util.List;

public class CourseChooseNodeBO extends CourseNodeBO {
    private String backgroundImage;
    private String suggestAudio;

    private String questionMusic;

    /**
     * Boxed Integer that starts at 1, so an object built without setting it reports one correct
     * item. After setCorrectItemCount(null) the getter returns null, and assigning that to an int
     * throws NullPointerException.
     */
    private Integer correctItemCount = 1;


    private List<CourseChooseItemBO> items;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getSuggestAudio() {
        return suggestAudio;
    }

    public void setSuggestAudio(String suggestAudio) {
        this.suggestAudio = suggestAudio;
    }

    public String getQuestionMusic() {
        return questionMusic;
    }

    public void setQuestionMusic(String questionMusic) {
        this.questionMusic = questionMusic;
    }

    public Integer getCorrectItemCount() {
        return correctItemCount;
    }

    public void setCorrectItemCount(Integer correctItemCount) {
        this.correctItemCount = correctItemCount;
    }

    public List<CourseChooseItemBO> getItems() {
        return items;
    }

    public void setItems(List<CourseChooseItemBO> items) {
        this.items = items;
    }
}
