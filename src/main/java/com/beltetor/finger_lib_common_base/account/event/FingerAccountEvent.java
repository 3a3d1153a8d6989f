/*
 * Carries a login or logout outcome as a State value fixed at construction.
 */
package com.beltetor.finger_lib_common_base.account.event;

public class FingerAccountEvent {

    private State state;

    public FingerAccountEvent(State state){
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public enum  State{
        LOGIN_SUCCESS,LOGOUT_SUCCCESS
    }
}
