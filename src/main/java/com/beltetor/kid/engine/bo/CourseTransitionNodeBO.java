/*
 * Extends CourseNodeBO with just a background image and a prompt audio, both Strings that stay
 * null until set, and no question or items.
 */
package com.beltetor.kid.engine.bo;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

public class CourseTransitionNodeBO extends CourseNodeBO {
    private String backgroundImage;
    private String suggestAudio;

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
}
