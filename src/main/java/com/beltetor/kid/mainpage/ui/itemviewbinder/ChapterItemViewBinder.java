/*
 * Binds one chapter card in the main-page list: cover, name, introduction, rating, "new" tag and a
 * lock overlay with its status text. Clicks on the card and on the add-teacher label are passed to
 * an optional OnChapterItemClickListener. The listener field is read when a click happens, so it
 * can be set after binding. The holder builds a gradient shader for the "new" tag once, and makes
 * the rating bar display-only.
 */
package com.beltetor.kid.mainpage.ui.itemviewbinder;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hedgehog.ratingbar.RatingBar;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.bo.ChapterUserInfoBO;
import com.beltetor.library.image.FrescoUtil;

import me.drakeet.multitype.ItemViewBinder;

public class ChapterItemViewBinder extends ItemViewBinder<ChapterUserInfoBO, ChapterItemViewBinder.CourseViewHolder> {
    /**
     * May stay null; both click handlers check it and then ignore the click.
     */
    public OnChapterItemClickListener onChapterItemClickListener;

    public void setOnChapterItemClickListener(OnChapterItemClickListener onChapterItemClickListener) {
        this.onChapterItemClickListener = onChapterItemClickListener;
    }

    @NonNull
    @Override
    protected CourseViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ConstraintLayout itemView = (ConstraintLayout) layoutInflater.inflate(R.layout.viewholder_main_page_chapter, viewGroup, false);
        return new CourseViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseViewHolder holder, @NonNull ChapterUserInfoBO item) {
        FrescoUtil.displayImage(holder.sdvChapterCover, item.getCover());
        holder.tvChapterName.setText(item.getName());

        holder.tvChapterDesc.setText(item.getIntroduce());

        // Type 1 chapters show the add-teacher label and hide the rating bar; other types do the
        // opposite.
        holder.tvAddTeacher.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        holder.tvAddTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChapterItemClickListener != null) {
                    // The QR code URL is read from extendInfo under "wechatOrCode" and cast to
                    // String when clicked, not when bound.
                    String qrCodeUrl = (String) item.getExtendInfo().get("wechatOrCode");
                    onChapterItemClickListener.onAddTeacherClick(qrCodeUrl);
                }
            }
        });

        holder.ratingBar.setVisibility(item.getType()==1?View.GONE:View.VISIBLE);
        // The chapter's progress value is used directly as the star count.
        holder.ratingBar.setStar(item.getProgress());

        holder.tvChapterStatus.setVisibility(View.GONE);

        // Only watch status 2 shows the "new" tag.
        if (item.getWatchStatus() == 2) {
            holder.tvNew.setVisibility(View.VISIBLE);
        } else {
            holder.tvNew.setVisibility(View.GONE);
        }

        // Type 0 starts out showing the lock layout and a translucent cover overlay. Other types
        // clear both, and a null overlay is needed because Fresco hierarchies keep their overlay
        // across rebinds.
        if (item.getType() == 0) {
            holder.llLockStatus.setVisibility(View.VISIBLE);
            holder.sdvChapterCover.getHierarchy().setOverlayImage(holder.itemView.getContext().getResources().getDrawable(R.drawable.shape_corner_b37c7061_20dp));
        } else {
            holder.llLockStatus.setVisibility(View.GONE);
            holder.sdvChapterCover.getHierarchy().setOverlayImage(null);
        }
        // Status text is chosen in priority order: expiry first, then whether the course has
        // begun, then lock status. For example, expireStatus 2 shows "已过期" whatever the other
        // fields hold. isBeginCourse 1 with lockStatus 0 hides the lock layout and overlay even
        // for type 0.
        if (item.getExpireStatus() == 2) {
            holder.tvLockStatus.setText("已过期");
        } else if (item.getIsBeginCourse() == 0) {
            holder.tvLockStatus.setText("未解锁");
        } else if (item.getIsBeginCourse() == 1) {
            if (item.getLockStatus() == 1) {
                holder.tvLockStatus.setText("未开课");
            } else if (item.getLockStatus() == 2) {
                holder.tvLockStatus.setText("请按顺序上课");
            } else if (item.getLockStatus() == 0) {
                holder.llLockStatus.setVisibility(View.GONE);
                holder.sdvChapterCover.getHierarchy().setOverlayImage(null);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChapterItemClickListener != null) {
                    onChapterItemClickListener.onChapterItemClick(item);
                }
            }
        });
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvChapterCover;
        LinearLayout llLockStatus;
        TextView tvLockStatus;
        TextView tvChapterName;
        TextView tvNew;
        TextView tvChapterDesc;
        RatingBar ratingBar;
        TextView tvChapterStatus;
        TextView tvAddTeacher;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvChapterCover = itemView.findViewById(R.id.sdv_chapter_cover);
            llLockStatus = itemView.findViewById(R.id.ll_lock_status);
            tvLockStatus = itemView.findViewById(R.id.tv_lock_status);
            tvChapterName = itemView.findViewById(R.id.tv_chapter_name);
            tvNew = itemView.findViewById(R.id.tv_new);
            // Gradient width is estimated as text size times character count. With a 30px text
            // size and a three-character label, it spans 0 to 90px, and CLAMP repeats the end
            // colours past that range.
            LinearGradient mLinearGradient = new LinearGradient(
                    0, 0,
                    tvNew.getPaint().getTextSize() * tvNew.getText().length(), 0,
                    Color.parseColor("#FF002F"),
                    Color.parseColor("#FF0085"),
                    Shader.TileMode.CLAMP);
            tvNew.getPaint().setShader(mLinearGradient);
            tvNew.invalidate();
            tvChapterDesc = itemView.findViewById(R.id.tv_chapter_desc);
            ratingBar = itemView.findViewById(R.id.rate_bar);
            // The bar and each of its children are made non-clickable so the rating only displays
            // progress and cannot be changed by touch.
            ratingBar.setClickable(false);
            for (int i = 0; i < ratingBar.getChildCount(); i++) {
                ratingBar.getChildAt(i).setClickable(false);
            }
            tvChapterStatus = itemView.findViewById(R.id.tv_chapter_status);
            tvAddTeacher = itemView.findViewById(R.id.tv_add_teacher);
        }
    }

    /**
     * Implemented by the list's host to handle card taps and add-teacher taps. The add-teacher URL
     * may be null if extendInfo lacks the key.
     */
    public interface OnChapterItemClickListener {
        void onChapterItemClick(ChapterUserInfoBO chapterUserInfoBO);

        void onAddTeacherClick(String qrCodeUrl);
    }
}
