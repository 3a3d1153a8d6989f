/*
 * Carries one API call's outcome through the data layer: the server's business status code, the
 * HTTP code, a lifecycle state, a message and the typed payload. The call adapter moves a result
 * from BEGIN to SUCCESS, or through NETWORK_ERROR or BIZ_ERROR to ERROR, and observers read
 * isSuccess and isFailure from that state.
 */
package com.beltetor.finger.retrofit_data;

import java.io.Serializable;

public class FingerResult<T> implements Serializable {

    /**
     * The call adapter reads zero as business success and any other value as BIZ_ERROR.
     */
    private int status = 0;  //后端返回的状态码
    private int networkCode = 200; //通讯层面的状态码
    private State callState;
    private String msg;
    private T res;

    public enum State {
        BEGIN, //开始
        SUCCESS, //成功
        /**
         * Posted as the last state, after NETWORK_ERROR or BIZ_ERROR.
         */
        ERROR, //结束
        NETWORK_ERROR,  //网络报错
        BIZ_ERROR, //业务错误
    }

    public FingerResult() {
    }

    public FingerResult(State callState) {
        this.callState = callState;
    }

    public FingerResult(T res) {
        callState = State.SUCCESS;
        this.res = res;
    }

    public State getCallState() {
        return callState;
    }

    public void setCallState(State callState) {
        this.callState = callState;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNetworkCode() {
        return networkCode;
    }

    public void setNetworkCode(int networkCode) {
        this.networkCode = networkCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getRes() {
        return res;
    }

    public void setRes(T res) {
        this.res = res;
    }

    public boolean isSuccess() {
        return callState == FingerResult.State.SUCCESS;
    }

    /**
     * True for every state except SUCCESS and BEGIN, so a result with no state set (null) also
     * counts as a failure.
     */
    public boolean isFailure() {
        return !isSuccess() &&
                callState != FingerResult.State.BEGIN;
    }

    /**
     * Copies status, network code, state and message but not the payload, so the copy's getRes()
     * returns null.
     */
    public static FingerResult copyStatus(FingerResult fingerResult) {
        FingerResult result = new FingerResult();
        result.setNetworkCode(fingerResult.getNetworkCode());
        result.setStatus(fingerResult.getStatus());
        result.setCallState(fingerResult.getCallState());
        result.setMsg(fingerResult.getMsg());
        return result;
    }

    /**
     * Leaves callState null, so isFailure() returns true for this result.
     */
    public static FingerResult networkError(int networkCode, String msg) {
        FingerResult result = new FingerResult();
        result.setNetworkCode(networkCode);
        result.setMsg(msg);
        return result;
    }
}
