/*
 * Binds a list of SecondaryMainPageBannerBO to a two-tile guide row. The first entry fills the rl
 * group (ivImage, tvTip) and the second fills the rl2 group. Each tile gets a cover, a title and a
 * tap that opens that entry's route URL through the router. Entries after the second are ignored.
 * Once the tiles are filled, the list size decides whether the second tile shows.
 */
package com.beltetor.kid.mainpage.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.bo.SecondaryMainPageBannerBO;
import com.beltetor.library.image.FrescoUtil;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class GuideItemViewBinder extends ItemViewBinder<List<SecondaryMainPageBannerBO>, GuideItemViewBinder.GuideItemViewHolder> {

    @NonNull
    @Override
    protected GuideItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.viewholder_main_page_guide, parent, false);
        return new GuideItemViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull GuideItemViewHolder holder, @NonNull List<SecondaryMainPageBannerBO> items) {
        // Only indexes 0 and 1 are used; with three entries, the third is skipped entirely.
        for (int i = 0; i < items.size(); i++) {
            // Each iteration declares its own item, so each tile's listener captures its own entry
            // rather than the last one.
            SecondaryMainPageBannerBO item = items.get(i);
            if (i == 0) {
                holder.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FingerServiceFactory.getInstance().getFingerRouterService().startRouter(item.getRouteUrl(), holder.itemView.getContext());
                    }
                });
                FrescoUtil.displayImage(holder.ivImage, item.getCover());
                holder.tvTip.setText(item.getTitle());
            } else if (i == 1) {
                holder.rl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FingerServiceFactory.getInstance().getFingerRouterService().startRouter(item.getRouteUrl(), holder.itemView.getContext());
                    }
                });
                FrescoUtil.displayImage(holder.ivImage2, item.getCover());
                holder.tvTip2.setText(item.getTitle());
            }
        }

        // With one entry the second tile becomes INVISIBLE, which keeps its layout space so the
        // first tile stays in place. Two or more entries make it visible again, which a recycled
        // view needs after a one-entry list. An empty list matches neither branch, so both tiles
        // keep what an earlier bind gave them.
        if (items.size() == 1) {
            holder.rl2.setVisibility(View.INVISIBLE);
        } else if (items.size() >= 2) {
            holder.rl2.setVisibility(View.VISIBLE);
        }
    }

    static class GuideItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl;
        SimpleDraweeView ivImage;
        TextView tvTip;
        RelativeLayout rl2;
        SimpleDraweeView ivImage2;
        TextView tvTip2;

        public GuideItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rl = itemView.findViewById(R.id.rl);
            ivImage = itemView.findViewById(R.id.sdv_image);
            tvTip = itemView.findViewById(R.id.tv_tip);
            rl2 = itemView.findViewById(R.id.rl2);
            ivImage2 = itemView.findViewById(R.id.sdv_image2);
            tvTip2 = itemView.findViewById(R.id.tv_tip2);
        }
    }
}
