/*
 * Binds a CoursePlaybackDetailBO to a replay row showing the title, the duration and a "new"
 * badge. A tap plays the replay in CommonVideoActivity, hides the badge and reports the view to
 * MainPageRepository with the signed-in user's id and the replay's id. CourseViewHolder paints the
 * badge text with a horizontal colour gradient once, when the holder is created.
 */
package com.beltetor.kid.mainpage.ui.itemviewbinder;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.finger.util.DateUtil;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.CommonVideoActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.bo.CoursePlaybackDetailBO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;

import me.drakeet.multitype.ItemViewBinder;

public class PlaybackCourseItemViewBinder extends ItemViewBinder<CoursePlaybackDetailBO, PlaybackCourseItemViewBinder.CourseViewHolder> {

    @NonNull
    @Override
    protected CourseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.viewholder_payback_course, parent, false);
        return new CourseViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseViewHolder holder, @NonNull CoursePlaybackDetailBO item) {
        holder.tvCourseName.setText(item.getTitle());
        // DateUtil.changeTimeToMinuteSecond turns getDuration into minute-and-second text.
        holder.tvCourseLength.setText(DateUtil.changeTimeToMinuteSecond(item.getDuration()));
        // Status 2 hides the badge and every other value shows it; both branches are needed
        // because holders are reused.
        if (item.getStatus() == 2) {
            holder.tvNew.setVisibility(View.GONE);
        } else {
            holder.tvNew.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(holder.itemView.getContext(), CommonVideoActivity.class);
                // Leaving the player turns the screen back to portrait.
                intent.putExtra(CommonVideoActivity.FORM_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The player gets the replay URL as its video path.
                intent.putExtra(CommonVideoActivity.VIDEO_PATH, item.getUrl());
                holder.itemView.getContext().startActivity(intent);
                // Only the view changes here; a later bind sets the badge again from the item's
                // status.
                holder.tvNew.setVisibility(View.GONE);
                //上报回放课程播放
                MainPageRepository.getInstance().postPlaybackCourseWatch(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), item.getCoursePlaybackInfoId());
            }
        });
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView tvCourseName;
        TextView tvNew;
        TextView tvCourseLength;
        TextView tvWatchNow;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tv_course_name);
            tvNew = itemView.findViewById(R.id.tv_new);
            // The gradient runs from x 0 to text size times character count, a rough text width:
            // 36px text of 3 characters spans 108px, and CLAMP repeats the end colours beyond
            // that. It is sized once, from the layout's text, when the holder is created.
            LinearGradient mLinearGradient = new LinearGradient(0, 0, tvNew.getPaint().getTextSize() * tvNew.getText().length(), 0, Color.parseColor("#FF002F"),
                    Color.parseColor("#FF0085"), Shader.TileMode.CLAMP);
            tvNew.getPaint().setShader(mLinearGradient);
            // Redraws the badge so the new shader is used.
            tvNew.invalidate();
            tvCourseLength = itemView.findViewById(R.id.tv_course_length);
            tvWatchNow = itemView.findViewById(R.id.tv_watch_now);
        }
    }
}
