/*
 * Shows a child's course packages as tabs, each with its own page. The data comes from the
 * "coursePackageList" argument and is reloaded from MainPageRepository on pull-to-refresh,
 * payment-success and refresh events. formatDataStruct may append a playback entry, so
 * coursePackageList and fragmentList stay index-aligned: one StudyCourseFragment per package, then
 * a PlaybackCourseFragment last. A playback tip slides in and out by translationX, and a lottery
 * entry with a count and a one-time bubble appears when turntable info is present. Hawk keeps
 * one-shot flags and, per user, the last selected package id that findLastPosition restores.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.hawk.Hawk;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_common_base.account.event.FingerAccountEvent;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.base.widget.ScaleTransformPagerTitleView;
import com.beltetor.kid.config.RouterConfig;
import com.beltetor.kid.mainpage.bo.CourseLockInfo;
import com.beltetor.kid.mainpage.bo.CoursePackageBO;
import com.beltetor.kid.mainpage.bo.CoursePackageContainerBO;
import com.beltetor.kid.mainpage.bo.CourseTurntableInfoBO;
import com.beltetor.kid.mainpage.event.RefreshCoursePackageEvent;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.widget.CourseLockDialog;
import com.beltetor.kid.order.event.PaySuccessEvent;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.ListUtils;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public class StudyCourseInnerFragment extends Fragment {
    /**
     * Tab data, index-aligned with fragmentList; when playback info exists its last entry is the
     * appended playback entry with package id -1.
     */
    List<CoursePackageBO> coursePackageList;
    /**
     * Page instances created up front; the pager adapter attaches their arguments lazily in
     * getItem.
     */
    List<Fragment> fragmentList;
    FragmentStatePagerAdapter fragmentPagerAdapter;
    CommonNavigatorAdapter commonNavigatorAdapter;
    /**
     * True once the playback tip has been shifted right; a click then slides it back instead of
     * opening the playback tab.
     */
    boolean isPlaybackTipHide;
    /**
     * Built in initAnimationView, which runs before handleData, so it exists before
     * showPlaybackTip posts it.
     */
    Runnable hidePlaybackTipRunnable;
    /**
     * Hawk flag read with default true, so the lock dialog appears on the first visit and is then
     * switched off.
     */
    public static final String KEY_FIRST_SHOW_LOCK = "KEY_FIRST_SHOW_LOCK";
    /**
     * Hawk flag read with default false; once set, showGambleView no longer shows the bubble tip.
     */
    public static final String KEY_FIRST_CLOSE_TIP = "KEY_FIRST_CLOSE_TIP";
    /**
     * Key prefix; the user id is appended so each account restores its own last tab.
     */
    public static final String KEY_LAST_POSITION = "LAST_POSITION";

    RelativeLayout clPlaybackTip;  //直播回放课
    ConstraintLayout clPlaybackText; //直播回放课动画
    RelativeLayout rlGamble;   //抽奖转盘
    TextView tvGambleTimes; //转盘抽奖次数
    ImageView ivCloseGamble; //关闭转盘tip
    BubbleLayout blGambleTip; //转盘tip
    SimpleDraweeView sdvGif;

    SwipeRefreshLayout swipeRefreshLayout;
    View mockStatusBar;
    MagicIndicator magicIndicator;
    ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_study_course_inner, null);
        // Registered here and unregistered in onDestroyView, so the onEvent handlers, which touch
        // views, only run while the view exists.
        EventBusUtil.register(this);
        mockStatusBar = rootView.findViewById(R.id.mock_status_bar);
        // The placeholder view is made exactly as tall as the system status bar so content starts
        // below it.
        mockStatusBar.getLayoutParams().height = DisplayUtil.getStatusBarHeight();

        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
                // The spinner is cleared at once; the reload finishes asynchronously in the
                // observer set up by getDataFromServer.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        clPlaybackTip = rootView.findViewById(R.id.cl_anim);
        clPlaybackText = rootView.findViewById(R.id.cl_1);
        initAnimationView();
        rlGamble = rootView.findViewById(R.id.rl_gamble);
        rlGamble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the lottery web page on the current H5 server through the router service.
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server + "user/lottery?uuid=homework", getContext());
            }
        });
        tvGambleTimes = rootView.findViewById(R.id.tv_gamble_times);
        blGambleTip = rootView.findViewById(R.id.bl_gamble_tip);
        ivCloseGamble = rootView.findViewById(R.id.iv_close_gamble);
        ivCloseGamble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blGambleTip.setVisibility(View.GONE);
                // Persisting the flag keeps the bubble hidden on later showGambleView calls,
                // including after a refresh.
                Hawk.put(KEY_FIRST_CLOSE_TIP, true);
            }
        });
        sdvGif = rootView.findViewById(R.id.sdv_gif);
        // Must run before initIndicator and initViewPager, which both read coursePackageList and
        // fragmentList.
        handleData();
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        initIndicator();
        viewPager = rootView.findViewById(R.id.view_pager);
        initViewPager();
        // Binding makes swipes drive the indicator; title taps are wired separately in
        // getTitleView.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unRegister(this);
    }

    private void handleData() {
        // Requires the "coursePackageList" argument to hold a CoursePackageContainerBO; the tabs
        // are built from it.
        CoursePackageContainerBO coursePackageContainerBO = (CoursePackageContainerBO) getArguments().getSerializable("coursePackageList");
        coursePackageList = formatDataStruct(coursePackageContainerBO);
        // The tip is shown only when playback info exists and its status is 1.
        if (coursePackageContainerBO.getCoursePlayBackInfo() != null && coursePackageContainerBO.getCoursePlayBackInfo().getStatus() == 1) {
            //直播回放课
            showPlaybackTip();
        }
        if (coursePackageContainerBO.getCourseTurntableInfo() != null) {
            showGambleView(coursePackageContainerBO.getCourseTurntableInfo());
        }
        // One page per package plus one playback page when playback info exists, matching
        // formatDataStruct; e.g. 3 packages with playback give 4 titles and 4 pages, the playback
        // page at index 3.
        fragmentList = new ArrayList<>();
        for (int i = 0; i < coursePackageContainerBO.getCoursePackageList().size(); i++) {
            fragmentList.add(new StudyCourseFragment());
        }
        if(coursePackageContainerBO.getCoursePlayBackInfo()!=null){
            fragmentList.add(new PlaybackCourseFragment());
        }
        //默认课程未解锁，第一次进入会显示课程未解锁提示
        CourseLockInfo courseLockInfo = null;
        // A package with courseUnLocked 0 counts as locked; only the first one's lock info is
        // used. The playback entry has courseUnLocked 1, so it never matches.
        for (int i = 0; i < coursePackageList.size(); i++) {
            if (coursePackageList.get(i).getCourseUnLocked() == 0) {
                //拿到不满足解锁条件的courseLock对象
                courseLockInfo = coursePackageList.get(i).getCourseLockInfo();
                break;
            }
        }
        // With the default of true the dialog appears on the first visit; writing false afterwards
        // means it is shown at most once for this storage.
        if (courseLockInfo != null && Hawk.get(KEY_FIRST_SHOW_LOCK, true)) {
            CourseLockDialog dialog = new CourseLockDialog(requireContext(), courseLockInfo);
            dialog.show();
            Hawk.put(KEY_FIRST_SHOW_LOCK, false);
        }
    }

    private void showPlaybackTip() {
        clPlaybackTip.setVisibility(View.VISIBLE);
        // After 3000 ms hidePlaybackTipRunnable shifts the tip right and marks it hidden.
        clPlaybackTip.postDelayed(hidePlaybackTipRunnable, 3000);
    }

    private void showGambleView(CourseTurntableInfoBO courseTurntableInfo) {
        rlGamble.setVisibility(View.VISIBLE);
        FrescoUtil.displayImage(sdvGif, R.mipmap.gif_gamble);
        // For example a count of 2 shows "2", while 0 hides the count view entirely.
        if (courseTurntableInfo.getLotteryCount() > 0) {//如果抽奖次数大于0，展示抽奖次数
            tvGambleTimes.setVisibility(View.VISIBLE);
            tvGambleTimes.setText(String.valueOf(courseTurntableInfo.getLotteryCount()));
        } else {
            tvGambleTimes.setVisibility(View.GONE);
        }
        if (!Hawk.get(KEY_FIRST_CLOSE_TIP, false)) {
            blGambleTip.setVisibility(View.VISIBLE);//第一次显示气泡tip
        }
    }

    /**
     * Returns a new list rather than changing the container's own list; the caller assigns it to
     * the field.
     */
    private List<CoursePackageBO> formatDataStruct(CoursePackageContainerBO coursePackageContainerBO) {
        List<CoursePackageBO> coursePackageList = new ArrayList<>();
        coursePackageList.addAll(coursePackageContainerBO.getCoursePackageList());
        if (coursePackageContainerBO.getCoursePlayBackInfo() != null) {
            CoursePackageBO coursePackageBO = new CoursePackageBO();
            coursePackageBO.setName("直播回放课");
            //为了区分回放课，这里提供两个字段：一个是courseUnlocked一个courseStatus
            coursePackageBO.setCoursePackageId(-1L);
            coursePackageBO.setCourseUnLocked(1);
            coursePackageBO.setStatus(coursePackageContainerBO.getCoursePlayBackInfo().getStatus());
            coursePackageList.add(coursePackageBO);
        }
        return coursePackageList;
    }


    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(requireContext());

        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the field on each call, so notifyDataSetChanged picks up the list
                // reassigned in getDataFromServer.
                return coursePackageList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ScaleTransformPagerTitleView titleView = new ScaleTransformPagerTitleView(context);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_14)));
                titleView.setNormalColor(DisplayUtil.getColor(requireContext(), R.color.titleViewNormalColor));
                titleView.setSelectedTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_16)));
                titleView.setSelectedColor(DisplayUtil.getColor(requireContext(), R.color.titleViewSelectedColor));
                titleView.setText(coursePackageList.get(index).getName());
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title pages the ViewPager; the indicator follows through the
                        // ViewPagerHelper binding.
                        viewPager.setCurrentItem(index);
                    }
                });

                badgePagerTitleView.setInnerPagerTitleView(titleView);

                // Entries with status 1 get a red-dot badge placed 5dp left of the title's right
                // edge and 2dp above its vertical center.
                if (coursePackageList.get(index).getStatus() == 1) {
                    ImageView customBadgeView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                    badgePagerTitleView.setBadgeView(customBadgeView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.RIGHT_EDGE_CENTER_X, -UIUtil.dip2px(context, 5)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CENTER_Y, -UIUtil.dip2px(context, 2)));
                }
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A fixed 20dp by 4dp white line with 2dp rounded corners and a 3dp vertical
                // offset, whatever the title width.
                indicator.setRoundRadius(DisplayUtil.dp2px(2));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DisplayUtil.dp2px(20));
                indicator.setLineHeight(DisplayUtil.dp2px(4));
                indicator.setColors(DisplayUtil.getColor(requireContext(), R.color.white));
                indicator.setYOffset(DisplayUtil.dp2px(3));
                return indicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
    }

    private void initViewPager() {
        // The limit uses the page count at setup so all pages are kept alive; it is not reset
        // after a refresh.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        fragmentPagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Arguments come from the coursePackageList entry at the same index, so both lists
                // must keep the same order and length; the playback page gets id -1 and unlocked
                // 1.
                Bundle bundle = new Bundle();
                bundle.putSerializable("coursePackageId", coursePackageList.get(i).getCoursePackageId());
                Log.e("xxh", "放到第" + i + "个fragment里的packageId是：" + coursePackageList.get(i).getCoursePackageId());
                bundle.putInt("courseUnLocked", coursePackageList.get(i).getCourseUnLocked());
                bundle.putSerializable("courseLockInfo", coursePackageList.get(i).getCourseLockInfo());
                fragmentList.get(i).setArguments(bundle);
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            //fragmentList更新后需要重写这个方法
            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager drop and recreate every page on
                // notifyDataSetChanged, so the new instances built in getDataFromServer are shown.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.e("onPageSelected", "postion:" + i + "//coursePackageId:" + coursePackageList.get(i).getCoursePackageId());
                // Saves the selected package id under the user-specific key, for findLastPosition
                // to read.
                Hawk.put(KEY_LAST_POSITION+ FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), coursePackageList.get(i).getCoursePackageId());
                if (coursePackageList.get(i).getStatus() == 1) {//说明是回放课tab
                    //回放课动画消失
                    clPlaybackTip.setVisibility(View.GONE);
                } else {
                    //回放课动画滑出
                    translationXAnimation(clPlaybackText.getWidth());
                    isPlaybackTipHide = true;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        findLastPosition();
    }

    private void findLastPosition() {
        // Defaults to 0L when nothing is saved. If no entry has the saved id, the pager keeps its
        // current page.
        Long lastPackageId = Hawk.get(KEY_LAST_POSITION+ FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), 0L);
        for (int i = 0; i < coursePackageList.size(); i++) {
            CoursePackageBO packageBO = coursePackageList.get(i);
            if (lastPackageId.equals(packageBO.getCoursePackageId())) {
                viewPager.setCurrentItem(i);
                // Tells the indicator directly so it moves to the restored tab at once.
                magicIndicator.onPageSelected(i);
                break;
            }
        }
    }


    private void initAnimationView() {
        hidePlaybackTipRunnable = new Runnable() {
            @Override
            public void run() {
                //回放课动画滑出
                translationXAnimation(clPlaybackText.getWidth());
                isPlaybackTipHide = true;
            }
        };
        //回放课按钮点击事件
        clPlaybackTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaybackTipHide) {
                    //动画滑入
                    translationXAnimation(0);
                    isPlaybackTipHide = false;
                    clPlaybackTip.postDelayed(hidePlaybackTipRunnable, 3000);
                } else {
                    viewPager.setCurrentItem(fragmentList.size() - 1);
                }
            }
        });
    }

    private void translationXAnimation(float values) {
        // Animates from the current translationX to the given value over 500 ms; 0 returns the tip
        // to its laid-out position.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(clPlaybackTip, "translationX", values);
        translationAnim.setDuration(500);
        translationAnim.start();
    }

    private void getDataFromServer() {
        // The observer is tied to this view's lifecycle, so it is removed with the view. A failed
        // result is ignored and leaves the current tabs unchanged.
        MainPageRepository.getInstance().getCoursePackageList(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(getViewLifecycleOwner(), new Observer<FingerResult<CoursePackageContainerBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<CoursePackageContainerBO> containerResult) {
                if (containerResult.isSuccess()) {
                    // A successful result with no packages leaves this screen for the empty-course
                    // page without touching the current lists.
                    if (ListUtils.isEmpty(containerResult.getRes().getCoursePackageList())) {
                        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment2).navigate(R.id.to_emptyCourseFragment);
                        return;
                    }
                    // Rebuilds both lists exactly as handleData does, then notifies the indicator
                    // and the pager so titles and pages change together.
                    coursePackageList.clear();
                    coursePackageList = formatDataStruct(containerResult.getRes());
                    Log.e("onChanged", "coursePackageList:" + coursePackageList.size());
                    fragmentList.clear();
                    for (int i = 0; i < containerResult.getRes().getCoursePackageList().size(); i++) {
                        fragmentList.add(new StudyCourseFragment());
                    }
                    if (containerResult.getRes().getCoursePlayBackInfo() != null) {
                        fragmentList.add(new PlaybackCourseFragment());
                    }
                    Log.e("onChanged", "fragmentList:" + fragmentList.size());
                    commonNavigatorAdapter.notifyDataSetChanged();
                    fragmentPagerAdapter.notifyDataSetChanged();
                    // The playback tip and the lottery views are refreshed both ways here, unlike
                    // handleData, which only shows them.
                    if (containerResult.getRes().getCoursePlayBackInfo() != null && containerResult.getRes().getCoursePlayBackInfo().getStatus() == 1) {
                        showPlaybackTip();
                    } else {
                        clPlaybackTip.setVisibility(View.GONE);
                    }

                    if (containerResult.getRes().getCourseTurntableInfo() != null) {
                        showGambleView(containerResult.getRes().getCourseTurntableInfo());
                    } else {
                        rlGamble.setVisibility(View.GONE);
                        blGambleTip.setVisibility(View.GONE);
                    }
                    // Restores the user's last tab once the rebuilt tabs are in place.
                    findLastPosition();
                }


            }
        });
    }

    public void onEvent(PaySuccessEvent event) {
        // After a payment the packages are reloaded, since what the user owns may have changed.
        getDataFromServer();
    }

    public void onEvent(FingerAccountEvent event) {
        if (event.getState() == FingerAccountEvent.State.LOGOUT_SUCCCESS) {
            // Logging out is the user's own step (settings, closing the account): the empty page
            // offers login without opening the login screen.
            Bundle args = new Bundle();
            args.putBoolean(RouterConfig.IndexPage.ROUTER_PARAM_NEED_SHOW_LOGIN, false);
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment2).navigate(R.id.to_emptyCourseFragment, args);
        }
    }

    public void onEvent(RefreshCoursePackageEvent event) {
        // Another screen asks for the package list to be reloaded.
        getDataFromServer();
    }
}
