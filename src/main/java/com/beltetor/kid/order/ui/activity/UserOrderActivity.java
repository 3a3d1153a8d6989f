/*
 * Shows a tabbed order list: four OrderListFragment instances share one ViewPager, with a
 * MagicIndicator tab strip above it. onCreate fills fragmentList before initView, because both the
 * navigator adapter and the pager adapter read its size and entries. The tab index is the key the
 * two adapters share: the navigator picks a title by index, and the pager gives the fragment at
 * that index a bundle under ORDER_STATUS listing its status codes. ViewPagerHelper.bind then keeps
 * the strip and the pager in step.
 */
package com.beltetor.kid.order.ui.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.order.ui.fragment.OrderListFragment;
import com.beltetor.library.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@Route(path = "/my/order/list")
public class UserOrderActivity extends FingerBaseAppCompatActivity {

    /**
     * Bundle key for the integer list of status codes attached to each fragment's arguments.
     */
    public static String ORDER_STATUS = "orderStatus";

    /**
     * Position in this list is the tab index, and both getCount methods return its size. A fifth
     * entry would need a matching title branch and status branch, or that tab would get no text
     * and an empty status list.
     */
    List<Fragment> fragmentList;

    MagicIndicator magicIndicator;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order);
        FingerActionBarHelper.init(this, "我的订单");
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Must be filled before initView runs, since the adapters installed there call
        // fragmentList.size() straight away.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new OrderListFragment());
        fragmentList.add(new OrderListFragment());
        fragmentList.add(new OrderListFragment());
        fragmentList.add(new OrderListFragment());

        initView();
    }

    private void initView() {
        initIndicator();
        initViewPager();
        // Runs after both the navigator and the pager adapter are set. Page scrolls and selections
        // then move the indicator line and the title colours.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode divides the strip's width among the four titles instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(DisplayUtil.getColor(UserOrderActivity.this, R.color.TTColorFontGrey));
                simplePagerTitleView.setSelectedColor(DisplayUtil.getColor(UserOrderActivity.this, R.color.TTColorFontBlack));

                // Index 0 is all orders, 1 awaiting payment, 2 completed and 3 closed. These must
                // match the status codes given to the same index in getItem.
                if (index == 0) {
                    simplePagerTitleView.setText("全部");
                } else if (index == 1) {
                    simplePagerTitleView.setText("待支付");
                } else if (index == 2) {
                    simplePagerTitleView.setText("已完成");
                } else if (index == 3) {
                    simplePagerTitleView.setText("已关闭");
                }
                simplePagerTitleView.setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_15)));

                // A tap only changes the pager page, and the binding made in initView updates the
                // indicator from that page change.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(DisplayUtil.dp2px(3.0F));
                // In this mode the line is a fixed 20dp wide under each title, whatever the
                // title's text width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DisplayUtil.dp2px(20.0F));
                indicator.setLineHeight(DisplayUtil.dp2px(4.0F));
                indicator.setColors(DisplayUtil.getColor(UserOrderActivity.this, R.color.TTColorPrimary));
                indicator.setYOffset(DisplayUtil.dp2px(5.0F));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Tab 0 gets [0, 1, 3], the union of the single codes given to tabs 1 (0), 2 (1)
                // and 3 (3). Any other index gets an empty list.
                Bundle bundle = new Bundle();
                ArrayList<Integer> orderStatus = new ArrayList<>();

                // Order status codes shown on each tab
                if (i == 0) {
                    orderStatus.add(0);
                    orderStatus.add(1);
                    orderStatus.add(3);
                } else if (i == 1) {
                    orderStatus.add(0);
                } else if (i == 2) {
                    orderStatus.add(1);
                } else if (i == 3) {
                    orderStatus.add(3);
                }

                bundle.putIntegerArrayList(ORDER_STATUS, orderStatus);
                // getItem hands back the pre-built instance from fragmentList rather than a new
                // one, so the arguments are set on the same object the pager shows.
                fragmentList.get(i).setArguments(bundle);
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // The limit equals the page count (4), so the pager keeps every page alive instead of
        // destroying off-screen ones while swiping.
        viewPager.setOffscreenPageLimit(fragmentList.size());
    }
}
