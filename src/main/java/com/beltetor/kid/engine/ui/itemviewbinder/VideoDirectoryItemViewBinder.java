/*
 * Binds the course directory of video nodes. Each row shows the node's cover from its local
 * resource folder and a 1-based number; the selected node also shows the stroke marker. Taps on
 * unselected rows report their adapter position through OnRecyclerItemClickListener. setCourseId
 * must be called before binding, because the cover path is built from it.
 */
package com.beltetor.kid.engine.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.kid.R;
import com.beltetor.kid.engine.bo.CourseBaseNodeBO;
import com.beltetor.kid.utils.TTCourseManager;
import com.beltetor.library.image.FrescoUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Description:课程目录列表项的binder
 */

public class VideoDirectoryItemViewBinder extends ItemViewBinder<CourseBaseNodeBO, VideoDirectoryItemViewBinder.VideoDirectoryViewHolder> {

    private OnRecyclerItemClickListener onItemClickListener;
    Long courseId;

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    @NonNull
    @Override
    protected VideoDirectoryViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new VideoDirectoryViewHolder(layoutInflater.inflate(R.layout.viewholder_engine_directory, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoDirectoryViewHolder videoDirectoryViewHolder, @NonNull CourseBaseNodeBO courseBaseNodeBO) {
        // The folder is resolved for each node from its course, chapter, section and node ids, and
        // the cover file name is then appended.
        String resPath = TTCourseManager.getResParentPath(courseId, courseBaseNodeBO.getChapterId(), courseBaseNodeBO.getSectionId(), courseBaseNodeBO.getNodeId());
        String coverPath = resPath + "/" + courseBaseNodeBO.getVideoDetailCover();
        FrescoUtil.displayImage(videoDirectoryViewHolder.sdvCover, coverPath);
        // The displayed number is the position plus one, so the third row shows "3".
        videoDirectoryViewHolder.tvIndex.setText(String.valueOf(getPosition(videoDirectoryViewHolder) + 1));
        videoDirectoryViewHolder.tvStroke.setVisibility(courseBaseNodeBO.isSelected() ? View.VISIBLE : View.GONE);
        // The selected row gets no click handler, so tapping the node already shown does nothing.
        // Other rows read their position at tap time, so the row showing "3" reports 2, and a row
        // that has moved since binding reports where it is now.
        if (!courseBaseNodeBO.isSelected()) {
            videoDirectoryViewHolder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getPosition(videoDirectoryViewHolder));
                }
            });
        } else {
            // Clearing is needed because holders are reused. Without it, a row that became
            // selected would keep the handler from an earlier, unselected binding.
            videoDirectoryViewHolder.itemView.setOnClickListener(null);
        }
    }

    public void setRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    static class VideoDirectoryViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvCover;
        TextView tvIndex, tvStroke;


        public VideoDirectoryViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvCover = itemView.findViewById(R.id.sdv_cover);
            tvStroke = itemView.findViewById(R.id.tv_stroke);
            tvIndex = itemView.findViewById(R.id.tv_index);
        }
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(int position);
    }
}
