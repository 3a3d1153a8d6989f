/*
 * Extends CourseNodeBO with background, prompt audio and question music for a practice question,
 * plus its list of CoursePracticeItemBO entries, each of which carries its own media.
 */
package com.beltetor.kid.engine.bo;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

import java.util.List;

public class CoursePracticeNodeBO extends CourseNodeBO {
    private String backgroundImage;
    private String suggestAudio;

    private String questionMusic;

    /**
     * The list is kept by reference as given. setItems(null) leaves it null, and getItems then
     * returns that null.
     */
    private List<CoursePracticeItemBO> items;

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

    public List<CoursePracticeItemBO> getItems() {
        return items;
    }

    public void setItems(List<CoursePracticeItemBO> items) {
        this.items = items;
    }
}
