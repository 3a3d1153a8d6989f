/*
 * Shows a transition node: its background image and one guide clip loaded from the node's resource
 * folder. The clip is prepared in onCreateView, played in onStart, paused in onStop and released
 * in onDestroyView, so leaving and returning resumes it where it paused. When the clip ends, or
 * fails to load, the host is told through OnFragmentCallBack.onNodeFinish. Arguments must be set
 * with setTransitionFragmentArguments before the view is created.
 */
package com.beltetor.kid.engine.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltetor.kid.R;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.bo.CourseTransitionNodeBO;
import com.beltetor.kid.utils.TTCourseManager;

import java.io.IOException;

public class TestTransitionFragment extends Fragment {
    ConstraintLayout rootView;
    ImageView ivBackground;
    CourseTransitionNodeBO nodeData;
    Long courseId;
    String resParentPath;
    MediaPlayer mMediaPlayer;
    OnFragmentCallBack mCallBack;
    public static String KEY = "transition";
    public static String COURSE_ID = "courseId";

    /**
     * putLong unboxes courseId, so a null id throws NullPointerException here.
     */
    public void setTransitionFragmentArguments(CourseTransitionNodeBO nodeData, Long courseId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, nodeData);
        bundle.putLong(COURSE_ID, courseId);
        setArguments(bundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e("xxh", getClass().getName() + ":onAttach");
        // The host activity must implement OnFragmentCallBack; otherwise this cast throws
        // ClassCastException on attach.
        mCallBack = (OnFragmentCallBack) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_transition, null);
        ivBackground = rootView.findViewById(R.id.iv_background);
        nodeData = (CourseTransitionNodeBO) getArguments().getSerializable(KEY);
        courseId = getArguments().getLong(COURSE_ID);
        // The folder comes from the course id plus the node's chapter, section and node ids; the
        // background and audio file names are resolved inside it.
        resParentPath = TTCourseManager.getResParentPath(courseId, nodeData.getChapterId(), nodeData.getSectionId(), nodeData.getNodeId());
        Bitmap originalBitmap = BitmapFactory.decodeFile(resParentPath + "/" + nodeData
            .getBackgroundImage());
        ivBackground.setImageBitmap(originalBitmap);
        prepareAudio();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback starts here, not in onPrepared, because prepare() is synchronous. If
        // prepareAudio failed, mMediaPlayer is null and playback is skipped.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMediaPlayer != null) {
            // Paused rather than stopped, so onStart can resume from the same position.
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMediaPlayer != null) {
            // The player is released and dropped with the view; the next onCreateView prepares a
            // new one.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The clip's completion moves the course on; a clip that can't be loaded moves it on at once.
     */
    private void prepareAudio() {
        mMediaPlayer = new MediaPlayer();
        try{
            mMediaPlayer.setDataSource(resParentPath + "/" + nodeData.getSuggestAudio());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e("playAudio","onCompletion");
                    // Handing off through the callback lets the host move on to the next node.
                    mCallBack.onNodeFinish();
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("playAudio","音频时长："+mMediaPlayer.getDuration());
                    mMediaPlayer.start();
                }
            });
        } catch(IOException e){
            e.printStackTrace();
            Log.e("playAudio", e.getMessage());
            // A player that was never prepared can't be stopped; it is reset to idle and released.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCallBack.onNodeFinish();
        }
    }

}
