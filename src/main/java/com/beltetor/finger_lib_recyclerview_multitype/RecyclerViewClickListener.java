package com.beltetor.finger_lib_recyclerview_multitype;

import android.view.View;

/**
 * Item tap callbacks of a RecyclerView.
 */
public class RecyclerViewClickListener {

    public interface OnItemClickListener {
        /**
         * @return true when the tap is consumed
         */
        boolean onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
