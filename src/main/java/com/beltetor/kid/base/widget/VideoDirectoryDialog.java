/*
 * Full-height panel docked right that lists a course's video nodes and reports the one tapped. The
 * constructor takes the node list, and setCourseId must be called before the first show, since
 * onCreate passes courseId to the item binder. onCreate registers the binder for CourseBaseNodeBO
 * in a MultiTypeAdapter, fills it with the list and scrolls to the first selected node; a tap
 * reports the node at that position and dismisses.
 */
package com.beltetor.kid.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.beltetor.kid.R;
import com.beltetor.kid.engine.bo.CourseBaseNodeBO;
import com.beltetor.kid.engine.ui.itemviewbinder.VideoDirectoryItemViewBinder;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class VideoDirectoryDialog extends Dialog {

    RecyclerView rvDirectory;
    List<CourseBaseNodeBO> videoNodes;
    private OnDirectoryClickListener onItemClickListener;
    MultiTypeAdapter multiTypeAdapter;
    Long courseId;

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    /**
     * The list is held by reference and handed straight to the adapter, so a click position
     * indexes the same list that is shown.
     */
    public VideoDirectoryDialog(@NonNull Context context, List<CourseBaseNodeBO> nodes) {
        super(context, R.style.DialogTheme);
        videoNodes = nodes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_directory);
        Window window = getWindow();
        window.setGravity(Gravity.RIGHT);  // 此处可以设置dialog显示的位置
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);  //  设置宽高
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rvDirectory = findViewById(R.id.recyclerView);
        multiTypeAdapter = new MultiTypeAdapter();

        VideoDirectoryItemViewBinder itemViewBinder = new VideoDirectoryItemViewBinder();
        itemViewBinder.setCourseId(courseId);
        // The listener is looked up at tap time, so setDirectoryClickListener may be called after
        // show; the dialog dismisses whether or not one is set.
        itemViewBinder.setRecyclerItemClickListener(position -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(videoNodes.get(position));
            }
            dismiss();
        });

        multiTypeAdapter.register(CourseBaseNodeBO.class, itemViewBinder);
        rvDirectory.setAdapter(multiTypeAdapter);
        rvDirectory.setLayoutManager(new LinearLayoutManager(getContext()));
        multiTypeAdapter.setItems(videoNodes);
        multiTypeAdapter.notifyDataSetChanged();

        // Defaults to 0 when no node is selected; the loop stops at the first selected one, so
        // with two selected the earlier one wins.
        int preLocate = 0;
        for (int i = 0; i < videoNodes.size(); i++) {
            if (videoNodes.get(i).isSelected()) {
                preLocate = i;
                break;
            }
        }

        ((LinearLayoutManager) rvDirectory.getLayoutManager()).scrollToPositionWithOffset(preLocate, 0);
    }

    public void setDirectoryClickListener(OnDirectoryClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnDirectoryClickListener {

        void onItemClick(CourseBaseNodeBO node);
    }
}
