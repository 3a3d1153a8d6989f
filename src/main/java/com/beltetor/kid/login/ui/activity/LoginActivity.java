/*
 * Hosts two login screens, verification code login and account password login, as pages of a
 * ViewPager with a MagicIndicator tab strip. onCreate fills fragmentList with one fragment per
 * login method before initView, because the indicator adapter and the pager adapter both read
 * their count and contents from that list. initView builds the indicator, then the pager, and then
 * binds them, so scrolling the pages moves the indicator and tapping a tab selects its page.
 */
package com.beltetor.kid.login.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.login.ui.fragment.LoginByPasswordFragment;
import com.beltetor.kid.login.ui.fragment.LoginByPhoneFragment;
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

@Route(path = "/login/login")
public class LoginActivity extends FingerBaseAppCompatActivity{

    MagicIndicator magicIndicator;
    ViewPager viewPager;

    /**
     * Shared by both adapters. Its order sets the page indexes, 0 for the phone code fragment and
     * 1 for the password fragment, and the index checks in getTitleView must match that order.
     */
    List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FingerActionBarHelper.init(this, "");
        fragmentList = new ArrayList<>();
        fragmentList.add(new LoginByPhoneFragment());
        fragmentList.add(new LoginByPasswordFragment());

        initView();

    }



    private void initView() {
        initIndicator();
        initViewPager();
        // The binding links two objects that must already be set up, so it runs after both init
        // methods.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(DisplayUtil.getColor(LoginActivity.this, R.color.TTColorFontGrey));
                simplePagerTitleView.setSelectedColor(DisplayUtil.getColor(LoginActivity.this, R.color.TTColorFontBlack));
                if (index == 0){
                    simplePagerTitleView.setText("验证码登录");
                }else if (index == 1){
                    simplePagerTitleView.setText("账号密码登录");
                }
                // getDimension returns pixels and setTextSize takes sp, hence the px2sp
                // conversion.
                simplePagerTitleView.setTextSize(DisplayUtil.px2sp((getResources().getDimension(R.dimen.sp_15))));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab tap moves the pager, and the binding made in initView then updates
                        // the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setRoundRadius(DisplayUtil.dp2px(3));
                // MODE_EXACTLY makes the line use the fixed 20dp width set below instead of the
                // title width. The line is 4dp high, has 3dp rounded ends and a 7dp vertical
                // offset.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(DisplayUtil.dp2px(20));
                linePagerIndicator.setLineHeight(DisplayUtil.dp2px(4));
                linePagerIndicator.setColors(DisplayUtil.getColor(LoginActivity.this, R.color.TTColorPrimary));
                linePagerIndicator.setYOffset(DisplayUtil.dp2px(7));

                return linePagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);


    }

    private void initViewPager(){
        viewPager = findViewById(R.id.view_pager);
        // getItem returns the instances created in onCreate by position, so the adapter never
        // builds fragments itself.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });


    }
}
