/*
 * Plays a lesson's practice song audio with its cover image, or the teacher video, and when
 * playback ends either replays it automatically or prompts the child to redo or move on.
 * onCreateView wires the views and player callbacks, then handleData reads the arguments stored by
 * setPracticeFragmentArguments and loads the first source through switchVideoSource. On
 * completion, isRepeatPlay checks a persisted cycle-play flag. If it is set, a three-second
 * countdown clicks redo; otherwise a prompt sound plays and timers pulse the next and redo
 * buttons. Redo, next and teardown each stop the countdown, the prompt sound and the timer, so no
 * stale replay fires later.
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
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.hawk.Hawk;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.ClickImageView;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.bo.CoursePracticeInfoBO;
import com.beltetor.kid.engine.player.TTPracticePlayer;
import com.beltetor.kid.utils.AnimUtils;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.UtilThread;
import com.beltetor.solo.widget.CountDownTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 练习页面：播放练习音频或老师视频，播放结束后提示重放或进入下一步
 */
public class TestPracticeFragment extends Fragment {
    TTPracticePlayer player;
    public static String KEY = "practice";
    public static String RES_PARENT_PATH = "resParentPath";
    /**
     * Set in onAttach from the host context and cleared in onDetach; the next button reports
     * completion through it.
     */
    OnFragmentCallBack mCallBack;
    CoursePracticeInfoBO coursePracticeInfo;
    String resParentPath;
    ImageView ivBack;
    ClickImageView ivRedo;
    ClickImageView ivNext;
    ImageView ivResume;
    ImageView ivBackground;
    ImageView ivSwitch;
    TextView tvSwitch;
    SimpleDraweeView sdvAnimal;
    /**
     * Holds the prompt sound only while it may be playing; stopSmallRetryAudio releases it and
     * resets it to null.
     */
    MediaPlayer mMediaPlayerSmall;
    /**
     * True selects the local song audio and false selects the teacher video; it starts true, so
     * the first load plays audio.
     */
    private boolean audioMode = true;
    ConstraintLayout clPause;
    TextView tvPause;
    TextView tvRepeat;
    CheckBox cbRepeat;
    /**
     * Created in code rather than taken from the layout, and replaced with a new instance on each
     * automatic replay.
     */
    CountDownTextView tvCountDown;
    private Timer mTimer;

    public static String KEY_CYCLE_PLAY = "cyclePlay";

    /**
     * Must be called before the fragment is shown, because handleData reads both values from
     * getArguments(), which is null if no arguments were set.
     */
    public void setPracticeFragmentArguments(CoursePracticeInfoBO info, String path) {
        Bundle args = new Bundle();
        args.putSerializable(KEY, info);
        args.putString(RES_PARENT_PATH, path);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentCallBack, otherwise this cast throws
        // ClassCastException.
        mCallBack = (OnFragmentCallBack) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBack = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ConstraintLayout rootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_practice, null);
        ivBackground = rootView.findViewById(R.id.iv_background);
        player = rootView.findViewById(R.id.tt_player);
        // A user stop shows the overlay with its resume button; natural completion shows it with
        // resume hidden and then chooses between auto-replay and the prompt.
        player.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);
                showPauseView(false);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                showPauseView(true);
                isRepeatPlay();
            }

        });
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> {
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            mFragmentManager.popBackStack();
        });
        ivSwitch = rootView.findViewById(R.id.iv_switch);
        ivSwitch.setOnClickListener(v -> {
            // Toggling reloads the player from the other source and restarts playback.
            audioMode = !audioMode;
            switchVideoSource();
        });
        tvSwitch = rootView.findViewById(R.id.tv_switch);
        sdvAnimal = rootView.findViewById(R.id.sdv_animal);
        sdvAnimal.setOnClickListener(v -> {
            ivBack.performClick();
        });
        clPause = rootView.findViewById(R.id.cl_pause);
        ivResume = rootView.findViewById(R.id.iv_play);
        ivResume.setOnClickListener(v -> {
            clPause.setVisibility(View.GONE);
            player.getStartButton().performClick();
        });
        tvPause = rootView.findViewById(R.id.tv_pause);
        ivRedo = rootView.findViewById(R.id.iv_redo);
        ivRedo.setOnClickListener(v -> {
            // Restarts from position 100, then cancels any running countdown and restores the
            // plain redo icon, since the countdown swaps in numbered icons.
            player.seekTo(100);
            player.getStartButton().performClick();
            clPause.setVisibility(View.GONE);
            //视频播放时打断大重放的倒计时
            tvCountDown.stop();
            ivRedo.setImageResource(R.mipmap.ic_practice_redo);
            //视频播放时打断小重放
            stopSmallRetryAudioAndAnimation();
        });
        // Gives the stop() calls in next, the checkbox and onDestroyView an object to act on
        // before any playback has completed.
        tvCountDown = new CountDownTextView(getContext());
        ivNext = rootView.findViewById(R.id.iv_next);
        ivNext.setOnClickListener(v -> {
            //倒计时功能结束
            tvCountDown.stop();
            mCallBack.onNodeFinish();
            stopSmallRetryAudioAndAnimation();
        });
        cbRepeat = rootView.findViewById(R.id.cb_repeat);
        // The flag is persisted with Hawk, default false, so the choice carries over to later
        // practice pages.
        cbRepeat.setChecked(Hawk.get(KEY_CYCLE_PLAY, false));
        cbRepeat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Hawk.put(KEY_CYCLE_PLAY, isChecked);
            // Unchecking during a countdown cancels the pending automatic replay.
            if (!isChecked) {
                //关闭时倒计时功能结束
                tvCountDown.stop();
                ivRedo.setImageResource(R.mipmap.ic_practice_redo);
            }
        });
        tvRepeat = rootView.findViewById(R.id.tv_repeat);
        tvRepeat.setOnClickListener(v -> {
            cbRepeat.performClick();
        });
        handleData();
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        player.onVideoPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops everything that could still fire callbacks on this view before all GSY players are
        // released.
        tvCountDown.stop();
        stopSmallRetryAudio();
        if (mTimer != null) {
            mTimer.cancel();
        }
        GSYVideoManager.releaseAllVideos();

    }

    private void handleData() {
        coursePracticeInfo = (CoursePracticeInfoBO) getArguments().getSerializable(KEY);
        resParentPath = getArguments().getString(RES_PARENT_PATH);
        // decodeFile returns null if the file is missing or unreadable, which leaves the
        // background empty.
        Bitmap originalBitmap = BitmapFactory.decodeFile(resParentPath + "/" + coursePracticeInfo.getBackgroundImage());
        ivBackground.setImageBitmap(originalBitmap);
        // Without a teacher video the switch controls are hidden, so audioMode can only stay true.
        if (TextUtils.isEmpty(coursePracticeInfo.getTeacherVideo())) {
            ivSwitch.setVisibility(View.GONE);
            tvSwitch.setVisibility(View.GONE);
        }
        FrescoUtil.displayImage(sdvAnimal, "file://" + resParentPath + "/" + coursePracticeInfo.getGifImage());
        switchVideoSource();

    }

    private void showPauseView(boolean isFinish) {
        clPause.setVisibility(View.VISIBLE);
        // When isFinish is true, the resume button and pause label are hidden, leaving only the
        // redo and next choices.
        ivResume.setVisibility(isFinish ? View.INVISIBLE : View.VISIBLE);
        tvPause.setVisibility(isFinish ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Cancelling the timer drops any pulse tasks that have not yet run, and scale is reset to 1
     * because a stopped animation can leave a button enlarged.
     */
    private void stopSmallRetryAudioAndAnimation() {
        stopSmallRetryAudio();
        if (mTimer != null) {
            mTimer.cancel();
        }
        AnimUtils.stopScaleAnim();
        ivRedo.setScaleX(1);
        ivRedo.setScaleY(1);
        ivNext.setScaleX(1);
        ivNext.setScaleY(1);
    }

    private void isRepeatPlay() {
        // With the flag on, the countdown calls onCount(3), onCount(2) and onCount(1), showing the
        // redo3, redo2 and redo1 icons, and then onCountEnd clicks redo, which restarts playback
        // and restores the plain icon.
        if (Hawk.get(KEY_CYCLE_PLAY, false)) {
            tvCountDown = new CountDownTextView(getContext());
            tvCountDown.start(3, new CountDownTextView.CountDownListener() {
                @Override
                public void onCountEnd() {
                    Log.e("PracticeLog", "onCountEnd");
                    ivRedo.performClick();
                }

                @Override
                public void onCount(long time) {
                    Log.e("PracticeLog", time + "");
                    if (time == 3) {
                        ivRedo.setImageResource(R.mipmap.ic_practice_redo3);
                    } else if (time == 2) {
                        ivRedo.setImageResource(R.mipmap.ic_practice_redo2);
                    } else if (time == 1) {
                        ivRedo.setImageResource(R.mipmap.ic_practice_redo1);
                    }
                }
            });
        } else {
            prepareSmallRetryAudio();
            showSmallRetry();
        }
    }

    private void prepareSmallRetryAudio() {
        // Any earlier prompt player is released first, so repeated completions do not stack
        // sounds.
        stopSmallRetryAudio();
        mMediaPlayerSmall = MediaPlayer.create(getContext(), R.raw.smallretry);
        // create() returns an already prepared player, so a prepared callback would never fire
        if (mMediaPlayerSmall != null) {
            mMediaPlayerSmall.start();
        }
    }

    private void stopSmallRetryAudio() {
        if (mMediaPlayerSmall != null) {
            mMediaPlayerSmall.stop();
            mMediaPlayerSmall.release();
            mMediaPlayerSmall = null;
        }
    }

    private void showSmallRetry() {
        AnimUtils.showSmallRetry(ivRedo);
        AnimUtils.showSmallRetry(ivNext);
        // A cancelled Timer cannot take new tasks, so a fresh one is created on each call.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask nextPulseTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the animation is posted to
                // the UI thread.
                UtilThread.runOnUiThread(() -> {
                    AnimUtils.showScaleAnim(ivNext, 1.1f);
                });
            }
        };

        TimerTask redoPulseTask = new TimerTask() {
            @Override
            public void run() {
                UtilThread.runOnUiThread(() -> {
                    AnimUtils.showScaleAnim(ivRedo, 1.1f);
                });
            }
        };
        // After completion, next starts pulsing at 1720 ms and redo at 6560 ms, so the child is
        // nudged toward next first.
        mTimer.schedule(nextPulseTask, 1720);
        mTimer.schedule(redoPulseTask, 6560);
    }

    private void switchVideoSource() {
        if (audioMode) {
            player.loadCoverImage("file://" + resParentPath + "/" + coursePracticeInfo.getSongImage());
            // Audio comes from the local resource folder, while the teacher video value is passed
            // to the player unchanged.
            player.setUp("file://" + resParentPath + "/" + coursePracticeInfo.getSongAudio(), false, "");
            tvSwitch.setText("跟老师学");
            ivSwitch.setImageResource(R.mipmap.ic_practice_switch);
        } else {
            player.setThumbImage(R.drawable.shape_corner_black_10dp);
            player.setUp(coursePracticeInfo.getTeacherVideo(), false, "");
            tvSwitch.setText("自己学");
            ivSwitch.setImageResource(R.mipmap.ic_practice_switch2);
        }
        // Playback starts right after each setUp, both on first load and on every switch.
        player.startPlayLogic();
    }

}
