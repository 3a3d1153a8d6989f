package com.beltetor.finger.retrofit_data.adapter;

import android.arch.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Serves service methods that return LiveData&lt;FingerResult&lt;X&gt;&gt;: the whole FingerResult type is
 * the response type, so the converter builds the FingerResult that the adapter reads.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData return type must be parameterized");
        }
        return new LiveDataFingerResultCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }
}
