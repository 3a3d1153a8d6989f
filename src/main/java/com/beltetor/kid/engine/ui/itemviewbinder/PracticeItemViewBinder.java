/*
 * Binds practice entries. Each row shows a button image, loaded through Fresco from a file URI,
 * and an icon decoded straight from the same resource folder. A tap on the button hands the item
 * to OnItemClickListener. setResParentPath must be called before rows are bound, because both
 * image paths are built from it.
 */
package com.beltetor.kid.engine.ui.itemviewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.kid.R;
import com.beltetor.kid.engine.bo.CoursePracticeItemBO;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Description:练习项的viewbinder
 */
public class PracticeItemViewBinder extends ItemViewBinder<CoursePracticeItemBO, PracticeItemViewBinder.PracticeViewHolder> {

    String resParentPath;
    public OnItemClickListener onItemClickListener;

    public PracticeItemViewBinder() {
        super();
    }

    public void setResParentPath(String resParentPath) {
        this.resParentPath = resParentPath;
    }

    @NonNull
    @Override
    protected PracticeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.viewholder_engine_practice, viewGroup, false);
        return new PracticeViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull PracticeViewHolder holder, @NonNull CoursePracticeItemBO item) {
        holder.ivButton.setImageURI("file://" + resParentPath + "/" + item.getButtonImage());
        holder.ivIcon.setImageDrawable(Drawable.createFromPath(resParentPath + "/" + item.getIconImage()));
        // Only the button reacts to taps. The listener is reset on every bind so a recycled row
        // reports its current item, and taps are ignored while no listener is set.
        holder.ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(item);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class PracticeViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivButton;
        ImageView ivIcon;

        public PracticeViewHolder(@NonNull View itemView) {
            super(itemView);

            ivButton = itemView.findViewById(R.id.iv_button);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface OnItemClickListener {

        void onItemClicked(CoursePracticeItemBO item);

    }
}
