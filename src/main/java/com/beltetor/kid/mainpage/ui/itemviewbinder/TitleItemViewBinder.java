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
 * Binds a string as a section title row: goods groups of the find course list, and, through
 * its two named subclasses, chapter and playback groups and the modules of a chapter.
 */
public class TitleItemViewBinder extends ItemViewBinder<String, TitleItemViewBinder.TitleViewHolder> {

    @NonNull
    @Override
    protected TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.viewholder_main_page_title, parent, false);
        return new TitleViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleViewHolder holder, @NonNull String item) {
        holder.tvTitle.setText(item);
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
