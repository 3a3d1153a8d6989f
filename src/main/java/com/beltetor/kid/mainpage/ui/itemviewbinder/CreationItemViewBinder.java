/*
 * Binds a HomeworkInfoWallBO to a creation card showing the homework title, the upload date, a
 * "new" badge and a cover taken from the first homework entry. A tap opens the chapter report page
 * through the router and hides the badge on that view. Every bind sets each view from the item,
 * because holders are reused across items.
 */
package com.beltetor.kid.mainpage.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger.util.DateUtil;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.mainpage.bo.HomeworkInfoWallBO;
import com.beltetor.kid.mainpage.qo.HomeworkInfo;
import com.beltetor.library.utils.ListUtils;

import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

public class CreationItemViewBinder extends ItemViewBinder<HomeworkInfoWallBO, CreationItemViewBinder.CreationViewHolder> {

    @NonNull
    @Override
    protected CreationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.viewholder_main_page_creation, parent, false);
        return new CreationViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull CreationViewHolder holder, @NonNull HomeworkInfoWallBO item) {
        holder.tvHomeworkTitle.setText(item.getHomeworkTitle());
        // Date reads getUploadTime as milliseconds since the epoch, and the formatted
        // year-month-day text, with Chinese unit characters, is wrapped in dashes.
        holder.tvSubmitTime.setText("- " + DateUtil.dateFormate(new Date(item.getUploadTime()), "yyyy年MM月dd日") + " -");
        // Any non-zero status shows the badge; only 0 hides it.
        holder.tvNew.setVisibility(item.getStatus() == 0 ? View.GONE : View.VISIBLE);
        // Only the first homework item supplies the cover; with an empty or null list the cover
        // is cleared.
        if (ListUtils.isNotEmpty(item.getHomeworkInfoList())) {
            HomeworkInfo homeworkInfo = item.getHomeworkInfoList().get(0);
            // Content type 2 uses the content path itself as the image; every other type uses the
            // separate cover URL.
            if (homeworkInfo.getContentType() == 2) {
                holder.sdvCover.setImageURI(homeworkInfo.getContentPath());
            } else {
                holder.sdvCover.setImageURI(homeworkInfo.getContentCover());
            }
        } else {
            // The cast selects the String overload of setImageURI, since a bare null matches both
            // the Uri and String versions; null clears the image left by a previous item.
            holder.sdvCover.setImageURI((String) null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCourseChapterId fills the %d of the chapterId query, appended to the current
                // H5 server base.
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(String.format(TuoApplication.currentH5Server + "user/report?chapterId=%d", item.getCourseChapterId()), holder.itemView.getContext());
                // Only the view changes here; the next bind sets the badge again from the item's
                // status.
                holder.tvNew.setVisibility(View.GONE);
            }
        });
    }

    static class CreationViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvCover;
        TextView tvHomeworkTitle;
        TextView tvSubmitTime;
        TextView tvNew;

        public CreationViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvCover = itemView.findViewById(R.id.sdv_cover);
            tvHomeworkTitle = itemView.findViewById(R.id.tv_homework_title);
            tvSubmitTime = itemView.findViewById(R.id.tv_submit_time);
            tvNew = itemView.findViewById(R.id.tv_new);
        }
    }
}
