package com.beltetor.kid.mainpage.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.kid.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a group title of the chapter and playback lists, for example the unlock time, as a section title row.
 */
public class ChapterTitleItemViewBinder extends ItemViewBinder<String, ChapterTitleItemViewBinder.ChapterTitleViewHolder> {

    @NonNull
    @Override
    protected ChapterTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.viewholder_chapter_title, parent, false);
        return new ChapterTitleViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull ChapterTitleViewHolder holder, @NonNull String item) {
        holder.tvTitle.setText(item);
    }

    static class ChapterTitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ChapterTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
