/*
 * Shows one course package's chapter list as a paged list and routes each tap on a chapter row to
 * navigation, a dialog or a toast, depending on that row's status. The package id, unlock flag and
 * lock info come from the fragment arguments. The load-more wrapper drives paging by calling back
 * into getDataFromServer, and each page from MainPageRepository is flattened into a mixed list of
 * unlock-time header strings and chapter rows, which the multi-type adapter draws through two
 * binders. The observer, the retry listener and the refresh-event handler all share pageIndex. The
 * add-teacher action saves an image, but only after a storage permission check made through
 * StudyCourseFragmentPermissionsDispatcher.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_recyclerview_multitype.plugin.loadmore.LoadMoreWrapper;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.mainpage.bo.ChapterUserInfoBO;
import com.beltetor.kid.mainpage.bo.ChapterUserInfoContainerBO;
import com.beltetor.kid.mainpage.bo.CourseLockInfo;
import com.beltetor.kid.mainpage.bo.CoursePackageChapterBO;
import com.beltetor.kid.mainpage.event.RefreshChapterListEvent;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.mainpage.ui.itemviewbinder.ChapterItemViewBinder;
import com.beltetor.kid.mainpage.ui.itemviewbinder.ChapterTitleItemViewBinder;
import com.beltetor.kid.mainpage.ui.widget.CourseLockDialog;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.utils.BitmapUtil;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.ListUtils;

import java.util.List;
import java.util.Objects;

import me.drakeet.multitype.MultiTypeAdapter;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class StudyCourseFragment extends Fragment {

    //课程id
    Long coursePackageId;
    //课程是否解锁
    Integer courseUnLocked;
    //课程锁定信息
    CourseLockInfo courseLockInfo;
    RecyclerView recyclerView;
    MultiTypeAdapter multiTypeAdapter;
    /**
     * Wraps multiTypeAdapter and is the adapter actually set on the RecyclerView; its item list is
     * what every page is appended to and what onEvent replaces.
     */
    LoadMoreWrapper loadMoreWrapper;
    /**
     * One observer shared by every paged request; it is built in initRecyclerView, so it exists
     * before the first load is triggered.
     */
    Observer<FingerResult<ChapterUserInfoContainerBO>> loadMoreObserver;

    CustomEmptyPageWidget emptyPageWidget;

    /**
     * One-based number of the next page to request; it advances only after a successful non-empty
     * page and is set back to 1 on retry and on refresh. The observer also reads it to tell a
     * first-page failure from a load-more failure.
     */
    int pageIndex = 1;
    /**
     * Rows asked for per request; it is 20 until a refresh event replaces it with the current item
     * count.
     */
    int pageSize = 20;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters: handleData must fill coursePackageId before any request is
        // made, and initRecyclerView must create loadMoreWrapper before the retry listener and the
        // reset below use it.
        View view = inflater.inflate(R.layout.fragment_study_course, null);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists; onEvent depends on this because it observes with getViewLifecycleOwner.
        EventBusUtil.register(this);
        handleData();
        recyclerView = view.findViewById(R.id.recycleview);
        initRecyclerView();

        emptyPageWidget = view.findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                // Starts again from the first page, so a failed first load is asked for again
                // instead of skipping ahead.
                pageIndex = 1;
                loadMoreWrapper.reset();
            }
        });

        // No direct request is made here; the first page is requested through the wrapper's load
        // listener.
        loadMoreWrapper.reset();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unRegister(this);
    }

    /**
     * Requires getArguments to be non-null. A missing coursePackageId or courseUnLocked key reads
     * as 0 under Bundle defaults, and an unlock flag of 0 makes every not-expired chapter tap show
     * the lock dialog.
     */
    private void handleData() {
        coursePackageId = getArguments().getLong("coursePackageId");
        courseUnLocked = getArguments().getInt("courseUnLocked");
        courseLockInfo = (CourseLockInfo) getArguments().getSerializable("courseLockInfo");
    }

    private void initRecyclerView() {
        multiTypeAdapter = new MultiTypeAdapter();
        //在此绑定usercourse列表需要的各种ItemViewBinder
        multiTypeAdapter.register(String.class, new ChapterTitleItemViewBinder());
        ChapterItemViewBinder chapterItemViewBinder = new ChapterItemViewBinder();
        chapterItemViewBinder.setOnChapterItemClickListener(new ChapterItemViewBinder.OnChapterItemClickListener() {
            @Override
            public void onAddTeacherClick(String url) {
                // Goes through the dispatcher, so saveBitmapToLocal runs only once the storage
                // permission is held.
                StudyCourseFragmentPermissionsDispatcher.saveBitmapToLocalWithPermissionCheck(StudyCourseFragment.this, url);
            }

            @Override
            public void onChapterItemClick(ChapterUserInfoBO item) {
                // The checks are tried in order: an add-teacher row (type 1) wins, then an expired
                // course (expireStatus 2), then a course not yet begun (0) or begun (1). For
                // example, an expired row with isBeginCourse 1 shows the purchase dialog and never
                // reaches the lock checks. A row matching none of these does nothing.
                if (item.getType() == 1) {
                    //加老师的
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/addTeacher")
                            .withLong("coursePackageId", item.getCoursePackageId())
                            .navigation();
                } else if (item.getExpireStatus() == 2) {
                    //过期了不能看
                    CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext());
                    confirmDialog.setTitle(" 您的课程已过期\n即刻购买享限时优惠").setCancel("取消").setConfirm("立即购买").setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                        @Override
                        public void onCancelClick() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick() {
                            confirmDialog.dismiss();
                            // Assumes the host is IndexPageActivity and switches its pager to the
                            // first page.
                            Objects.requireNonNull(((IndexPageActivity) getContext())).viewPager.setCurrentItem(0);
                        }
                    });
                    confirmDialog.show();
                }else if (item.getIsBeginCourse() == 0){
                    //未开课
                    if (courseUnLocked == 0){
                        //学员处于锁定状态
                        CourseLockDialog dialog = new CourseLockDialog(requireContext(), courseLockInfo);
                        dialog.show();
                        return;
                    }
                    if (courseUnLocked == 1){
                        ToastUtil.show(getContext(), "课程还未开始，您可以微信联系你的老师哦");
                    }
                } else if (item.getIsBeginCourse() == 1) {
                    if (courseUnLocked == 0){
                        //学员处于锁定状态
                        CourseLockDialog dialog = new CourseLockDialog(requireContext(), courseLockInfo);
                        dialog.show();
                        return;
                    }
                    // Once the learner is unlocked, lockStatus decides the result: 1 shows a toast
                    // with the row's unlockTimeDesc, 2 asks for the chapters to be done in order,
                    // and 0 opens the chapter detail with both ids.
                    if (item.getLockStatus() == 1) {
                        ToastUtil.show(getContext(), String.format("课程将于%S0点开始哦", item.getUnlockTimeDesc()));
                    } else if (item.getLockStatus() == 2) {
                        ToastUtil.show(getContext(), "请按顺序完成课程哦");
                    } else if (item.getLockStatus() == 0) {
                        FingerServiceFactory.getInstance().getFingerRouterService().build("/chapter/detail").withLong("coursePackageId", item.getCoursePackageId()).withLong("courseChapterId", item.getCourseChapterId()).navigation();
                    }
                }
            }
        });
        multiTypeAdapter.register(ChapterUserInfoBO.class, chapterItemViewBinder);

        //绑定view与数据
        pageIndex = 1;
        // The wrapper is given the RecyclerView as well as the inner adapter, and pageIndex is
        // reset just before it is created.
        loadMoreWrapper = new LoadMoreWrapper(getContext(), multiTypeAdapter, recyclerView);
        //加载更多的逻辑处理
        loadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onLoadMore(boolean isRetry) {
                // Both a normal load and a retry fetch the current pageIndex, so a retry after a
                // failure asks for the same page again, because pageIndex advances only on
                // success.
                getDataFromServer();
            }

            @Override
            public void onRetry(boolean isLoadMoreRetry) {
                getDataFromServer();
            }
        });
        //自定义各种状态下的view，需要xml文件
        View emptyDataViewHolder = LayoutInflater.from(getContext()).inflate(R.layout.viewholder_custom_empty_page, null);
        loadMoreWrapper.setEmptyDataViewHolder(emptyDataViewHolder);
        View firstLoadViewHolder = LayoutInflater.from(getContext()).inflate(R.layout.viewholder_custom_loading_page, null);
        loadMoreWrapper.setFirstLoadViewHolder(firstLoadViewHolder);

        recyclerView.setAdapter(loadMoreWrapper);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        loadMoreObserver = new Observer<FingerResult<ChapterUserInfoContainerBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<ChapterUserInfoContainerBO> chapterUserInfoContainerBOFingerResult) {
                // A success with an empty chapter list marks loading complete without advancing
                // pageIndex. Results that are neither success nor ERROR are ignored.
                if (chapterUserInfoContainerBOFingerResult.isSuccess()) {
                    emptyPageWidget.hide();
                    ChapterUserInfoContainerBO chapterUserInfoContainer = chapterUserInfoContainerBOFingerResult.getRes();
                    if (ListUtils.isEmpty(chapterUserInfoContainer.getCoursePackageChapterList())) {
                        loadMoreWrapper.showLoadComplete();
                    } else {
                        //取出课次以及每个课次下的课节列表
                        List<Object> items = Lists.newArrayList();
                        for (CoursePackageChapterBO coursePackageChapterBO : chapterUserInfoContainer.getCoursePackageChapterList()) {
                            if (!TextUtils.isEmpty(coursePackageChapterBO.getUnlockTimeDesc())) {
                                items.add(coursePackageChapterBO.getUnlockTimeDesc());
                            }
                            for (ChapterUserInfoBO chapterUserInfoBO : coursePackageChapterBO.getChapterUserInfoList()) {
                                chapterUserInfoBO.setIsBeginCourse(chapterUserInfoContainer.getIsBeginCourse());
                                chapterUserInfoBO.setExpireStatus(chapterUserInfoContainer.getExpireStatus());
                                chapterUserInfoBO.setUnlockTimeDesc(coursePackageChapterBO.getUnlockTimeDesc());
                                items.add(chapterUserInfoBO);
                            }
                        }
                        // Appends to the items already shown rather than replacing them.
                        loadMoreWrapper.addItems(items);
                        loadMoreWrapper.notifyDataSetChanged();
                        loadMoreWrapper.loadFinish();
                        pageIndex++;
                    }
                } else if (chapterUserInfoContainerBOFingerResult.getCallState() == FingerResult.State.ERROR) {
                    // pageIndex still at 1 means no page has loaded yet, so the error fills the
                    // whole page through the widget; otherwise only the load-more footer shows the
                    // error.
                    if (pageIndex == 1) {
                        //第一页失败
                        emptyPageWidget.showError(chapterUserInfoContainerBOFingerResult);
                    } else {
                        //加载更多失败
                        loadMoreWrapper.showLoadError();
                    }
                }
            }
        };
    }

    /**
     * Requests page pageIndex of pageSize rows for the current kid account; the result reaches
     * loadMoreObserver.
     */
    private void getDataFromServer() {
        // Each call observes a new LiveData with the fragment's view as owner, so the observer is
        // removed when the view is destroyed.
        MainPageRepository.getInstance().getChapterList(coursePackageId, pageIndex, pageSize, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(getViewLifecycleOwner(), loadMoreObserver);
    }

    /**
     * Reloads, in a single request from page 1, every row loaded so far for this package. Example:
     * two headers and twenty chapters on screen give pageSize 22.
     */
    public void onEvent(RefreshChapterListEvent event) {
        if (coursePackageId.equals(event.getCoursePackageId())) {
            pageSize = loadMoreWrapper.getItems().size();
            pageIndex = 1;
            // Uses its own observer rather than loadMoreObserver: failures are ignored here, and
            // there is no empty-list or first-page error handling.
            MainPageRepository.getInstance().getChapterList(coursePackageId, pageIndex, pageSize, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(getViewLifecycleOwner(), new Observer<FingerResult<ChapterUserInfoContainerBO>>() {
                @Override
                public void onChanged(@Nullable FingerResult<ChapterUserInfoContainerBO> containerResult) {
                    if (containerResult.isSuccess()) {
                        ChapterUserInfoContainerBO chapterUserInfoContainer = containerResult.getRes();
                        List<Object> items = Lists.newArrayList();
                        //取出课次以及每个课次下的课节列表
                        for (CoursePackageChapterBO coursePackageChapterBO : chapterUserInfoContainer.getCoursePackageChapterList()) {
                            if (!TextUtils.isEmpty(coursePackageChapterBO.getUnlockTimeDesc())) {
                                items.add(coursePackageChapterBO.getUnlockTimeDesc());
                            }
                            for (ChapterUserInfoBO chapterUserInfoBO : coursePackageChapterBO.getChapterUserInfoList()) {
                                chapterUserInfoBO.setIsBeginCourse(chapterUserInfoContainer.getIsBeginCourse());
                                chapterUserInfoBO.setExpireStatus(chapterUserInfoContainer.getExpireStatus());
                                chapterUserInfoBO.setUnlockTimeDesc(coursePackageChapterBO.getUnlockTimeDesc());
                                items.add(chapterUserInfoBO);
                            }
                        }
                        // Clearing before adding makes the result replace the list instead of
                        // appending to it.
                        loadMoreWrapper.getItems().clear();
                        loadMoreWrapper.addItems(items);
                        loadMoreWrapper.notifyDataSetChanged();
                        loadMoreWrapper.loadFinish();
                        // Leaves pageIndex at 2 and pageSize at the refreshed count, and later
                        // load-more requests use both.
                        pageIndex++;
                    }
                }
            });
        }
    }

    
    /**
     * Runs only through the dispatcher, with the permission already held. It loads the bitmap from
     * the url; the callback saves it under the app's external pictures directory, then offers to
     * open the external messaging app.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveBitmapToLocal(String url){
        BitmapUtil.getBitmapFromUrl(getContext(), url, new BitmapUtil.OnFinishListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                BitmapUtil.saveImageToGallery(getContext(), bitmap, requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                ToastUtil.show(getContext(), "图片复制成功\n正在跳转微信!");
                final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext());
                commonConfirmDialog.setTitle("是否跳转至微信").setCancel("取消").setConfirm("跳转").setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                    @Override
                    public void onCancelClick() {
                        commonConfirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick() {
                        commonConfirmDialog.dismiss();
                        // Checks that the package is installed before launching its launcher
                        // activity; otherwise it shows a toast and stops.
                        if (!OtherAppUtil.isAppInstall(getContext(), "com.tencent.mm")) {
                            ToastUtil.show(getContext(), "未检测到微信客户端");
                            return;
                        }
                        OtherAppUtil.openApp(getContext(), "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    }
                });
                commonConfirmDialog.show();
            }
        });
    }

    /**
     * Called by the dispatcher when the request is denied but the system would still allow a
     * rationale.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denied() {
        ToastUtil.show(getContext(), "您拒绝了我们访问您的相册，该功能不可用");
    }

    /**
     * Called by the dispatcher when a denial comes with no rationale allowed, meaning the user
     * chose not to be asked again.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void neverAsk() {
        ToastUtil.show(getContext(), "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every result; the dispatcher acts only on its own request code and ignores the
        // rest.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把点击了授权时的permission传到PermissionsDispathcer中去
        StudyCourseFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
