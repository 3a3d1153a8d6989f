/*
 * Extends CourseNodeBO with a prompt audio, a background image and a list of BranchInnerBO
 * branches, all set and read without checks.
 */
package com.beltetor.kid.engine.bo;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

import java.util.List;

public class CourseBranchNodeBO extends CourseNodeBO {
    private String suggestAudio;
    private String backgroundImage;
    /**
     * Stored and returned as the same reference, so changes made through getBranches show up in
     * this object; it stays null until set.
     */
    private List<BranchInnerBO> branches;

    public String getSuggestAudio() {
        return suggestAudio;
    }

    public void setSuggestAudio(String suggestAudio) {
        this.suggestAudio = suggestAudio;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public List<BranchInnerBO> getBranches() {
        return branches;
    }

    public void setBranches(List<BranchInnerBO> branches) {
        this.branches = branches;
    }
}
