/*
 * Runs a matching exercise for one course node, in which the user links items in a top list to
 * items in a bottom list. The node data and course id come from the fragment arguments. The
 * resulting resource directory and the node's top and bottom items are passed to LinkLineView,
 * which reports each attempted link. A correct link plays a "right" sound and an incorrect one
 * plays an "error" sound. Once the number of correct links reaches the number of top items, the
 * overlay is shown, the host is notified and the question audio stops. The suggestion and question
 * audio are chained the same way as in TestColorFragment.
 */
package com.beltetor.kid.engine.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.kid.R;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.bo.CourseLigatureNodeBO;
import com.beltetor.kid.engine.ui.widget.LinkLineView;
import com.beltetor.kid.utils.SoundPoolHelper;
import com.beltetor.kid.utils.TTCourseManager;

import java.io.IOException;

public class TestLigatureFragment extends Fragment {

    /**
     * Bundle keys shared by setLigatureFragmentArguments, which writes them, and initView, which
     * reads them.
     */
    public static String KEY = "ligature";
    public static String COURSE_ID = "courseID";

    OnFragmentCallBack mCallBack;

    FrameLayout flContainer;

    ImageView ivBackground;
    ImageView ivBack;
    ImageView ivRelisten;
    SimpleDraweeView ivSkip;

    LinkLineView linkLineView;

    MediaPlayer mMediaPlayer;
    MediaPlayer mQuestionMediaPlayer;

    boolean isPlayerPause;
    boolean isQuestionPlayerPause;

    /**
     * Created in onCreateView with two streams and two raw sounds keyed "right" and "error";
     * released in onDestroyView.
     */
    SoundPoolHelper soundPoolHelper;

    CourseLigatureNodeBO nodeData;
    Long courseId;
    String resParentPath;

    /**
     * Counts successful links. correctItemCount, the number of top items, is the target that ends
     * the node.
     */
    int hasCorrectCount = 0;
    int correctItemCount;


    /**
     * Must run before the view is created, because initView reads the node data and course id from
     * getArguments().
     */
    public void setLigatureFragmentArguments(CourseLigatureNodeBO nodeData, Long courseId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, nodeData);
        bundle.putLong(COURSE_ID, courseId);

        setArguments(bundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e("xxh", this.getClass().getName() + ":onAttach");
        // The host Activity must implement OnFragmentCallBack, or this cast throws
        // ClassCastException.
        mCallBack = (OnFragmentCallBack) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ConstraintLayout parentView = (ConstraintLayout) inflater.inflate(R.layout.fragment_ligature, null);
        // initView runs before the audio setup because it sets nodeData and resParentPath, which
        // both audio paths are built from.
        initView(parentView);
        prepareAudio();
        prepareQuestionAudio();

        // The names passed to load are the keys that the link listener later passes to play.
        soundPoolHelper = new SoundPoolHelper(2, AudioManager.STREAM_MUSIC)
                .load(getContext(), "right", R.raw.right)
                .load(getContext(), "error", R.raw.error);

        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only the players that onStop paused, clearing each flag afterwards.
        if (isPlayerPause) {
            mMediaPlayer.start();
            isPlayerPause = false;
        }
        if (mQuestionMediaPlayer != null && isQuestionPlayerPause) {
            mQuestionMediaPlayer.start();
            isQuestionPlayerPause = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only players that are playing, and flags each one so that onResume knows to
        // restart it.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPlayerPause = true;
        }
        if (mQuestionMediaPlayer != null && mQuestionMediaPlayer.isPlaying()) {
            mQuestionMediaPlayer.pause();
            isQuestionPlayerPause = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases both players and then the sound pool, which was created in onCreateView.
        stopAudio();
        stopQuestionAudio();

        soundPoolHelper.release();
    }

    private void initView(View parentView) {
        flContainer = parentView.findViewById(R.id.fl_container);
        ivBackground = parentView.findViewById(R.id.iv_background);

        ivBack = parentView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ivRelisten = parentView.findViewById(R.id.iv_relisten);
        ivRelisten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if the suggestion player was never prepared or was released.
                // Otherwise it shows the overlay, rewinds the question audio and replays the
                // suggestion audio.
                if (mMediaPlayer == null) {
                    return;
                }
                flContainer.setVisibility(View.VISIBLE);

                resetQuestionAudio();
                mMediaPlayer.start();
            }
        });

        ivSkip = parentView.findViewById(R.id.iv_skip);
        // Skipping releases both players before notifying the host.
        ivSkip.setOnClickListener(view -> {
            stopAudio();
            stopQuestionAudio();
            mCallBack.onNodeFinish();
        });

        linkLineView = parentView.findViewById(R.id.linkLineView);

        //数据
        nodeData = (CourseLigatureNodeBO) getArguments().getSerializable(KEY);
        courseId = getArguments().getLong(COURSE_ID);
        resParentPath = TTCourseManager.getResParentPath(courseId, nodeData.getChapterId(), nodeData.getSectionId(), nodeData.getNodeId());

        Bitmap background = BitmapFactory.decodeFile(resParentPath + "/" + nodeData.getBackgroundImage());
        ivBackground.setImageBitmap(background);

        //加载View
        linkLineView.setResParentPath(resParentPath);
        linkLineView.setTopData(nodeData.getTopItems());
        linkLineView.setBottomData(nodeData.getBottomItems());
        // The completion target is the number of top items; with 4 top items, the fourth correct
        // link finishes the node.
        correctItemCount = nodeData.getTopItems().size();

        linkLineView.setOnLigatureListener(new LinkLineView.OnLigatureListener() {
            @Override
            public void onLigature(boolean isSuccess) {
                // Each result plays its sound, but only successes advance the count; errors never
                // reduce it.
                if (isSuccess) {
                    soundPoolHelper.play("right", false);

                    hasCorrectCount++;
                    // With >=, any further success after the target repeats these steps;
                    // stopQuestionAudio has no effect once the player is null.
                    if (hasCorrectCount >= correctItemCount) {
                        flContainer.setVisibility(View.VISIBLE);
                        mCallBack.onNodeFinish();
                        stopQuestionAudio();
                    }
                } else {
                    soundPoolHelper.play("error", false);
                }
            }
        });
    }

    /**
     * Synchronous preparation; an IOException releases the player and leaves the field null.
     */
    private void prepareAudio() {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(resParentPath + "/" + nodeData.getSuggestAudio());
            mMediaPlayer.prepare();

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.e("playAudio", "onCompletion");
                    // On completion the overlay is hidden and the prepared question audio starts,
                    // if it exists.
                    flContainer.setVisibility(View.GONE);

                    if (mQuestionMediaPlayer != null) {
                        mQuestionMediaPlayer.start();
                    }
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.e("playAudio", "音频时长：" + mMediaPlayer.getDuration());
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("playAudio", e.getMessage());

            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void stopAudio() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Only prepares the question audio; playback starts from the suggestion audio's completion
     * listener.
     */
    private void prepareQuestionAudio() {
        mQuestionMediaPlayer = new MediaPlayer();
        try {
            mQuestionMediaPlayer.setDataSource(resParentPath + "/" + nodeData.getQuestionMusic());
            mQuestionMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("playAudio", e.getMessage());

            mQuestionMediaPlayer.release();
            mQuestionMediaPlayer = null;
        }
    }

    private void stopQuestionAudio() {
        if (mQuestionMediaPlayer != null) {
            mQuestionMediaPlayer.stop();
            mQuestionMediaPlayer.release();
            mQuestionMediaPlayer = null;
        }
    }

    /**
     * Rewinds without releasing, so the completion listener can start the question audio again
     * from the beginning.
     */
    private void resetQuestionAudio() {
        if (mQuestionMediaPlayer != null) {
            if (mQuestionMediaPlayer.isPlaying()) {
                mQuestionMediaPlayer.pause();
            }
            mQuestionMediaPlayer.seekTo(0);
        }
    }
}
