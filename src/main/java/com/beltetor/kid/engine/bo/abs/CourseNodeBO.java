package com.beltetor.kid.engine.bo.abs;

import java.io.Serializable;

/**
 * Fields shared by every node. Concrete, because nodes are also parsed as this class to read only
 * the shared fields. Two nodes are equal when their chapter, section and node ids match, whatever
 * their class.
 */
public class CourseNodeBO implements Serializable {
    private Long nodeId;
    private Long chapterId;
    private Long sectionId;
    private Integer sceneType;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public Integer getSceneType() {
        return sceneType;
    }

    public void setSceneType(Integer sceneType) {
        this.sceneType = sceneType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CourseNodeBO)) {
            return false;
        }
        CourseNodeBO that = (CourseNodeBO) o;
        return same(nodeId, that.nodeId) && same(sectionId, that.sectionId) && same(chapterId, that.chapterId);
    }

    @Override
    public int hashCode() {
        int result = nodeId != null ? nodeId.hashCode() : 0;
        result = 31 * result + (sectionId != null ? sectionId.hashCode() : 0);
        result = 31 * result + (chapterId != null ? chapterId.hashCode() : 0);
        return result;
    }

    private static boolean same(Long a, Long b) {
        return a == null ? b == null : a.equals(b);
    }
}
