/*
 * A LiveData Observer for FingerResult values that drives an EmptyPageWidgetInterface from the
 * call state. BEGIN shows loading, ERROR shows the error page, and SUCCESS hides the widget, then
 * passes the result's payload to the subclass's onSuccess. onBegin and onError are public and can
 * be overridden to change how the widget reacts.
 */
package com.beltetor.finger_lib_livedata_emptypage;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.beltetor.finger.retrofit_data.FingerResult;

public abstract class EmptyPageObserver<T> implements Observer<FingerResult<T>> {
    private EmptyPageWidgetInterface emptyPageWidget;

    /**
     * @param emptyPageWidget 根据请求状态显示加载中、错误或隐藏的页面
     */
    public EmptyPageObserver(EmptyPageWidgetInterface emptyPageWidget) {
        this.emptyPageWidget = emptyPageWidget;
    }

    @Override
    public void onChanged(@Nullable FingerResult<T> fingerResult) {
        // Any state other than these three leaves both the widget and the subclass untouched.
        if (fingerResult.getCallState() == FingerResult.State.BEGIN) {
            onBegin(fingerResult);
        } else if (fingerResult.getCallState() == FingerResult.State.ERROR) {
            onError(fingerResult);
        } else if (fingerResult.getCallState() == FingerResult.State.SUCCESS) {
            // Hiding runs before onSuccess, so nothing the subclass shows on the widget inside
            // onSuccess is undone by this call.
            emptyPageWidget.hide();
            onSuccess(fingerResult.getRes());
        }
    }

    public void onError(FingerResult<T> fingerResult) {
        emptyPageWidget.showError(fingerResult);
    }

    public void onBegin(FingerResult<T> fingerResult) {
        emptyPageWidget.showLoading(fingerResult);
    }

    protected abstract void onSuccess(T data);

}
