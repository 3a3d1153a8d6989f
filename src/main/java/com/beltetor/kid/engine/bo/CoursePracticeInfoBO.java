/*
 * Serializable set of five media references for one practice item: background image, gif, song
 * image, song audio and teacher video. Each is a String with a getter and a setter and no checks.
 */
package com.beltetor.kid.engine.bo;

import java.io.Serializable;

public class CoursePracticeInfoBO implements Serializable{
    private String backgroundImage;
    /**
     * Each field is null until set. Being Strings, they serialize along with this object when a
     * CoursePracticeItemBO holding it is serialized.
     */
    private String gifImage;
    private String songImage;
    private String songAudio;
    private String teacherVideo;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getGifImage() {
        return gifImage;
    }

    public void setGifImage(String gifImage) {
        this.gifImage = gifImage;
    }

    public String getSongImage() {
        return songImage;
    }

    public void setSongImage(String songImage) {
        this.songImage = songImage;
    }

    public String getSongAudio() {
        return songAudio;
    }

    public void setSongAudio(String songAudio) {
        this.songAudio = songAudio;
    }

    public String getTeacherVideo() {
        return teacherVideo;
    }

    public void setTeacherVideo(String teacherVideo) {
        this.teacherVideo = teacherVideo;
    }
}
