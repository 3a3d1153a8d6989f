/*
 * Shows a practice node: a background image, a list of practice items, and an overlay that plays a
 * guide clip and then the question prompt. Arguments from setSpeedFragmentArguments are read in
 * onCreateView, where initRecyclerView, getDataFromJSON and the two prepare methods run in that
 * order because each step uses what the earlier one set up. Tapping an item opens
 * TestPracticeFragment and, on the first view, reports the section as watched. The guide and
 * question players share pause flags between onStop and onResume, and onDestroyView releases both
 * players and the sound pool, so a rebuilt view starts without autoplay.
 */
package com.beltetor.kid.engine.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.common.collect.Lists;
import com.beltetor.kid.R;
import com.beltetor.kid.engine.bo.CoursePracticeItemBO;
import com.beltetor.kid.engine.bo.CoursePracticeNodeBO;
import com.beltetor.kid.engine.repository.EngineRepository;
import com.beltetor.kid.engine.ui.itemviewbinder.PracticeItemViewBinder;
import com.beltetor.kid.mainpage.event.RefreshSectionListEvent;
import com.beltetor.kid.utils.SoundPoolHelper;
import com.beltetor.kid.utils.TTCourseManager;
import com.beltetor.library.utils.EventBusUtil;

import java.io.IOException;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class TestSpeedFragment extends Fragment {

    MultiTypeAdapter multiTypeAdapter;
    PracticeItemViewBinder practiceItemViewBinder;
    CoursePracticeNodeBO nodeData;
    Long courseId;
    String resParentPath;
    Long coursePackageId;
    Long courseSectionId;

    //试一试引导音频
    MediaPlayer mMediaPlayer;
    //题目引导音
    MediaPlayer mQuestionMediaPlayer;
    SoundPoolHelper soundPoolHelper;
    /**
     * Set by onStop only when it actually paused the guide player, and read by onResume to restart
     * it; stopAudio clears it when it releases the player, so while it is true mMediaPlayer is
     * non-null.
     */
    boolean isPlayerPause;
    boolean isQuestionPlayerPause;
    RecyclerView recyclerView;
    FrameLayout flContainer;
    ImageView ivBackground;
    ImageView ivBack;
    ImageView ivRelisten;
    boolean isFirstCreate;//用于控制重新进入界面之后不自动播放
    public static String KEY = "speed";
    public static String COURSE_ID = "courseID";
    public static String COURSE_PACKAGE_ID = "coursePackageId";
    public static String COURSE_SECTION_ID = "courseSectionId";

    /**
     * Must be called before the fragment is added, because getDataFromJSON reads these arguments
     * in onCreateView. putLong unboxes the ids, so a null Long throws NullPointerException here.
     */
    public void setSpeedFragmentArguments(CoursePracticeNodeBO nodeData, Long courseId, Long coursePackageId, Long courseSectionId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, nodeData);
        bundle.putLong(COURSE_ID, courseId);
        bundle.putLong(COURSE_PACKAGE_ID, coursePackageId);
        bundle.putLong(COURSE_SECTION_ID, courseSectionId);
        setArguments(bundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e("xxh", getClass().getName() + ":onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("xxh", getClass().getName() + ":onCreate");
        // Only onCreate sets this true and onDestroyView sets it false, so it is true for the
        // first view of this instance and false for every view rebuilt for it later, for example
        // when coming back from the back stack.
        isFirstCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("xxh", getClass().getName() + ":onCreateView");
        // Inflated without a parent and cast straight to ConstraintLayout, so the layout's root
        // must be a ConstraintLayout.
        ConstraintLayout rootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_speed, null);
        flContainer = rootView.findViewById(R.id.fl_container);
        ivBackground = rootView.findViewById(R.id.iv_background);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        ivRelisten = rootView.findViewById(R.id.iv_relisten);
        ivRelisten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the container again brings back the overlay that the guide's completion
                // hid.
                flContainer.setVisibility(View.VISIBLE);
                // On the first view the guide player still exists, so it is replayed and the
                // question prompt is rewound. On a rebuilt view onDestroyView released both
                // players, so they are recreated. If prepareAudio failed, mMediaPlayer is null and
                // is skipped here.
                if (isFirstCreate) {
                    resetQuestionAudio();
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                } else {
                    stopAudio();
                    stopQuestionAudio();
                    prepareAudio();
                    //重新开始时，题目音重新播放
                    prepareQuestionAudio();
                }
            }
        });
        // initRecyclerView must come before getDataFromJSON, which hands the folder path to
        // practiceItemViewBinder and fills multiTypeAdapter; both would still be null otherwise.
        recyclerView = rootView.findViewById(R.id.recycleview);
        //初始化RecycleView
        initRecyclerView();
        //获取数据
        getDataFromJSON();
        // Runs after getDataFromJSON because both players build their file paths from
        // resParentPath and nodeData.
        if (isFirstCreate) {
            //准备音频
            prepareAudio();
            prepareQuestionAudio();
        } else {
            //返回之后进来不弹出题目，不自动播放试一下
            flContainer.setVisibility(View.GONE);
        }
        //加载按钮音效
        soundPoolHelper = new SoundPoolHelper(1, AudioManager.STREAM_MUSIC)
            .load(getContext(), "pressed", R.raw.press);
        return rootView;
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
        // Only after onStop paused a live guide player is this flag true, so mMediaPlayer is
        // non-null here; the question player is null-checked as well.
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
    public void onPause() {
        super.onPause();
        Log.e("xxh", getClass().getName() + ":onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("xxh", getClass().getName() + ":onStop");
        // Only a player that is playing is paused and flagged, so a guide that had finished or
        // never started is not restarted by onResume.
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
        Log.e("xxh", getClass().getName() + ":onDestroyView");
        // Clearing the flag here makes the next onCreateView for this instance skip autoplay and
        // hide the overlay.
        isFirstCreate = false;
        stopAudio();
        stopQuestionAudio();
        // A new SoundPoolHelper is built in each onCreateView, so the one belonging to this view
        // is released here.
        soundPoolHelper.release();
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

    /**
     * Builds the adapter and binder, then sets the list's layout, spacing and touch filter;
     * getDataFromJSON relies on the objects created here.
     */
    private void initRecyclerView() {
        multiTypeAdapter = new MultiTypeAdapter();
        practiceItemViewBinder = new PracticeItemViewBinder();
        practiceItemViewBinder.setOnItemClickListener(new PracticeItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClicked(CoursePracticeItemBO data) {
                // Plays the press sound, then shows TestPracticeFragment in the fl_container slot
                // with this item's practice info and the same resource folder; the back stack
                // entry tagged with KEY lets back return here.
                soundPoolHelper.play("pressed", false);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction mTransaction = fm.beginTransaction();
                TestPracticeFragment testPracticeFragment = new TestPracticeFragment();
                testPracticeFragment.setPracticeFragmentArguments(data.getPracticeInfo(), resParentPath);
                mTransaction.replace(R.id.fl_container, testPracticeFragment);
                mTransaction.addToBackStack(KEY);
                // commitAllowingStateLoss lets the switch go through even after the activity has
                // saved its state, at the cost of that transaction being lost if the state is
                // restored.
                mTransaction.commitAllowingStateLoss();
                // The watched report is posted only for clicks made on the first view of this
                // instance; after coming back, picking items posts nothing.
                if (isFirstCreate) {
                    //请求api，完成一项玩过
                    EngineRepository.getInstance().postSectionWatched(coursePackageId, courseSectionId).observe(requireActivity(), sectionWatchedBOFingerResult -> {
                        if (sectionWatchedBOFingerResult.isSuccess()) {
                            EventBusUtil.post(new RefreshSectionListEvent());
                        }
                    });
                }
            }
        });
        multiTypeAdapter.register(CoursePracticeItemBO.class, practiceItemViewBinder);
        recyclerView.setAdapter(multiTypeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置item之间间隔
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative top offset pulls each item up by dp_22, so neighbouring items
                // overlap.
                outRect.top = (int) -getResources().getDimension(R.dimen.dp_22);
            }
        });
        //过滤多点触摸
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                // Masking drops the pointer index bits, so a second finger's down reads as
                // ACTION_POINTER_DOWN whatever its index.
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    return false;
                } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    // Returning true for a second finger claims the rest of the gesture for this
                    // listener, whose onTouchEvent does nothing, so item views get a cancel
                    // instead of a second tap.
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    /**
     * Reads everything from the fragment arguments set by setSpeedFragmentArguments: it fills the
     * id fields, derives resParentPath from the course id and the node's chapter, section and node
     * ids, sets the background and loads the items.
     */
    private void getDataFromJSON() {
        nodeData = (CoursePracticeNodeBO) getArguments().getSerializable(KEY);
        courseId = getArguments().getLong(COURSE_ID);
        coursePackageId = getArguments().getLong(COURSE_PACKAGE_ID);
        courseSectionId = getArguments().getLong(COURSE_SECTION_ID);
        resParentPath = TTCourseManager.getResParentPath(courseId, nodeData.getChapterId(), nodeData.getSectionId(), nodeData.getNodeId());
        // For example, a resParentPath of /res/n1 and a background of bg.png decode
        // /res/n1/bg.png; BitmapFactory returns null for a missing file, which leaves the image
        // view empty.
        Bitmap originalBitmap = BitmapFactory.decodeFile(resParentPath + "/" + nodeData.getBackgroundImage());
        ivBackground.setImageBitmap(originalBitmap);
        practiceItemViewBinder.setResParentPath(resParentPath);
        // Each item is copied into a new list that replaces the adapter's items; all are
        // CoursePracticeItemBO, the only type registered, and each is drawn by
        // practiceItemViewBinder.
        List items = Lists.newArrayList();
        for (CoursePracticeItemBO coursePracticeItem : nodeData.getItems()) {
            items.add(coursePracticeItem);
        }
        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * The player reports prepare() to its listener through the main thread's queue, so the
     * listener set afterwards still starts the guide. When the guide finishes, the overlay hides
     * and the question prompt starts.
     */
    private void prepareAudio() {
        mMediaPlayer = new MediaPlayer();
        try {
            // The guide clip is the node's suggest audio inside the resource folder.
            mMediaPlayer.setDataSource(resParentPath + "/" + nodeData.getSuggestAudio());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e("playAudio", "onCompletion");
                    // Hiding the container ends the guide overlay; the question prompt then plays
                    // from its current position, which resetQuestionAudio sets to 0 on relisten.
                    flContainer.setVisibility(View.GONE);
                    if (mQuestionMediaPlayer != null) {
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
            // On a load failure the player is released and set to null, which the other audio
            // methods check before use.
            e.printStackTrace();
            Log.e("playAudio", e.getMessage());
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Does nothing when there is no player; otherwise stops, releases and drops it and clears its
     * pause flag so onResume leaves it alone.
     */
    private void stopAudio() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlayerPause = false;
        }
    }

    /**
     * Prepares the question prompt without starting it: it is started by the guide's completion,
     * or by onResume if onStop had paused it.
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

    /**
     * Same teardown as stopAudio, for the question player and its pause flag.
     */
    private void stopQuestionAudio() {
        if (mQuestionMediaPlayer != null) {
            mQuestionMediaPlayer.stop();
            mQuestionMediaPlayer.release();
            mQuestionMediaPlayer = null;
            isQuestionPlayerPause = false;
        }
    }

    /**
     * Pausing and seeking to 0 leaves the prompt ready to start from the beginning when the
     * replayed guide completes.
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
