/*
 * Shows a branch-choice node: it reads a serialized branch node from its arguments, loads a
 * background image and a prompt audio from the node's resource folder, and lists the branches in a
 * grid. onCreateView builds everything in a fixed order: first the adapter and binder, then the
 * data and layout, then the prompt player, then the click sound pool. Tapping a correct branch
 * plays a sound and an animation, then posts the choice to EngineRepository behind a waiting
 * dialog. On success the section list is told to refresh and the host activity receives the chosen
 * branch id. The prompt player is paused in onStop, resumed in onResume and released in
 * onDestroyView.
 */
package com.beltetor.kid.engine.ui.fragment;

import android.arch.lifecycle.Observer;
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

import com.google.common.collect.Lists;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.bo.BranchInnerBO;
import com.beltetor.kid.engine.bo.CourseBranchNodeBO;
import com.beltetor.kid.engine.repository.EngineRepository;
import com.beltetor.kid.engine.ui.itemviewbinder.BranchItemViewBinder;
import com.beltetor.kid.mainpage.event.RefreshSectionListEvent;
import com.beltetor.kid.utils.AnimUtils;
import com.beltetor.kid.utils.SoundPoolHelper;
import com.beltetor.kid.utils.TTCourseManager;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.EventBusUtil;

import java.io.IOException;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * desc   : 分支节点
 */
public class TestBranchFragment extends Fragment {
    /**
     * Bundle keys shared by setBranchFragmentArguments and getDataFromJSON; if the two sides
     * disagree, getSerializable returns null and getLong returns 0.
     */
    public static String KEY = "branch";
    public static String COURSE_ID = "courseID";
    public static String COURSE_CHAPTER_ID = "courseChapterId";
    /**
     * The host activity, cast in onAttach; it receives the chosen branch id once the server
     * reports success.
     */
    OnFragmentCallBack mCallBack;
    MediaPlayer mMediaPlayer;
    /**
     * Set only when onStop pauses a prompt that is playing, so onResume restarts playback only if
     * it was interrupted, not after it ended or before it began.
     */
    boolean isPlayerPause;
    CourseBranchNodeBO nodeData;
    MultiTypeAdapter multiTypeAdapter;
    ImageView ivBack;
    ImageView ivRelisten;
    ImageView ivBackground;
    RecyclerView recyclerView;
    BranchItemViewBinder branchItemViewBinder;
    FrameLayout flContainer;
    /**
     * Folder built from the course, chapter, section and node ids; the background image and prompt
     * audio file names are appended to it.
     */
    String resParentPath;
    Long courseId;
    Long courseChapterId;
    SoundPoolHelper soundPoolHelper;
    WaitingDialog dialog;

    /**
     * Must be called before the fragment creates its view, because onCreateView reads these
     * arguments. putLong unboxes both ids, so a null Long throws here.
     */
    public void setBranchFragmentArguments(CourseBranchNodeBO courseBranchNodeBO, Long courseId, Long courseChapterId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, courseBranchNodeBO);
        bundle.putLong(COURSE_ID, courseId);
        bundle.putLong(COURSE_CHAPTER_ID, courseChapterId);
        this.setArguments(bundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e("xxh", this.getClass().getName() + ":onAttach");
        // The host must implement OnFragmentCallBack; any other context fails this cast with
        // ClassCastException.
        mCallBack = (OnFragmentCallBack) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("xxh", this.getClass().getName() + ":onCreateView");
        ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_branch, null);
        flContainer = constraintLayout.findViewById(R.id.fl_container);
        ivBackground = constraintLayout.findViewById(R.id.iv_background);
        ivBack = constraintLayout.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole activity, not just this node.
                getActivity().finish();
            }
        });
        ivRelisten = constraintLayout.findViewById(R.id.iv_relisten);
        ivRelisten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown again while the prompt replays, and the completion listener
                // hides it. After onDestroyView or a failed load the player is null, so the tap
                // does nothing.
                if (mMediaPlayer != null) {
                    flContainer.setVisibility(View.VISIBLE);
                    mMediaPlayer.start();
                }
            }
        });
        recyclerView = constraintLayout.findViewById(R.id.recycleview);
        // Order matters: getDataFromJSON fills the adapter and binder created here, and
        // prepareAudio needs the nodeData and resParentPath that getDataFromJSON sets.
        initRecyclerView();
        getDataFromJSON();
        prepareAudio();

        // The names given to load are the keys that the click handlers later pass to play.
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
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPlayerPause = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The field is nulled so the relisten button skips a released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        soundPoolHelper.release();
    }

    private void initRecyclerView() {
        multiTypeAdapter = new MultiTypeAdapter();
        branchItemViewBinder = new BranchItemViewBinder();
        branchItemViewBinder.setOnItemClickListener(new BranchItemViewBinder.OnItemClickListener() {
            // The submit waits for the selection animation to end, so the sound and animation
            // finish before the waiting dialog appears.
            @Override
            public void onItemClickRight(View animView, final BranchInnerBO branchItem) {
                // 播放正确声音
                soundPoolHelper.play("right", false);
                // 选中动画
                AnimUtils.branchSelectedAnim(animView, new AnimUtils.OnAnimFinishListener() {
                    @Override
                    public void OnAnimFinish() {
                        //请求课程生成接口
                        postChapterStudyBranch(branchItem.getId(), courseChapterId);

                    }
                });
            }
        });

        // Every BranchInnerBO in the list is drawn by this one binder.
        multiTypeAdapter.register(BranchInnerBO.class, branchItemViewBinder);
        recyclerView.setAdapter(multiTypeAdapter);
    }

    private void getDataFromJSON() {
        // nodeData is read first; every later step here and in prepareAudio depends on it.
        nodeData = (CourseBranchNodeBO) getArguments().getSerializable(KEY);
        //设置网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // With two spans and horizontal orientation, the grid has two rows and scrolls sideways.
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int spanSize;
                // Four or more branches take one span each and fill both rows, so 4 items give 2
                // columns of 2. Fewer branches take both spans, so 3 items sit in one row of 3.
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
        courseChapterId = getArguments().getLong(COURSE_CHAPTER_ID);
        resParentPath = TTCourseManager.getResParentPath(courseId, nodeData.getChapterId(),
                nodeData.getSectionId(), nodeData.getNodeId());
        //设置背景图片
        Bitmap bitmap = BitmapFactory.decodeFile(resParentPath + "/" + nodeData.getBackgroundImage());
        ivBackground.setImageBitmap(bitmap);
        // 给viewbinder传递参数
        branchItemViewBinder.setResParentPath(resParentPath);
        // The branches are copied into a new list for the adapter, so the adapter does not hold
        // the node's own list.
        List<BranchInnerBO> items = Lists.newArrayList();
        for (BranchInnerBO branchInnerBO : nodeData.getBranches()) {
            items.add(branchInnerBO);
        }
        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataSetChanged();
    }

    private void prepareAudio() {
        mMediaPlayer = new MediaPlayer();
        try {
            // prepare() is synchronous: it loads the file before returning, and an unreadable path
            // ends in the catch below.
            mMediaPlayer.setDataSource(resParentPath + "/" + nodeData.getSuggestAudio());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e("playAudio", "onCompletion");
                    // Hiding the overlay marks the end of the prompt; the relisten button shows it
                    // again.
                    flContainer.setVisibility(View.GONE);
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
            // A player that was never prepared can't be stopped; it is reset to idle and released.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void postChapterStudyBranch(final Long branchId, Long courseChapterId) {
        // A new dialog is created for each submit and dismissed in both the success and failure
        // branches below; a result that is neither leaves it showing.
        dialog = new WaitingDialog(TestBranchFragment.this.getContext());
        dialog.setMsg("正在生成课程...");
        dialog.show();
        EngineRepository.getInstance().postChapterStudyBranch(branchId, courseChapterId)
                .observe(requireActivity(), new Observer<FingerResult<Boolean>>() {
                    @Override
                    public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                        if(booleanFingerResult.isSuccess()){
                            // The section list is told to refresh first; then the overlay is shown
                            // and the host receives the branch id.
                            EventBusUtil.post(new RefreshSectionListEvent());
                            dialog.dismiss();
                            flContainer.setVisibility(View.VISIBLE);
                            mCallBack.onBranchSelected(branchId);
                        }else if(booleanFingerResult.isFailure()){
                            dialog.dismiss();
                            // On failure the user stays on this node and can pick again.
                            ToastUtil.show(getContext(), "网络异常，请重新选择");
                        }
                    }
                });
    }
}
