/*
 * Shows the failed-payment screen and lets the user retry by asking the order repository for the
 * status of tradeOrderCode paid by payWay. Pressing retry hides the content container and starts a
 * frame animation on the loading image. A successful result routes to the URL the server returns
 * and closes this screen. A failed result restores the container and stops the animation. The two
 * route fields are filled from the Intent by the Autowired injector.
 */
package com.beltetor.kid.order.ui.activity;

import android.arch.lifecycle.Observer;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.order.bo.TradeOrderStatusCheckResultBO;
import com.beltetor.kid.order.repository.OrderRepository;

/**
 * 类说明： 支付失败
 */
@Route(path = "/order/payFial")
public class PayFailActivity extends FingerBaseAppCompatActivity {


    @Autowired(name = "tradeOrderCode")
    String tradeOrderCode;
    @Autowired(name = "payWay")
    Integer payWay = 0;
    TextView tvRetry;
    ImageView ivLoading;
    ConstraintLayout clContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fail);

        FingerActionBarHelper.init(this, "");
        clContainer = findViewById(R.id.cl_container);
        tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrderStatus();
            }
        });
        ivLoading = findViewById(R.id.iv_loading);
    }

    /**
     * Assumes the background of iv_loading is an AnimationDrawable, or the cast throws. Each press
     * calls the repository again and registers a new observer, tied to this activity's lifecycle,
     * on the LiveData it returns.
     */
    private void checkOrderStatus() {
        clContainer.setVisibility(View.GONE);
        ivLoading.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getBackground();
        animationDrawable.start();

        OrderRepository.getInstance().checkOrderStatus(tradeOrderCode, payWay).observe(this, new Observer<FingerResult<TradeOrderStatusCheckResultBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<TradeOrderStatusCheckResultBO> tradeOrderStatusCheckResultBOFingerResult) {
                // Only success and failure are handled; any other result state leaves the
                // container hidden and the loading animation running.
                if (tradeOrderStatusCheckResultBOFingerResult.isSuccess()) {
                    Uri uri = Uri.parse(tradeOrderStatusCheckResultBOFingerResult.getRes().getRouteUrl());
                    // The route URL from the result is parsed into a Uri and passed to the router
                    // service. finish then removes this screen, so going back does not return to
                    // it.
                    FingerServiceFactory.getInstance().getFingerRouterService().build(uri).navigation();
                    finish();
                } else if (tradeOrderStatusCheckResultBOFingerResult.isFailure()) {
                    clContainer.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.GONE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getBackground();
                    animationDrawable.stop();
                }
            }
        });

    }
}
