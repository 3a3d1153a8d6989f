/*
 * Contract for a view that can show a request's loading, error and empty states, or be hidden.
 */
package com.beltetor.finger_lib_livedata_emptypage;

import com.beltetor.finger.retrofit_data.FingerResult;

public interface EmptyPageWidgetInterface {

    void showLoading(FingerResult fingerResult);

    void hide();

    void showError(FingerResult fingerResult);

    void showEmpty();
}
