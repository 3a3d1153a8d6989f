/*
 * Extends CourseNodeBO with the assets of a matching question: background, prompt audio and
 * question music, plus two lists of CourseLigatureItemBO held as topItems and bottomItems.
 */
package com.beltetor.kid.engine.bo;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

import java.util.List;

public class CourseLigatureNodeBO extends CourseNodeBO {
    private String backgroundImage;
    private String suggestAudio;

    private String questionMusic;

    /**
     * The two lists are set and read independently. This class neither checks that they have the
     * same length nor pairs their entries, so any matching between them is left to the code that
     * uses them.
     */
    private List<CourseLigatureItemBO> topItems;
    private List<CourseLigatureItemBO> bottomItems;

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

    public List<CourseLigatureItemBO> getTopItems() {
        return topItems;
    }

    public void setTopItems(List<CourseLigatureItemBO> topItems) {
        this.topItems = topItems;
    }

    public List<CourseLigatureItemBO> getBottomItems() {
        return bottomItems;
    }

    public void setBottomItems(List<CourseLigatureItemBO> bottomItems) {
        this.bottomItems = bottomItems;
    }
}
