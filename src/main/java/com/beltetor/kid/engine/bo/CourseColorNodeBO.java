/*
 * Extends CourseNodeBO with the assets of a coloring question: background, prompt audio, question
 * music and a template image, plus a block count and a list of CourseColorItemBO colors.
 */
package com.beltetor.kid.engine.bo;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

import java.util.List;

public class CourseColorNodeBO extends CourseNodeBO {
    private String backgroundImage;
    private String suggestAudio;

    private String questionMusic;

    private String templateImage;

    /**
     * Primitive int, so it reads 0 until set. Nothing in this class ties it to the size of colors.
     */
    private int colorBlockCount;

    /**
     * Null until setColors is called; the list is kept by reference as given.
     */
    private List<CourseColorItemBO> colors;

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

    public String getTemplateImage() {
        return templateImage;
    }

    public void setTemplateImage(String templateImage) {
        this.templateImage = templateImage;
    }

    public int getColorBlockCount() {
        return colorBlockCount;
    }

    public void setColorBlockCount(int colorBlockCount) {
        this.colorBlockCount = colorBlockCount;
    }

    public List<CourseColorItemBO> getColors() {
        return colors;
    }

    public void setColors(List<CourseColorItemBO> colors) {
        this.colors = colors;
    }
}
