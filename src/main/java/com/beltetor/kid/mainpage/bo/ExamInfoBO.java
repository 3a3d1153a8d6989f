/*
 * Holds an exam file path, an exam version and a hasExamed flag as serializable fields with plain
 * accessors.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class ExamInfoBO implements Serializable {
    private String examFilePath;
    /**
     * Both ints read 0 when unset, so a missing hasExamed cannot be told apart from an explicit 0.
     */
    private int examVersion;
    private int hasExamed;

    public String getExamFilePath() {
        return examFilePath;
    }

    public void setExamFilePath(String examFilePath) {
        this.examFilePath = examFilePath;
    }

    public int getExamVersion() {
        return examVersion;
    }

    public void setExamVersion(int examVersion) {
        this.examVersion = examVersion;
    }

    public int getHasExamed() {
        return hasExamed;
    }

    public void setHasExamed(int hasExamed) {
        this.hasExamed = hasExamed;
    }
}
