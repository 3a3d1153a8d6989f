/*
 * Binds a ThirdMainPageBannerBO to a single banner image. A tap opens the banner's route, or opens
 * the login chooser instead when that route asks for login and the user is signed out.
 */
package com.beltetor.kid.mainpage.ui.itemviewbinder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.bo.ThirdMainPageBannerBO;
import com.beltetor.library.utils.DisplayUtil;

import me.drakeet.multitype.ItemViewBinder;

public class LevelTestItemViewBinder extends ItemViewBinder<ThirdMainPageBannerBO, LevelTestItemViewBinder.LevelTestViewHolder> {
    @NonNull
    @Override
    protected LevelTestViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.viewholder_main_page_level_test, parent, false);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Height keeps a 374:100 width-to-height ratio for the width left after 40dp of margins.
        // With a 1080px screen and 40dp at 120px, (1080 - 120) * 100 / 374 = 256px; multiplying
        // before dividing keeps precision in integer math.
        layoutParams.height = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(40)) * 100 / 374;
        return new LevelTestViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull LevelTestViewHolder holder, @NonNull ThirdMainPageBannerBO item) {
        holder.sdvCover.setImageURI(item.getCover());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // needLogin is read from the route URL itself; a route without it goes straight to
                // the router.
                String needLogin = Uri.parse(item.getRouteUrl()).getQueryParameter("needLogin");
                // In the login case the banner route is not opened; once the user is logged in, a
                // further tap opens it.
                if (needLogin != null && Integer.parseInt(needLogin) == 1
                        && !FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin()) {
                    //需要登录的才去登录
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
                } else {
                    FingerServiceFactory.getInstance().getFingerRouterService().startRouter(item.getRouteUrl(), holder.itemView.getContext());
                }
            }
        });
    }

    static class LevelTestViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvCover;

        public LevelTestViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvCover = itemView.findViewById(R.id.sdv_cover);
        }
    }
}
