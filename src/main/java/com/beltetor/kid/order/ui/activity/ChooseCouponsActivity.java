/*
 * Shows the coupon list handed in through the "coupons" intent extra. As soon as a row's check
 * state changes, it returns that list to the caller. The list is shown as it is through a
 * MultiTypeAdapter with ChooseCouponsItemViewBinder. On a change, the same coupons are copied into
 * an ArrayList, put back under "coupons" on the launching intent and sent with RESULT_OK before
 * the activity finishes. getDataFromServer only reads the intent extra.
 */
package com.beltetor.kid.order.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.common.collect.Lists;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.order.bo.UserCouponBO;
import com.beltetor.kid.order.ui.itemviewbinder.ChooseCouponsItemViewBinder;
import com.beltetor.library.utils.DisplayUtil;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/order/chooseCoupons")
public class ChooseCouponsActivity extends FingerBaseAppCompatActivity {

    RecyclerView recyclerView;

    MultiTypeAdapter multiTypeAdapter;

    /**
     * Holds the list read from the intent. The same object is displayed and later returned, so the
     * result carries the items' state at the moment of the callback.
     */
    List<UserCouponBO> couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_coupons);
        FingerActionBarHelper.init(this, "选择优惠券");
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources()
                .getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface
                .BOLD));
        initView();
        getDataFromServer();
    }

    private void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycleview);
        multiTypeAdapter = new MultiTypeAdapter();

        ChooseCouponsItemViewBinder chooseCouponsItemViewBinder = new ChooseCouponsItemViewBinder();
        chooseCouponsItemViewBinder.setOnItemClickListener(new ChooseCouponsItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemCheckChange() {
                // Reuses the launching intent as the result, so any other extras it carried go
                // back to the caller too.
                Intent intent = getIntent();
                // Lists.newArrayList gives an ArrayList, which is Serializable, so this resolves
                // to the Serializable putExtra overload; the new list holds the same coupon
                // objects.
                intent.putExtra("coupons", Lists.newArrayList(couponList));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        multiTypeAdapter.register(UserCouponBO.class, chooseCouponsItemViewBinder);
        // The adapter is attached before getDataFromServer runs in onCreate, so the items are set
        // on an adapter the view already uses.
        recyclerView.setAdapter(multiTypeAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void getDataFromServer() {
        // The cast is unchecked, so the extra's element type is not verified here. The caller must
        // supply a list of UserCouponBO under "coupons".
        couponList = (List<UserCouponBO>) getIntent().getSerializableExtra("coupons");
        multiTypeAdapter.setItems(couponList);
        multiTypeAdapter.notifyDataSetChanged();
    }
}
