/*
 * Plays a video node full screen in TTVideoPlayer and routes navigation to the host activity,
 * which must implement OnFragmentCallBack. The node, course id and list of video nodes come from
 * the arguments set by setVideoFragmentArguments; initVideo wires the back button, child lock,
 * next and directory actions, starts playback and marks the current node in the list. The child
 * lock state is kept in Hawk, so a toggle made in one video is applied to later ones when they are
 * prepared. Playback pauses in onPause and all videos are released in onDestroyView.
 */
package com.beltetor.kid.engine.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.hawk.Hawk;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.VideoDirectoryDialog;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.bo.CourseBaseNodeBO;
import com.beltetor.kid.engine.player.TTVideoPlayer;
import com.beltetor.kid.mainpage.event.RefreshUserCenterEvent;
import com.beltetor.kid.mainpage.ui.activity.ChildLockActivity;
import com.beltetor.library.utils.EventBusUtil;

import java.io.Serializable;
import java.util.List;

public class TestVideoFragment extends Fragment {
    TTVideoPlayer videoPlayer;
    VideoDirectoryDialog dialog;
    CourseBaseNodeBO nodeData;
    List<CourseBaseNodeBO> videoNodes;
    Long courseId;
    OnFragmentCallBack mCallBack;
    public static String KEY = "basic";
    public static String COURSE_ID = "courseID";
    public static String VIDEO_NODES = "videoNodes";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e("xxh", getClass().getName() + ":onAttach");
        // The host activity must implement OnFragmentCallBack; otherwise this cast throws
        // ClassCastException on attach.
        mCallBack = (OnFragmentCallBack) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("xxh", getClass().getName() + ":onCreate");
    }

    /**
     * videoNodes is cast to Serializable, so the list passed in must be a serializable
     * implementation such as ArrayList, or the cast throws ClassCastException; courseId must not
     * be null because putLong unboxes it.
     */
    public void setVideoFragmentArguments(CourseBaseNodeBO nodeData, Long courseId, List<CourseBaseNodeBO> videoNodes) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, nodeData);
        bundle.putLong(COURSE_ID, courseId);
        bundle.putSerializable(VIDEO_NODES, (Serializable) videoNodes);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("xxh", getClass().getName() + ":onCreateView");
        View view = inflater.inflate(R.layout.fragment_video, null);
        videoPlayer = view.findViewById(R.id.video_player);
        nodeData = (CourseBaseNodeBO) getArguments().getSerializable(KEY);
        courseId = getArguments().getLong(COURSE_ID);
        // Unchecked cast back to the list stored by setVideoFragmentArguments.
        videoNodes = (List<CourseBaseNodeBO>) getArguments().getSerializable(VIDEO_NODES);
        initVideo();
        return view;
    }

    private void initVideo() {
        //返回按钮点击退出
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // Applies the stored child lock each time a video is prepared; a missing value
                // counts as unlocked.
                if (Hawk.get(ChildLockActivity.KEY_CHILD_LOCK_STATUS, false)) {
                    videoPlayer.lock();
                }
            }
        });
        videoPlayer.setOnPlayerClickListener(new TTVideoPlayer.OnPlayerClickListener() {
            @Override
            public void onNextClick() {
                // Pauses playback and then runs the player's completion handling, so a skip takes
                // the same path as the video reaching its end.
                GSYVideoManager.onPause();
                videoPlayer.onAutoCompletion();
            }

            @Override
            public void onScreenClick() {

            }

            @Override
            public void onMockFinish() {
                // Tells the host this node is finished so it can move on.
                mCallBack.onNodeFinish();
            }

            @Override
            public void onDirectory() {
                showDirectoryDialog();
            }

            @Override
            public void onDismissDirectoryDialog() {
                dismissDirectoryDialog();
            }
        });
        //设置为全屏状态
        videoPlayer.setIfCurrentIsFullscreen(true);
        //增加锁定功能
        videoPlayer.setNeedLockFull(true);
        // Sets the node's video address with caching while playing turned off and an empty title,
        // then starts loading right away.
        videoPlayer.setUp(nodeData.getVideoDetail(), false, "");
        videoPlayer.startPlayLogic();
        //儿童锁监听
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Toggling the lock stores the new state, read again in onPrepared for later
                // videos, and asks the user center to refresh.
                Hawk.put(ChildLockActivity.KEY_CHILD_LOCK_STATUS, lock);
                EventBusUtil.post(new RefreshUserCenterEvent());
            }
        });
        // Marks the current node as selected in the list the directory dialog shows; the search
        // stops at the first matching node id, and other nodes' flags are left as they were.
        for (CourseBaseNodeBO node : videoNodes) {
            if (node.getNodeId().equals(nodeData.getNodeId())) {
                node.setSelected(true);
                break;
            }
        }

    }

    private void showDirectoryDialog() {
        // A new dialog is built on each request; the field keeps the latest one so
        // dismissDirectoryDialog can close it.
        dialog = new VideoDirectoryDialog(getContext(), videoNodes);
        dialog.setCourseId(courseId);
        // Choosing a node hands it to the host through onChangeNode.
        dialog.setDirectoryClickListener(node -> mCallBack.onChangeNode(node));
        dialog.show();
    }

    private void dismissDirectoryDialog() {
        // Does nothing if no dialog has been shown yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("xxh", getClass().getName() + ":onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("xxh", getClass().getName() + ":onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("xxh", getClass().getName() + ":onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("xxh", getClass().getName() + ":onPause");
        // Pauses the video whenever the fragment pauses; nothing here restarts it on resume.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("xxh", getClass().getName() + ":onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("xxh", getClass().getName() + ":onDestroyView");
        // Releases every video held by the shared GSYVideoManager, not only this fragment's
        // player.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("xxh", getClass().getName() + ":onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("xxh", getClass().getName() + ":onDetach");
    }
}
