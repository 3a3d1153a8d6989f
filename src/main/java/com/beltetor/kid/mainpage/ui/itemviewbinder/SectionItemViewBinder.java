/*
 * Binds a SectionInfoVO to a course-section tile whose look depends on whether its content is
 * downloaded and on its status. A bind without payloads draws the whole tile: rounded background,
 * cover, title, status icon, progress ring and click behaviour. A bind with payloads refreshes
 * only the download part, showing either a failure icon that offers a retry or the progress ring,
 * and leaves background, cover and title alone. Taps reach the host through OnItemClickListener,
 * either as a section click or as a request to continue a failed download.
 */
package com.beltetor.kid.mainpage.ui.itemviewbinder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.ui.vo.SectionInfoVO;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.DisplayUtil;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class SectionItemViewBinder extends ItemViewBinder<SectionInfoVO, SectionItemViewBinder.SectionViewHolder> {

    /**
     * The listeners read this at click time and do nothing while it is null, so it may be set
     * before or after binding.
     */
    public OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    protected SectionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.viewholder_main_page_section, parent, false);
        return new SectionViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionViewHolder holder, @NonNull final SectionInfoVO sectionInfo) {
        //绑定逻辑在带 payloads 的重载方法中
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionViewHolder holder, @NonNull final SectionInfoVO sectionInfo, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, sectionInfo, payloads);
        //可以刷新页面 背景，logo，title部分的内容就刷新一次
        if (payloads.isEmpty()) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // Every full bind makes a new drawable with 20dp corners, so recycled tiles never
            // share one background; each branch below picks its colour.
            gradientDrawable.setCornerRadius(DisplayUtil.dp2px(20));
            if (sectionInfo.getHasDownload()) {
                holder.progressBar.setVisibility(View.GONE);
                // setOnClickListener marks a view clickable even with a null listener, so
                // setClickable(false) must follow it; the icon then stops taking taps and they
                // reach the tile.
                holder.ivStatus.setOnClickListener(null);
                holder.ivStatus.setClickable(false);
                // Downloaded sections pass tile taps to the host; the locked branch below replaces
                // this listener.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onSectionClick(sectionInfo);
                        }
                    }
                });
                //已经解锁
                if (sectionInfo.getStatus() == 0) {
                    // getBgColorValue must be a string Color.parseColor accepts, such as #RRGGBB,
                    // or parsing throws.
                    gradientDrawable.setColor(Color.parseColor(sectionInfo.getBgColorValue()));
                    FrescoUtil.displayImage(holder.sdvCover, sectionInfo.getCover());
                    holder.ivStatus.setVisibility(View.GONE);
                } else if (sectionInfo.getStatus() == 1) {
                    //已经闯关
                    gradientDrawable.setColor(Color.parseColor(sectionInfo.getBgColorValue()));
                    FrescoUtil.displayImage(holder.sdvCover, sectionInfo.getCover());
                    holder.ivStatus.setImageResource(R.mipmap.ic_complete);
                    holder.ivStatus.setVisibility(View.VISIBLE);
                } else if (sectionInfo.getStatus() == 2) {
                    //没解锁
                    gradientDrawable.setColor(Color.parseColor("#eeeeee"));
                    // Locked sections get a grey background, a black-and-white cover and the lock
                    // icon.
                    FrescoUtil.displayImageBlackAndWhite(holder.sdvCover, sectionInfo.getCover(), "");
                    holder.ivStatus.setImageResource(R.mipmap.ic_lock_bg);
                    holder.ivStatus.setVisibility(View.VISIBLE);
                    // Overrides the listener set above, so tapping a locked section shows a toast
                    // and never reaches the host.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtil.show(view.getContext(), "您还没有完成上一节课程哦");
                        }
                    });
                }
            } else {
                //没有下载
                gradientDrawable.setColor(Color.parseColor("#eeeeee"));
                // A null cover leaves whatever cover the recycled view already had.
                if (sectionInfo.getCover() != null) {
                    FrescoUtil.displayImageBlackAndWhite(holder.sdvCover, sectionInfo.getCover(), "");
                }
                // Progress is read against the ring's max of 100, so 45 fills 45% of the ring.
                holder.progressBar.setProgress(sectionInfo.getDownLoadProgress());
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.ivStatus.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.show(view.getContext(), "课程还未下载完成，请稍等");
                    }
                });

            }

            // Background and title are applied after every full-bind branch.
            holder.itemView.setBackground(gradientDrawable);
            holder.tvTitle.setText(sectionInfo.getName());
        } else if (sectionInfo.getDownLoadFail()) {
            //下载失败
            holder.ivStatus.setVisibility(View.VISIBLE);
            // A failed download shows the failure icon; setting its listener also makes it
            // clickable, so a tap on it asks the host to continue the download.
            holder.ivStatus.setImageResource(R.mipmap.ic_fail_grey);
            holder.ivStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onContinueDownloadClick(sectionInfo);
                    }
                }
            });
            holder.progressBar.setVisibility(View.GONE);
        } else {

            // While downloading, the icon and its retry listener are cleared so a failure icon
            // from an earlier payload bind cannot start a retry.
            holder.ivStatus.setVisibility(View.GONE);
            holder.ivStatus.setOnClickListener(null);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(sectionInfo.getDownLoadProgress());
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdvCover;
        TextView tvTitle;
        ImageView ivStatus;
        CircleProgressBar progressBar;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvCover = itemView.findViewById(R.id.sdv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivStatus = itemView.findViewById(R.id.iv_status);
            progressBar = itemView.findViewById(R.id.progress_bar);
            // Fixes the ring's range at 0 to 100 once per holder, which both progress updates
            // depend on.
            progressBar.setMax(100);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onSectionClick(SectionInfoVO sectionInfoVO);

        void onContinueDownloadClick(SectionInfoVO sectionInfoVO);
    }
}
