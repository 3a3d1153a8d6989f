/*
 * Wraps a footer view in a holder that keeps no extra state.
 */
package com.beltetor.finger_lib_recyclerview_multitype.plugin.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A plain holder for the footer views of LoadMoreWrapper.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The context goes unused; the holder keeps only itemView.
     */
    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(itemView);
    }
}
