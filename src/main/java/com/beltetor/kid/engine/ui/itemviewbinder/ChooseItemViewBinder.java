/*
 * Binds the options of a multiple-choice question, each showing an image from the local resource
 * folder. A touch on a correct option places the right-mark under the finger, reports it and
 * disables the option. A touch on a wrong option places the error mark, plays the error animation
 * and reports a miss. Item size comes from the adapter's item count, scaled from the shorter
 * screen side.
 */
package com.beltetor.kid.engine.ui.itemviewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.OnFastTouchListener;
import com.beltetor.kid.engine.bo.CourseChooseItemBO;
import com.beltetor.kid.utils.AnimUtils;
import com.beltetor.library.utils.DisplayUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Description: 选择题的选项布局
 */
public class ChooseItemViewBinder extends ItemViewBinder<CourseChooseItemBO, ChooseItemViewBinder.ChooseViewHolder> {

    /**
     * Folder against which item image names are resolved; it must be set before binding.
     */
    String resParentPath;
    public OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    protected ChooseViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.viewholder_engine_choose, viewGroup, false);
        int dataSize = getAdapter().getItems().size();
        float screenRate = 1f, viewRate = 1f;//screenRate:   即高度占屏幕的比率。屏幕不同，比率也不同。所以如果高度优化效果要等比例缩小

        if (dataSize == 2) {
            screenRate = 0.666666666f;
            viewRate = 1f;

        } else if (dataSize == 3) {
            screenRate = 0.666666666f;
            viewRate = 1.5f;

        } else if (dataSize == 4) {
            screenRate = 0.39613527f;
            viewRate = 0.594202899f;

        }
        Log.e("rate", "screenRate:" + screenRate + "|viewRate:" + viewRate);
        Log.e("rate", "screenWidth:" + DisplayUtil.getRealScreenWidth() + "|screenHeight:" + DisplayUtil.getRealScreenHeight());

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // This binder scales from the shorter screen side, so the same rates give the same size in
        // portrait and landscape. On a 2340×1080 screen, three items give a 720-high, 480-wide
        // row, and four items give 427 by 718. Counts other than 2 to 4 leave a square as wide as
        // the short side.
        int standardSize = Math.min(DisplayUtil.getRealScreenWidth(), DisplayUtil.getRealScreenHeight());
        layoutParams.height = (int) ((float) standardSize * screenRate);
        layoutParams.width = (int) ((float) layoutParams.height / viewRate);
        Log.e("rate", "width:" + layoutParams.width + "|height:" + layoutParams.height);
        return new ChooseViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ChooseViewHolder holder, @NonNull CourseChooseItemBO item) {
        // If the file at resParentPath plus the image name can't be decoded, the option shows no
        // image.
        holder.imageView.setImageDrawable(Drawable.createFromPath(resParentPath + "/" + item.getImage()));
        holder.imageView.setOnTouchListener(new OnFastTouchListener(500) {
            @Override
            public void onNormalTouch(View v, MotionEvent event) {
                // Only the press reacts; moves and the release are ignored, so one tap is judged
                // once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (item.getCorrect()) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.ivRight.getLayoutParams();
                        // The margins centre the mark on the touch point within the option. A
                        // touch at (200, 150) with an 80×80 mark gives margins of 160 and 110.
                        // Before the mark has been laid out its size reads 0, so its corner lands
                        // on the touch point.
                        params.leftMargin = ((int) event.getX() - holder.ivRight.getWidth() / 2);
                        params.topMargin = ((int) event.getY() - holder.ivRight.getHeight() / 2);
                        holder.ivRight.setLayoutParams(params);

                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClickRight(holder.imageView, holder.ivRight);
                        }
                        // A disabled view does not hand touches to its OnTouchListener, so a
                        // correct option can be scored only once. Wrong options stay enabled and
                        // can be tried again.
                        holder.imageView.setEnabled(false);
                    } else {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.ivError.getLayoutParams();
                        params.leftMargin = ((int) event.getX() - holder.ivError.getWidth() / 2);
                        params.topMargin = ((int) event.getY() - holder.ivError.getHeight() / 2);
                        holder.ivError.setLayoutParams(params);
                        AnimUtils.chooseErrorAnim(holder.imageView, holder.ivError);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClickWrong();
                        }

                    }
                }
            }
        });
    }

    public void setResParentPath(String resParentPath) {
        this.resParentPath = resParentPath;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ChooseViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, ivRight, ivError;

        public ChooseViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            ivRight = itemView.findViewById(R.id.iv_right);
            ivError = itemView.findViewById(R.id.iv_error);
        }
    }

    /**
     * Right answers pass the option and the positioned mark so the listener can act on both. Wrong
     * answers carry no data.
     */
    public interface OnItemClickListener {

        void onItemClickRight(View imageView, View ivRight);

        void onItemClickWrong();
    }

}
