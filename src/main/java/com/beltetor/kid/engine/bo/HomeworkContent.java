/*
 * Serializable pair of homework videos, an explain video and a narrator video, each with its own
 * cover image, kept as four independent Strings.
 */
package com.beltetor.kid.engine.bo;

import java.io.Serializable;

public class HomeworkContent implements Serializable {
    /**
     * Each video and its cover are set separately, so a cover can be present without its video or
     * the reverse; nothing here checks them.
     */
    private String explainVideo;
    private String explainVideoCover;
    private String narratorVideo;
    private String narratorVideoCover;

    public String getNarratorVideo() {
        return narratorVideo;
    }

    public void setNarratorVideo(String narratorVideo) {
        this.narratorVideo = narratorVideo;
    }

    public String getNarratorVideoCover() {
        return narratorVideoCover;
    }

    public void setNarratorVideoCover(String narratorVideoCover) {
        this.narratorVideoCover = narratorVideoCover;
    }

    public String getExplainVideo() {
        return explainVideo;
    }

    public void setExplainVideo(String explainVideo) {
        this.explainVideo = explainVideo;
    }

    public String getExplainVideoCover() {
        return explainVideoCover;
    }

    public void setExplainVideoCover(String explainVideoCover) {
        this.explainVideoCover = explainVideoCover;
    }
}
