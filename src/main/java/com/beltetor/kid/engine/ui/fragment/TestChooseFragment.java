/*
 * Shows a multiple-choice node: it reads a serialized choose node from its arguments and lays its
 * items out in a grid over a background image. It plays two audio files from the node's resource
 * folder in sequence, a prompt and then a question. The question player is prepared up front but
 * is started only from the prompt's completion listener, and relisten rewinds it so the pair
 * replays in order. Right answers play a sound and an animation and count toward the node's
 * required number of correct picks. Reaching that number, or tapping skip, stops the audio and
 * tells the host activity the node is finished. Both players pause in onStop, resume in onResume
 * and are released in onDestroyView.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.collect.Lists;
import com.beltetor.kid.R;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.bo.CourseChooseItemBO;
import com.beltetor.kid.engine.bo.CourseChooseNodeBO;
import com.beltetor.kid.engine.ui.itemviewbinder.ChooseItemViewBinder;
import com.beltetor.kid.utils.AnimUtils;
import com.beltetor.kid.utils.SoundPoolHelper;
import com.beltetor.kid.utils.TTCourseManager;

import java.io.IOException;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * desc   : 选择节点
 */
public class TestChooseFragment extends Fragment {
    /**
     * Bundle keys shared by setChooseFragmentArguments and getDataFromJSON; if a key is absent,
     * the read side gets null or 0.
     */
    public static String KEY = "choose";
    public static String COURSE_ID = "courseID";
    OnFragmentCallBack mCallBack;
    MediaPlayer mMediaPlayer;
    /**
     * Plays the question audio; it starts only after the prompt in mMediaPlayer completes, or when
     * onResume restarts it after a pause.
     */
    MediaPlayer mQuestionMediaPlayer;
    /**
     * Each flag is set only when onStop pauses its player mid-play, so onResume restarts just the
     * players it interrupted.
     */
    boolean isPlayerPause;
    boolean isQuestionPlayerPause;
    CourseChooseNodeBO nodeData;
    MultiTypeAdapter multiTypeAdapter;
    ImageView ivBack;
    ImageView ivRelisten;
    SimpleDraweeView ivSkip;
    ImageView ivBackground;
    RecyclerView recyclerView;
    ChooseItemViewBinder chooseItemViewBinder;
    FrameLayout flContainer;
    String resParentPath;
    Long courseId;
    /**
     * Required number of correct picks; it stays 1 until getDataFromJSON replaces it with the
     * node's value.
     */
    int correctItemCount = 1;
    /**
     * Counts right answers whose animation has finished, and is compared against correctItemCount.
     */
    int hasCorrectCount = 0;
    SoundPoolHelper soundPoolHelper;

    /**
     * Call this before the view is created. putLong unboxes courseId, so it must not be null.
     */
    public void setChooseFragmentArguments(CourseChooseNodeBO courseChooseNode, Long courseId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, courseChooseNode);
        bundle.putLong(COURSE_ID, courseId);
        this.setArguments(bundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e("xxh", this.getClass().getName() + ":onAttach");
        // The host activity must implement OnFragmentCallBack, or this cast throws
        // ClassCastException.
        mCallBack = (OnFragmentCallBack) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("xxh", this.getClass().getName() + ":onCreateView");
        ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_choose, null);
        flContainer = constraintLayout.findViewById(R.id.fl_container);
        ivBackground = constraintLayout.findViewById(R.id.iv_background);
        ivBack = constraintLayout.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ivRelisten = constraintLayout.findViewById(R.id.iv_relisten);
        ivRelisten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question audio is paused and rewound first, so it does not overlap the
                // prompt and starts again from 0 when the prompt's completion listener fires.
                if (mMediaPlayer == null) {
                    return;
                }
                flContainer.setVisibility(View.VISIBLE);
                resetQuestionAudio();
                mMediaPlayer.start();
            }
        });
        // 跳过当前节点
        ivSkip = constraintLayout.findViewById(R.id.iv_skip);
        // Skip releases both players before reporting the node finished, so no audio carries over
        // into the next node.
        ivSkip.setOnClickListener(view -> {
            stopAudio();
            stopQuestionAudio();
            mCallBack.onNodeFinish();
        });
        recyclerView = constraintLayout.findViewById(R.id.recycleview);
        // Order matters: getDataFromJSON needs the adapter and binder from initRecyclerView, and
        // both prepare methods need the nodeData and resParentPath that getDataFromJSON sets.
        initRecyclerView();
        getDataFromJSON();
        prepareAudio();
        prepareQuestionAudio();

        soundPoolHelper = new SoundPoolHelper(2, AudioManager.STREAM_MUSIC)
                .load(getContext(), "right", R.raw.right)
                .load(getContext(), "error", R.raw.error);

        return constraintLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayerPause) {
            mMediaPlayer.start();
            isPlayerPause = false;
        }
        // The question player may already have been released and nulled by stopQuestionAudio,
        // hence the null check.
        if (mQuestionMediaPlayer != null && isQuestionPlayerPause) {
            mQuestionMediaPlayer.start();
            isQuestionPlayerPause = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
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
        // Both stop methods null their fields, so calling them again after skip or a finished node
        // has already done so does nothing.
        stopAudio();
        stopQuestionAudio();
        soundPoolHelper.release();
    }

    private void initRecyclerView() {
        multiTypeAdapter = new MultiTypeAdapter();
        chooseItemViewBinder = new ChooseItemViewBinder();
        chooseItemViewBinder.setOnItemClickListener(new ChooseItemViewBinder.OnItemClickListener() {
            // Each right pick plays its sound at once but is counted only when its animation ends.
            @Override
            public void onItemClickRight(View animView, View icon) {
                // 播放正确声音
                soundPoolHelper.play("right", false);
                // 答对动画
                AnimUtils.chooseRightAnim(animView, icon, new AnimUtils.OnAnimFinishListener() {
                    @Override
                    public void OnAnimFinish() {
                        //每次动画完成会加一
                        hasCorrectCount++;
                        //当答对个数大于等于要求答对个数时跳转下一节点
                        if (hasCorrectCount >= correctItemCount) {
                            flContainer.setVisibility(View.VISIBLE);
                            mCallBack.onNodeFinish();
                            stopQuestionAudio();
                        }
                    }
                });
            }

            // A wrong pick only plays the error sound; it neither adds to nor resets the count.
            @Override
            public void onItemClickWrong() {
                // 播放错误声音
                soundPoolHelper.play("error", false);
            }
        });

        multiTypeAdapter.register(CourseChooseItemBO.class, chooseItemViewBinder);
        recyclerView.setAdapter(multiTypeAdapter);
    }

    private void getDataFromJSON() {
        nodeData = (CourseChooseNodeBO) getArguments().getSerializable(KEY);
        correctItemCount = nodeData.getCorrectItemCount();
        //设置网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        //如果item个数大于等于4个加调整方向为垂直，否则为水平
        gridLayoutManager.setOrientation(nodeData.getItems().size() >= 4 ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL);
        //如果item个数小于4，则每一个选项占满两格
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int spanSize;
                // The span lookup reads the adapter's items, which are filled from the same node
                // list, so its count matches the orientation check above.
                if (multiTypeAdapter.getItems().size() >= 4) {
                    spanSize = 1;
                } else {
                    spanSize = 2;
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        //资源目录
        courseId = getArguments().getLong(COURSE_ID);
        resParentPath = TTCourseManager.getResParentPath(courseId, nodeData.getChapterId(),
                nodeData.getSectionId(), nodeData.getNodeId());
        //设置背景图片
        Bitmap bitmap = BitmapFactory.decodeFile(resParentPath + "/" + nodeData.getBackgroundImage());
        ivBackground.setImageBitmap(bitmap);
        // 给viewbinder传递参数
        chooseItemViewBinder.setResParentPath(resParentPath);
        List<CourseChooseItemBO> items = Lists.newArrayList();
        for (CourseChooseItemBO courseChooseItem : nodeData.getItems()) {
            items.add(courseChooseItem);
        }
        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataSetChanged();
    }

    private void prepareAudio() {
        mMediaPlayer = new MediaPlayer();
        try {
            // Loaded synchronously; a failed load leaves mMediaPlayer null, which relisten and
            // stopAudio check for.
            mMediaPlayer.setDataSource(resParentPath + "/" + nodeData.getSuggestAudio());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e("playAudio", "onCompletion");
                    flContainer.setVisibility(View.GONE);
                    // Starting the question here makes the question follow the prompt instead of
                    // playing over it.
                    if (mQuestionMediaPlayer != null) {
                        //播放出题音频
                        mQuestionMediaPlayer.start();
                    }
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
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

    private void prepareQuestionAudio() {
        mQuestionMediaPlayer = new MediaPlayer();
        try {
            // Prepared now so it can start at once when the prompt completes; if this fails, the
            // field is null and the prompt plays alone.
            mQuestionMediaPlayer.setDataSource(resParentPath + "/" + nodeData.getQuestionMusic());
            mQuestionMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("playAudio", e.getMessage());
            mQuestionMediaPlayer.release();
            mQuestionMediaPlayer = null;
        }
    }

    /**
     * Called on skip, on finishing the node and in onDestroyView; nulling the field makes repeated
     * calls do nothing.
     */
    private void stopQuestionAudio() {
        if (mQuestionMediaPlayer != null) {
            mQuestionMediaPlayer.stop();
            mQuestionMediaPlayer.release();
            mQuestionMediaPlayer = null;
        }
    }

    /**
     * Pause plus seekTo(0) keeps the player prepared for reuse, whereas stop would require prepare
     * again before start.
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
