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
 * Binds a module name of the chapter detail list as a section title row.
 */
public class ModuleItemViewBinder extends ItemViewBinder<String, ModuleItemViewBinder.ModuleViewHolder> {

    @NonNull
    @Override
    protected ModuleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.viewholder_module_title, parent, false);
        return new ModuleViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull ModuleViewHolder holder, @NonNull String item) {
        holder.tvTitle.setText(item);
    }

    static class ModuleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ModuleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
