/*
 * Binds branch options in a multitype RecyclerView list. Each row shows an image read from a local
 * resource folder and reports taps to an OnItemClickListener. Row size is computed once per holder
 * from the adapter's item count, scaled from the real screen height. For that reason the item list
 * and setResParentPath must be in place before rows are created and bound.
 */
package com.beltetor.kid.engine.ui.itemviewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.OnFastClickListener;
import com.beltetor.kid.engine.bo.BranchInnerBO;
import com.beltetor.library.utils.DisplayUtil;

import me.drakeet.multitype.ItemViewBinder;

public class BranchItemViewBinder extends ItemViewBinder<BranchInnerBO, BranchItemViewBinder.BranchViewHolder> {
    String resParentPath;
    public OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    protected BranchItemViewBinder.BranchViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.viewholder_engine_branch, viewGroup, false);
        // The size depends on the item count at the moment the holder is created. Recycled holders
        // keep that size even if the list later grows or shrinks.
        int dataSize = getAdapter().getItems().size();
        float screenRate = 1f, viewRate = 1f;//screenRate:   即高度占屏幕的比率。屏幕不同，比率也不同。所以如果高度优化效果要等比例缩小

        // Counts other than 2, 3 or 4 leave both rates at 1, which gives a square item as tall as
        // the screen.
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
        // Height is the screen height times screenRate, and width is that height divided by
        // viewRate, both truncated to int. On a 1080-pixel-high screen with three items, the
        // height is 1080 × 0.6666667 = 720 and the width is 720 / 1.5 = 480. With four items the
        // row is 427 high and 718 wide.
        layoutParams.height = (int) ((float) DisplayUtil.getRealScreenHeight() * screenRate);
        layoutParams.width = (int) ((float) layoutParams.height / viewRate);
        Log.e("rate", "width:" + layoutParams.width + "|height:" + layoutParams.height);
        return new BranchItemViewBinder.BranchViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull BranchItemViewBinder.BranchViewHolder holder, @NonNull BranchInnerBO item) {
        // The image is decoded from resParentPath plus the item's image name on every bind. If the
        // file can't be decoded, createFromPath yields null and the view shows nothing.
        holder.imageView.setImageDrawable(Drawable.createFromPath(resParentPath + "/" + item.getImage()));
        // The listener is replaced on every bind, so a recycled holder reports its current item.
        // While no listener is set, taps are ignored.
        holder.imageView.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickRight(holder.imageView, item);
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

    static class BranchViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;


        public BranchViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    public interface OnItemClickListener {

        void onItemClickRight(View view, BranchInnerBO item);

    }
}
