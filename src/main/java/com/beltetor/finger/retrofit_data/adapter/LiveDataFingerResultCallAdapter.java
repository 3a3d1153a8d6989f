/*
 * Turns a Retrofit Call into LiveData of FingerResult: BEGIN at once, then either SUCCESS or two
 * posts, an error kind followed by ERROR. A 200 body must already be a FingerResult built by the
 * converter; a non-200 code or a transport failure gets a new result instead. A cancelled call
 * posts nothing after BEGIN.
 */
package com.beltetor.finger.retrofit_data.adapter;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.beltetor.finger.retrofit_data.FingerResult;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public final class LiveDataFingerResultCallAdapter<R>
        implements CallAdapter<R, LiveData<FingerResult<R>>> {
    private final Type responseType;

    LiveDataFingerResultCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<FingerResult<R>> adapt(final Call<R> call) {
        MutableLiveData<FingerResult<R>> liveDataResponse = new MutableLiveData<>();
        // postValue delivers on the main thread, so this works whichever thread adapt runs on.
        liveDataResponse.postValue(new FingerResult(FingerResult.State.BEGIN));
        call.enqueue(new LiveDataResponseCallCallback<>(liveDataResponse));
        return liveDataResponse;
    }

    private static class LiveDataResponseCallCallback<T> implements Callback<T> {
        private final MutableLiveData<FingerResult<T>> liveData;

        LiveDataResponseCallCallback(MutableLiveData<FingerResult<T>> liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (call.isCanceled()) return;
            // Anything but exactly 200, other 2xx codes included, counts as a network error and
            // the body is not read; so does a 200 with an empty body.
            if (response.code() != 200 || response.body() == null) {
                FingerResult<T> fingerResult = new FingerResult<T>();
                fingerResult.setNetworkCode(response.code());
                fingerResult.setCallState(FingerResult.State.NETWORK_ERROR);
                // The same object is posted twice with its state changed in between; postValue
                // keeps only the latest value pending, so observers may see just ERROR.
                liveData.postValue(fingerResult);
                fingerResult.setCallState(FingerResult.State.ERROR);
                liveData.postValue(fingerResult);
            } else {
                // The cast relies on the service declaring a FingerResult return type.
                FingerResult<T> result = (FingerResult<T>) response.body();
                if (result.getStatus() == 0) {
                    result.setCallState(FingerResult.State.SUCCESS);
                    liveData.postValue(result);
                } else {
                    result.setCallState(FingerResult.State.BIZ_ERROR);
                    liveData.postValue(result);
                    result.setCallState(FingerResult.State.ERROR);
                    liveData.postValue(result);
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (call.isCanceled()) return;
            FingerResult<T> result = new FingerResult<>(FingerResult.State.NETWORK_ERROR);
            // -1 marks a failure with no HTTP response, apart from any real HTTP code.
            result.setNetworkCode(-1);
            result.setMsg(t.getMessage());
            liveData.postValue(result);
            result.setCallState(FingerResult.State.ERROR);
            liveData.postValue(result);
        }
    }
}
