/*
 * Runs a course chapter as a full-screen landscape sequence of scene nodes. onCreate reads the
 * chapter content and builds a node queue for the current branch. It then restores the saved
 * position or finds the section's first node and shows it. changeFragmentByNode maps the node at
 * nodeIndex to a scene by its sceneType. It either swaps the container fragment or shows an
 * overlay (the small retry panel or the celebration animation), then saves the position. Fragments
 * report back through the OnFragmentCallBack methods, which move nodeIndex, restart a section or
 * rebuild the queue for a chosen branch. While an overlay is up, isInterrupt blocks forward moves.
 * onResume and onStop time each visible session and store it per user before posting.
 */
package com.beltetor.kid.engine.ui.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.engine.LearningTimeReporter;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.TimeAnalyzer;
import com.beltetor.kid.engine.bo.ContentJSON;
import com.beltetor.kid.engine.bo.CourseBaseNodeBO;
import com.beltetor.kid.engine.bo.CourseBranchNodeBO;
import com.beltetor.kid.engine.bo.CourseChooseNodeBO;
import com.beltetor.kid.engine.bo.CourseColorNodeBO;
import com.beltetor.kid.engine.bo.CourseLigatureNodeBO;
import com.beltetor.kid.engine.bo.CoursePracticeNodeBO;
import com.beltetor.kid.engine.bo.CourseRetryNodeBO;
import com.beltetor.kid.engine.bo.CourseTransitionNodeBO;
import com.beltetor.kid.engine.bo.CourseWebGameNodeBO;
import com.beltetor.kid.engine.bo.abs.CourseNodeBO;
import com.beltetor.kid.engine.qo.DurationInfo;
import com.beltetor.kid.engine.ui.fragment.TestBranchFragment;
import com.beltetor.kid.engine.ui.fragment.TestChooseFragment;
import com.beltetor.kid.engine.ui.fragment.TestColorFragment;
import com.beltetor.kid.engine.ui.fragment.TestLigatureFragment;
import com.beltetor.kid.engine.ui.fragment.TestRetryFragment;
import com.beltetor.kid.engine.ui.fragment.TestSpeedFragment;
import com.beltetor.kid.engine.ui.fragment.TestTransitionFragment;
import com.beltetor.kid.engine.ui.fragment.TestVideoFragment;
import com.beltetor.kid.engine.ui.fragment.TestWebFragment;
import com.beltetor.kid.engine.ui.widget.SmallRetry;
import com.beltetor.kid.utils.AnimUtils;
import com.beltetor.kid.utils.TTCourseManager;
import com.beltetor.kid.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * 课程容器页，根据节点的场景类型切换对应的场景Fragment
 */
@Route(path = "/engine/container")
public class ContainerActivity extends FingerBaseAppCompatActivity implements OnFragmentCallBack {

    /**
     * Prefix of the Hawk key for saved progress. The full key appends the user id, chapterId and
     * sectionId as text, so progress is stored per user and per section.
     */
    public static final String KEY_LAST_NODE_POSITION = "key_last_node_position";

    FrameLayout flContainer;

    //礼花动画
    LottieAnimationView ltGif;

    SmallRetry smallRetry;

    //提示倒计时
    private Timer mTimer;
    //提示定时器Task
    private TimerTask nextPulseTask, redoPulseTask;

    FragmentManager mFragmentManager;

    //音效
    MediaPlayer mMediaPlayer, mMediaPlayerSmall;

    /**
     * Filled from intent extras by the generated injector under the key "coursePackAgeId". It
     * stays 0L when no extra is given.
     */
    @Autowired(name = "coursePackAgeId")
    Long coursePackageId = 0L;
    @Autowired(name = "courseId")
    Long courseId = 0L;
    @Autowired(name = "chapterId")
    Long chapterId = 0L;
    @Autowired(name = "courseChapterId")
    Long courseChapterId = 0L;
    @Autowired(name = "sectionId")
    Long sectionId = 0L;
    @Autowired(name = "courseSectionId")
    Long courseSectionId = 0L;
    @Autowired(name = "branchId")
    Long branchId = 0L;

    /**
     * Parsed chapter content. Its section list is used again when a branch choice rebuilds the
     * queue.
     */
    private ContentJSON contentJSON;

    /**
     * Node JSON objects of the current branch in play order. nodeIndex indexes into this list.
     */
    private List<JSONObject> nodeList = new ArrayList<>();

    /**
     * Position in nodeList of the node on screen. The callbacks change it, then call
     * changeFragmentByNode to show the node at the new position.
     */
    private int nodeIndex = 0;
    /**
     * Created anew in each onResume and read once in onStop.
     */
    TimeAnalyzer mTimeAnalyzer;
    /**
     * On SUCCESS it only logs. Any other status is passed to the base callback's own handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(TAG, "OpenCV loaded successfully");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏顶部状态栏

        initOpenCV();

        //检查之前学习时长是否上传了服务器，没有则再上传一次
        LearningTimeReporter.getInstance().checkPostStudyDurationFail();

        // The celebration player is created before the first node is shown, because a scene 10
        // node starts it straight away.
        prepareAudio();

        flContainer = findViewById(R.id.fl_container);
        smallRetry = findViewById(R.id.small_retry);
        // Both buttons clear isInterrupt, hide the panel, stop its sound, cancel the pending pulse
        // timer and stop the scale animation before moving on.
        smallRetry.setOnClickListener(new SmallRetry.OnRetryClickListener() {
            @Override
            public void onRedoClick(int backStep) {
                isInterrupt = false;
                smallRetry.setVisibility(View.GONE);
                stopSmallRetryAudio();
                // mTimer is created in showSmallRetry while the panel is being shown, so it exists
                // by the time a button is clicked.
                mTimer.cancel();
                AnimUtils.stopScaleAnim();
                onNodeRetry(backStep);
            }

            @Override
            public void onNextClick() {
                // isInterrupt has to be cleared before gotoNextNode, which otherwise returns
                // without moving.
                isInterrupt = false;
                smallRetry.setVisibility(View.GONE);
                stopSmallRetryAudio();
                mTimer.cancel();
                AnimUtils.stopScaleAnim();
                gotoNextNode();
            }
        });

        ltGif = findViewById(R.id.lt_gif);
        ltGif.setImageAssetsFolder("images");
        ltGif.useHardwareAcceleration();

        mFragmentManager = getSupportFragmentManager();

        // Content is read by courseId and chapterId, and the queue is built for the injected
        // branchId.
        contentJSON = TTCourseManager.readJsonFile(courseId, chapterId);
        nodeList = TTCourseManager.generateQueue(contentJSON.getSectionList(), branchId);

        //获取用户最后进度
        if (Hawk.get(KEY_LAST_NODE_POSITION + FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId() + chapterId + sectionId) != null) {
            // A saved position takes precedence over the section start. For scenes 8 and 10 the
            // saved value is the position after the overlay, so reopening skips it.
            nodeIndex = Hawk.get(KEY_LAST_NODE_POSITION + FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId() + chapterId + sectionId);
            ToastUtil.showInVideo(this, "已跳转至上次学习的位置");
        } else {
            // With nothing saved, play starts at the first node of the injected sectionId.
            nodeIndex = TTCourseManager.getFirstNodeIndexInSection(nodeList, sectionId);
        }

        //开启游戏流程
        changeFragmentByNode();

    }

    /**
     * 初始化OpenCV
     */
    private void initOpenCV() {
        // initDebug tries the bundled native library. If it is absent, loading goes through OpenCV
        // Manager asynchronously. Otherwise the callback is called directly with SUCCESS, so both
        // paths end in onManagerConnected.
        if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("4.5.1", this, mLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new analyzer per resume means each visible period is timed on its own.
        mTimeAnalyzer = new TimeAnalyzer();
        //回到当前界面后，启动时间记录
        mTimeAnalyzer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // If onStop runs without a prior onResume, a duration of 0 is recorded.
        long duration = 0;
        if (mTimeAnalyzer == null) {
            duration = 0;
        } else {
            duration = mTimeAnalyzer.end();
        }

        // The duration is tagged with courseChapterId, not chapterId.
        DurationInfo info = new DurationInfo(courseChapterId, duration);

        // The list is kept under the user id as text and starts empty. The new record is written
        // back to Hawk before posting, so it stays stored locally whatever the post does.
        List<DurationInfo> durationInfoList = Hawk.get(String.valueOf(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()), new ArrayList<DurationInfo>());
        durationInfoList.add(info);
        Hawk.put(String.valueOf(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()), durationInfoList);

        LearningTimeReporter.getInstance().postChapterStudyDuration(durationInfoList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Setting the field to null also makes a later scene 10 skip starting the sound.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // mTimer is null if no small retry panel was ever shown.
        stopSmallRetryAudio();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * 到下一个节点
     */
    @Override
    public void onNodeFinish() {
        // Goes through gotoNextNode, so it is ignored while an overlay has isInterrupt set.
        gotoNextNode();
    }

    /**
     * 回到指定节点
     */
    @Override
    public void onNodeRetry(int step) {
        // The step is added to nodeIndex. For example, step -3 at index 12 shows index 9.
        goBackNode(step);
    }

    /**
     * 进行到下一个小节
     */
    @Override
    public void onSectionFinish(Long nextSectionId, Long nextCourseSectionId) {
        // The ids are switched only once the next section's files are there, so a redo after the
        // toast restarts the current section.
        String filePath = TTCourseManager.getSectionFileName(courseId, chapterId, nextSectionId);
        // An empty file name is treated as the next section not yet being downloaded. In that case
        // the ids and position stay as they are.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.show(this, "课程还未下载完成，请稍侯");
        } else {
            // The ids are updated before advancing, so the saved-position key and the arguments
            // built in changeFragmentByNode use the new section.
            sectionId = nextSectionId;
            courseSectionId = nextCourseSectionId;
            gotoNextNode();
        }
    }

    /**
     * 小节重试
     */
    @Override
    public void onSectionRetry() {
        // Restarts at the first node in the queue of the current sectionId.
        nodeIndex = TTCourseManager.getFirstNodeIndexInSection(nodeList, sectionId);
        changeFragmentByNode();
    }

    /**
     * 选择分支
     */
    @Override
    public void onBranchSelected(long branchId) {
        this.branchId = branchId;
        // The queue is rebuilt for the chosen branch, and the old nodeIndex is then stepped by one
        // within the new list.
        nodeList = TTCourseManager.generateQueue(contentJSON.getSectionList(), branchId);
        nodeIndex += 1;
        changeFragmentByNode();
    }

    /**
     * 切换到指定节点
     *
     * @param node
     */
    @Override
    public void onChangeNode(CourseNodeBO node) {
        // Looks the node up in the current queue and jumps to its position.
        nodeIndex = TTCourseManager.getNodePosition(nodeList, node);
        changeFragmentByNode();
    }

    /**
     * 清除上次学习的进度
     */
    @Override
    public void clearLastNodePosition() {
        // Removes the same key that changeFragmentByNode writes. The next onCreate then starts at
        // the section's first node unless a later node is shown and saved first.
        Hawk.delete(KEY_LAST_NODE_POSITION + FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId() + chapterId + sectionId);
    }

    private void gotoNextNode() {
        // While the small retry panel or the celebration is showing, forward moves from fragments
        // are dropped.
        if (isInterrupt) {
            return;
        }
        nodeIndex = nodeIndex + 1;
        changeFragmentByNode();
    }

    private void goBackNode(int step) {
        // No range check is made. The result must stay within nodeList, because
        // changeFragmentByNode reads it with get.
        nodeIndex = nodeIndex + step;
        changeFragmentByNode();
    }


    /**
     * ========================================== 场景Fragment与动画 ==========================================
     */
    private void changeFragmentByNode() {
        // nodeIndex must be a valid index, or get throws IndexOutOfBoundsException.
        JSONObject jsonNode = nodeList.get(nodeIndex);
        // Each branch below casts the result to the node class for its scene type, so a type and
        // class that don't match throw ClassCastException.
        CourseNodeBO nodeObject = TTCourseManager.JSONObject2NodeObject(jsonNode);

        Log.e("node_trace", "chapterId:" + nodeObject.getChapterId() + "|SectionId:" + nodeObject.getSectionId() + "|nodeId:" + nodeObject.getNodeId() + "|nodeIndex:" + nodeIndex);

        // One transaction per call. Scenes 8 and 10 add no replace, so the previous fragment stays
        // under the overlay and the commit is empty.
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();

        Integer sceneType = nodeObject.getSceneType();

        //1为视频场景
        if (sceneType == 1) {
            CourseBaseNodeBO videoNode = (CourseBaseNodeBO) nodeObject;
            //跳转到视频fragment
            TestVideoFragment videoFragment = new TestVideoFragment();
            // The video fragment also receives every video node of the current section, not only
            // the one being played.
            List<CourseBaseNodeBO> courseNodeList = TTCourseManager.getAllVideoNodeInSection(nodeList, sectionId);
            videoFragment.setVideoFragmentArguments(videoNode, courseId, courseNodeList);
            mTransaction.replace(R.id.fl_container, videoFragment);

            //2为webview场景
        } else if (sceneType == 2) {
            CourseWebGameNodeBO webGameNode = (CourseWebGameNodeBO) nodeObject;
            //跳转到webview
            TestWebFragment webFragment = new TestWebFragment();
            webFragment.setWebFragmentArguments(webGameNode, courseId);
            mTransaction.replace(R.id.fl_container, webFragment);

            //3或4为选择场景
        } else if (sceneType == 3 || sceneType == 4) {
            CourseChooseNodeBO chooseNodeBO = (CourseChooseNodeBO) nodeObject;

            TestChooseFragment mFragment = new TestChooseFragment();
            mFragment.setChooseFragmentArguments(chooseNodeBO, courseId);
            mTransaction.replace(R.id.fl_container, mFragment);

            //5联线场景
        } else if (sceneType == 5) {
            CourseLigatureNodeBO ligatureNodeBO = (CourseLigatureNodeBO) nodeObject;
            TestLigatureFragment ligatureFragment = new TestLigatureFragment();
            ligatureFragment.setLigatureFragmentArguments(ligatureNodeBO, courseId);
            mTransaction.replace(R.id.fl_container, ligatureFragment);

            //6涂色场景
        } else if (sceneType == 6) {
            CourseColorNodeBO colorNodeBO = (CourseColorNodeBO) nodeObject;
            TestColorFragment colorFragment = new TestColorFragment();
            colorFragment.setColorFragmentArguments(colorNodeBO, courseId);
            mTransaction.replace(R.id.fl_container, colorFragment);

            //7分支场景
        } else if (sceneType == 7) {
            CourseBranchNodeBO branchNodeBO = (CourseBranchNodeBO) nodeObject;
            TestBranchFragment branchFragment = new TestBranchFragment();
            branchFragment.setBranchFragmentArguments(branchNodeBO, courseId, courseChapterId);
            mTransaction.replace(R.id.fl_container, branchFragment);

            //8：advanced retry 小retry
        } else if (sceneType == 8) {
            // Set before the panel appears, so fragment callbacks cannot advance underneath it.
            isInterrupt = true;
            CourseRetryNodeBO retryNodeBo = (CourseRetryNodeBO) nodeObject;
            // goBackSteps becomes the backStep that the redo button passes to onNodeRetry.
            smallRetry.setBackStep(retryNodeBo.getGoBackSteps());
            smallRetry.setVisibility(View.VISIBLE);

            // A new small player is created for each panel. Playback starts from its prepared
            // listener.
            prepareSmallRetryAudio();
            showSmallRetry();

            //9：basic retry 大retry(重头再来) 界面
        } else if (sceneType == 9) {
            CourseRetryNodeBO basicRetry = (CourseRetryNodeBO) nodeObject;

            TestRetryFragment mFragment = new TestRetryFragment();
            mFragment.setRetryFragmentArguments(basicRetry, courseId, coursePackageId, courseSectionId);
            mTransaction.replace(R.id.fl_container, mFragment);

            //10：礼花奖励
        } else if (sceneType == 10) {
            // Cleared again in the celebration player's completion listener, which then advances
            // to the next node.
            isInterrupt = true;
            ltGif.setVisibility(View.VISIBLE);
            ltGif.playAnimation();

            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }

            //11：转场缩放动画
        } else if (sceneType == 11) {
            CourseTransitionNodeBO transitionNode = (CourseTransitionNodeBO) nodeObject;


            TestTransitionFragment mFragment = new TestTransitionFragment();
            mFragment.setTransitionFragmentArguments(transitionNode, courseId);
            // Custom animations only apply to operations added after them, so they are set before
            // replace.
            mTransaction.setCustomAnimations(R.anim.dialog_in_anim, R.anim.dialog_out_anim);
            mTransaction.replace(R.id.fl_container, mFragment);

            //12：速度场景
        } else if (sceneType == 12) {

            CoursePracticeNodeBO practiceNode = (CoursePracticeNodeBO) nodeObject;

            TestSpeedFragment mFragment = new TestSpeedFragment();
            mFragment.setSpeedFragmentArguments(practiceNode, courseId, coursePackageId, courseSectionId);
            mTransaction.replace(R.id.fl_container, mFragment);
        }

        // commitAllowingStateLoss lets the commit run even after the activity's state has been
        // saved. The change is then not part of that saved state.
        mTransaction.commitAllowingStateLoss();

        //记录当前播放位置
        if (sceneType == 8 || sceneType == 10) {
            Hawk.put(KEY_LAST_NODE_POSITION + FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId() + chapterId + sectionId, TTCourseManager.getNextCourseNodePosition(nodeList, nodeIndex));
        } else {
            Hawk.put(KEY_LAST_NODE_POSITION + FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId() + chapterId + sectionId, nodeIndex);
        }
    }

    //礼花bgm
    private void prepareAudio() {
        // The completion listener hides the animation and clears isInterrupt before calling
        // gotoNextNode. With the order reversed, the advance would be dropped.
        mMediaPlayer = MediaPlayer.create(this, R.raw.congratulation);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ltGif.setVisibility(View.GONE);
                isInterrupt = false;
                gotoNextNode();
            }
        });
    }

    //小retry提示音
    private void prepareSmallRetryAudio() {
        // The listener reads the field rather than mp, so it relies on the field still pointing at
        // this player.
        mMediaPlayerSmall = MediaPlayer.create(this, R.raw.smallretry);
        mMediaPlayerSmall.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayerSmall.start();
            }
        });
    }

    private void stopSmallRetryAudio() {
        // Can be called when no player exists, as from onDestroy before any small retry or after a
        // button already stopped it.
        if (mMediaPlayerSmall != null) {
            mMediaPlayerSmall.stop();
            mMediaPlayerSmall.release();
            mMediaPlayerSmall = null;
        }
    }

    //是否打断跳转的标记，为true时gotoNextNode不生效
    boolean isInterrupt = false;

    /**
     * small retry里的按钮缩放动画
     */
    private void showSmallRetry() {
        // After the panel's entry animation, one new Timer fires two one-shot pulses. The next
        // button pulses after 1720 ms and the redo button after 6560 ms. A button click cancels
        // whichever pulse has not run yet.
        AnimUtils.showSmallRetry(smallRetry);
        mTimer = new Timer();
        nextPulseTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the scale animation is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnimUtils.showScaleAnim(smallRetry.findViewById(R.id.rl_next), 1.1f);
                    }
                });
            }
        };
        redoPulseTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnimUtils.showScaleAnim(smallRetry.findViewById(R.id.rl_redo), 1.1f);
                    }
                });
            }
        };
        // Both delays are in milliseconds from now. A cancelled Timer cannot schedule again, which
        // is why a new one is created on each call.
        mTimer.schedule(nextPulseTask, 1720);
        mTimer.schedule(redoPulseTask, 6560);
    }


}
