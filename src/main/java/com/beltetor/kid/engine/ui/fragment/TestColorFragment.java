/*
 * Runs a coloring exercise for one course node. The node data and course id come from the fragment
 * arguments and form a resource directory, from which the background, the template picture, the
 * color list and two audio files are loaded. A row of color swatches is built from the node's
 * colors. When a swatch is dropped inside the canvas, the drop point is mapped into ColorImageView
 * coordinates and handed to receivePoint. Each successful fill counts toward the node's block
 * count, and reaching that count shows the finish button. The suggestion audio and question audio
 * are chained: when the suggestion audio completes, the overlay container is hidden and the
 * question audio starts.
 */
package com.beltetor.kid.engine.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.kid.R;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.bo.CourseColorItemBO;
import com.beltetor.kid.engine.bo.CourseColorNodeBO;
import com.beltetor.kid.engine.ui.widget.ColorImageView;
import com.beltetor.kid.engine.ui.widget.ColorItemView;
import com.beltetor.kid.utils.TTCourseManager;
import com.beltetor.library.utils.DisplayUtil;

import java.io.IOException;

public class TestColorFragment extends Fragment {

    /**
     * Bundle keys: setColorFragmentArguments writes both values under these keys, and initView
     * reads them back.
     */
    public static String KEY = "color";
    public static String COURSE_ID = "courseID";

    /**
     * Assigned in onAttach by casting the host Context, so the host Activity must implement
     * OnFragmentCallBack or attaching throws ClassCastException.
     */
    OnFragmentCallBack mCallBack;

    /**
     * Overlay that is visible while the suggestion audio plays; the completion listener hides it
     * and the relisten button shows it again.
     */
    FrameLayout flContainer;

    ImageView ivBackground;
    ImageView ivBack;
    ImageView ivRelisten;
    ImageView ivFinish;
    SimpleDraweeView ivSkip;

    RelativeLayout rlCanvas;
    ColorImageView imageView;
    LinearLayout llBoard;

    MediaPlayer mMediaPlayer;
    MediaPlayer mQuestionMediaPlayer;

    /**
     * These flags are set only when onStop actually paused a playing player, so onResume restarts
     * only what was interrupted.
     */
    boolean isPlayerPause;
    boolean isQuestionPlayerPause;

    CourseColorNodeBO nodeData;
    Long courseId;
    /**
     * Set in initView; each file name from nodeData is appended to this directory after a "/".
     */
    String resParentPath;

    //已经涂色数量
    int hasPaintNumber = 0;

    /**
     * Must be called before the view is created, because initView reads both values back through
     * getArguments().
     */
    public void setColorFragmentArguments(CourseColorNodeBO nodeData, Long courseId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, nodeData);
        bundle.putLong(COURSE_ID, courseId);

        setArguments(bundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e("xxh", this.getClass().getName() + ":onAttach");
        mCallBack = (OnFragmentCallBack) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("xxh", this.getClass().getName() + ":onCreateView");
        ConstraintLayout parentView = (ConstraintLayout) inflater.inflate(R.layout.fragment_color, null);
        // initView must run first: it fills nodeData and resParentPath, and both audio setup
        // methods build their file paths from them.
        initView(parentView);
        prepareAudio();
        prepareQuestionAudio();
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the players that onStop paused, and clears each flag so a later resume
        // without a stop does not restart them.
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

        // Releases both players and nulls the fields, so the null checks elsewhere skip them
        // afterwards.
        stopAudio();
        stopQuestionAudio();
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
                // The player is null if preparation failed or skip already released it. Otherwise
                // the overlay is shown again and the question audio is rewound, so the completion
                // listener replays it from the start.
                if (mMediaPlayer == null) {
                    return;
                }
                flContainer.setVisibility(View.VISIBLE);
                resetQuestionAudio();
                mMediaPlayer.start();
            }
        });

        ivFinish = parentView.findViewById(R.id.iv_finish);
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the host first, then releases only the question audio; the suggestion
                // player is released later in onDestroyView.
                mCallBack.onNodeFinish();
                stopQuestionAudio();
            }
        });

        ivSkip = parentView.findViewById(R.id.iv_skip);
        ivSkip.setOnClickListener(view -> {
            stopAudio();
            stopQuestionAudio();
            mCallBack.onNodeFinish();
        });

        //绘图区
        rlCanvas = parentView.findViewById(R.id.rl_canvas);
        // Canvas height is a fraction of the real screen height, and width is height divided by
        // the second factor. For example, a 1080 px high screen gives a height of 845 and a width
        // of 1439.
        float ratio_rl_canvas = 0.7826087f;
        float proportion_rl_canvas = 0.5869565f;
        ConstraintLayout.LayoutParams lpRlCanvas = (ConstraintLayout.LayoutParams) rlCanvas.getLayoutParams();
        lpRlCanvas.height = (int) (DisplayUtil.getRealScreenHeight() * ratio_rl_canvas);
        lpRlCanvas.width = (int) (lpRlCanvas.height / proportion_rl_canvas);

        imageView = parentView.findViewById(R.id.image_view);

        //数据
        nodeData = (CourseColorNodeBO) getArguments().getSerializable(KEY);
        courseId = getArguments().getLong(COURSE_ID);
        resParentPath = TTCourseManager.getResParentPath(courseId, nodeData.getChapterId(), nodeData.getSectionId(), nodeData.getNodeId());

        Bitmap background = BitmapFactory.decodeFile(resParentPath + "/" + nodeData.getBackgroundImage());
        ivBackground.setImageBitmap(background);

        llBoard = parentView.findViewById(R.id.ll_board);
        initBottomBoard();

        // Posting defers dealPicture until the view has been laid out, because the scale factors
        // divide imageView's width and height by the bitmap's size.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                dealPicture(resParentPath + "/" + nodeData.getTemplateImage());
            }
        });
    }

    private void initBottomBoard() {
        // The board takes a fixed fraction of the screen height; for example, 1080 px gives 234
        // px.
        float ratio_bottom_board = 0.2173913f;
        ConstraintLayout.LayoutParams boardParams = (ConstraintLayout.LayoutParams) llBoard.getLayoutParams();
        boardParams.height = (int) (DisplayUtil.getRealScreenHeight() * ratio_bottom_board);

        // One swatch is inflated per color item, and each listener captures its own item and view.
        for (CourseColorItemBO nodeItem : nodeData.getColors()) {
            ColorItemView itemView = (ColorItemView) LayoutInflater.from(getContext()).inflate(R.layout.viewholder_engine_color, llBoard, false);
            itemView.setCircleColor(Color.parseColor(nodeItem.getColorHex()));
            itemView.setOnActionUpListener(new ColorItemView.OnActionUpListener() {
                @Override
                public void onActionUp(int startX, int startY, int endX, int endY) {
                    // The drop end point is tested against rlCanvas's left, top, right and bottom,
                    // which are in its parent's coordinates, so endX and endY must be in that same
                    // space.
                    if (endX >= rlCanvas.getLeft() && endX <= rlCanvas.getRight() && endY >= rlCanvas.getTop() && endY <= rlCanvas.getBottom()) {
                        // The point is shifted into imageView coordinates by subtracting the
                        // canvas offset and imageView's offset inside it; x also loses the dp_25
                        // dimension. For example, endX 600, canvas left 200, image left 30 and a
                        // dimension of 50 give x = 320.
                        int x = (int) (endX - rlCanvas.getLeft() - imageView.getLeft() - getResources().getDimension(R.dimen.dp_25));
                        int y = endY - rlCanvas.getTop() - imageView.getTop();

                        //设置选中的颜色
                        imageView.setChooseColor(Color.parseColor(nodeItem.getColorHex()));

                        // receivePoint reports whether a fill happened, and the color set just
                        // above must already be in place. In every branch the swatch's translation
                        // is reset to X 0 and Y startY.
                        boolean isPaint = imageView.receivePoint(x, y);
                        if (isPaint) {
                            itemView.setTranslationX(0);
                            itemView.setTranslationY(startY);
                            hasPaintNumber++;
                            // Uses >= so the finish button stays shown once the count is reached;
                            // with a block count of 5, the fifth successful fill reveals it.
                            if (hasPaintNumber >= nodeData.getColorBlockCount()) {
                                ivFinish.setVisibility(View.VISIBLE);
                            }
                        } else {
                            itemView.setTranslationX(0);
                            itemView.setTranslationY(startY);
                        }
                    } else {
                        itemView.setTranslationX(0);
                        itemView.setTranslationY(startY);
                    }
                }
            });
            llBoard.addView(itemView);
        }
    }

    private void dealPicture(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        final Bitmap displayBitmap;
        final Bitmap labelBitmap;

        // The x and y factors are computed separately, so the picture is stretched to fill the
        // view exactly. For example, an 800x600 bitmap in a 1200x900 view gives sx = sy = 1.5.
        float sx = (float) imageView.getWidth() / bitmap.getWidth();
        float sy = (float) (imageView.getHeight()) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        displayBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // Two separate scaled copies are made. displayBitmap is displayed, and labelBitmap is handed
        // to the background thread, so the contour pass never works on the bitmap being drawn.
        labelBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        //真正的图片
        imageView.setImageBitmap(displayBitmap);
        // The contour computation runs on a new thread so that the main thread is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {//计算轮廓
                imageView.from(labelBitmap);
            }
        }).start();
    }

    /**
     * Prepares the suggestion audio synchronously; on IOException the player is released and the
     * field set to null, so the other methods skip it.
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
                    // When the suggestion audio ends, the overlay is hidden and the already
                    // prepared question audio starts.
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

    /**
     * Can be called repeatedly: after the first call the field is null and later calls do nothing.
     */
    private void stopAudio() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The question audio is only prepared here; it is started by the suggestion audio's completion
     * listener or by onResume.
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
     * Pauses and rewinds without releasing, so the player stays prepared for the completion
     * listener to start again.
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
