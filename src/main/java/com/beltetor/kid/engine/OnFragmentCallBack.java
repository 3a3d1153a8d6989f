/*
 * Lets a course fragment tell its host about finished, retried, changed or chosen nodes and
 * sections. It passes ids, a position or the next node and gets nothing back, so the host decides
 * what to show next.
 */
package com.beltetor.kid.engine;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

public interface OnFragmentCallBack {
    /**
     * 点击下一个章节
     */
    void onSectionFinish(Long curCourseSectionInfoId, Long nextSectionId);

    /**
     * 课程part结束，下一个part
     */
    void onNodeFinish();

    /**
     * 改变节点
     *
     * @param nextNode
     */
    void onChangeNode(CourseNodeBO nextNode);

    /**
     * 重试，到某一条
     *
     * @param position
     */
    void onNodeRetry(int position);

    /**
     * 回到第一条
     */
    void onSectionRetry();

    /**
     * 选择分支
     */
    void onBranchSelected(long nextNodeId);

    /**
     * 清除最后节点位置
     */
    void clearLastNodePosition();

}
