/*
 * Shows the course tab's logged-out or empty state, and hands off to the study course page once
 * the user turns out to own course packages. onCreateView wires the views and registers for
 * events, then either shows a login prompt or calls getDataFromServer, depending on login. That
 * fetch observes the repository's package list for the current user id. An empty list keeps the
 * empty page with a trial-course prompt; a non-empty one switches the activity's pager to item 1
 * and navigates the nav host to the inner study fragment.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_common_base.account.event.FingerAccountEvent;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.config.RouterConfig;
import com.beltetor.kid.mainpage.bo.CoursePackageContainerBO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.order.event.PaySuccessEvent;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.ListUtils;

import java.util.Objects;

/**
 * 空课程页面
 */
public class EmptyCourseFragment extends Fragment {

    View mockStatusBar;
    SwipeRefreshLayout swipeRefreshLayout;
    CustomEmptyPageWidget emptyPageWidget;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_course, null);
        // Registered here and unregistered in onDestroyView, so events only arrive while the view
        // exists; the onEvent handlers touch view fields.
        EventBusUtil.register(this);
        mockStatusBar = view.findViewById(R.id.mock_status_bar);
        // Sizes the placeholder view to the status bar height so the content starts below it.
        mockStatusBar.getLayoutParams().height = DisplayUtil.getStatusBarHeight();
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataFromServer();
                // The spinner is cleared as soon as the request starts, not when the data arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        emptyPageWidget = view.findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                if (isUserLogin()) {
                    // When the widget reports that the network call succeeded, retry moves the
                    // activity's pager to item 0 instead of fetching again; only a failed call is
                    // re-requested. The cast assumes the host activity is IndexPageActivity.
                    if (emptyPageWidget.isNetWorkSuccess()) {
                        ((IndexPageActivity) getActivity()).viewPager.setCurrentItem(0);
                    } else {
                        getDataFromServer();
                    }
                } else {
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
                }

            }
        });
        // When logged out, the login route opens automatically unless the arguments say otherwise.
        // Without arguments the flag stays true; with arguments it takes the flag's value, which
        // Bundle.getBoolean returns as false when the key is absent.
        boolean needShowLogin;
        if (!isUserLogin()) {
            needShowLogin = true;
            if (getArguments() != null) {
                needShowLogin = getArguments().getBoolean(RouterConfig.IndexPage.ROUTER_PARAM_NEED_SHOW_LOGIN);
            }
            if (needShowLogin) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
            }
            emptyPageWidget.showEmpty("你还没有登录哦", "去登录");
            // Pull-to-refresh stays off while logged out; the LOGIN_SUCCESS handler turns it back
            // on.
            swipeRefreshLayout.setEnabled(false);
        } else {
            getDataFromServer();
            swipeRefreshLayout.setEnabled(true);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unRegister(this);
    }

    private boolean isUserLogin() {
        return FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin();
    }

    /**
     * 从服务器获取课程包列表数据
     */
    private void getDataFromServer() {
        // Each call adds a new observer tied to the fragment view's lifecycle, so observers are
        // dropped when the view is destroyed.
        MainPageRepository.getInstance().getCoursePackageList(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(getViewLifecycleOwner(), new EmptyPageObserver<CoursePackageContainerBO>(emptyPageWidget) {
            @Override
            protected void onSuccess(CoursePackageContainerBO coursePackageBOS) {
                if (ListUtils.isEmpty(coursePackageBOS.getCoursePackageList())) {
                    emptyPageWidget.showEmpty("T-T 你还没有课程哦", "获取体验课");
                    emptyPageWidget.setVisibility(View.VISIBLE);
                } else {
                    ((IndexPageActivity) Objects.requireNonNull(getActivity())).viewPager.setCurrentItem(1);
                    final NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment2);
                    Bundle bundle = new Bundle();
                    // putSerializable requires the container to be Serializable; the destination
                    // receives it under the key coursePackageList.
                    bundle.putSerializable("coursePackageList", coursePackageBOS);
                    // navigate throws when the action cannot be taken from the current
                    // destination, for example on a second successful fetch after the navigation
                    // already happened; the exception is printed and the callback ends normally.
                    try {
                        navController.navigate(R.id.to_studyCourseInnerFragment, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 支付成功
     */
    public void onEvent(PaySuccessEvent event) {
        getDataFromServer();
    }


    public void onEvent(FingerAccountEvent event) {
        // Only LOGIN_SUCCESS triggers a fetch; any other account state is ignored here.
        if (event.getState() == FingerAccountEvent.State.LOGIN_SUCCESS) {
            getDataFromServer();
            swipeRefreshLayout.setEnabled(true);
        }
    }

}
