/*
 * Process-wide registry for the account, router and kids account services that other modules read.
 * Host code installs implementations through the setters. While nothing is set, the account and
 * router getters fall back to an empty account service or the ARouter-backed default router,
 * whereas the kids getter returns null until it is set.
 */
package com.beltetor.finger_lib_common_base;

import com.beltetor.finger_lib_common_base.account.service.FingerAccountService;
import com.beltetor.finger_lib_common_base.account.service.FingerAccountServiceEmptyImpl;
import com.beltetor.finger_lib_common_base.account.service.FingerAccountServiceForKids;
import com.beltetor.finger_lib_common_base.account.service.FingerRouterService;
import com.beltetor.finger_lib_common_base.account.service.FingerRouterServiceDefaultImpl;

public class FingerServiceFactory {

    private static FingerServiceFactory instance;
    private FingerAccountService fingerAccountService;
    private FingerRouterService fingerRouterService;

    //kids 账号服务兼容代码
    private FingerAccountServiceForKids fingerAccountServiceForKids;

    public static FingerServiceFactory getInstance() {
        // Lazy creation with a second null check inside the class lock, so two first callers
        // racing here still create one instance.
        if (instance == null) {
            synchronized (FingerServiceFactory.class){
                if(instance==null){
                    instance = new FingerServiceFactory();
                }
            }
        }
        return instance;
    }

    public FingerAccountService getFingerAccountService() {
        // The fallback is created anew on each call and never stored, so a later setter still
        // takes effect.
        if(fingerAccountService==null){
            return new FingerAccountServiceEmptyImpl();
        }
        return fingerAccountService;
    }

    public void setFingerAccountService(FingerAccountService fingerAccountService) {
        this.fingerAccountService = fingerAccountService;
    }

    public FingerRouterService getFingerRouterService() {
        if(fingerRouterService==null){
            return new FingerRouterServiceDefaultImpl();
        }
        return fingerRouterService;
    }

    public void setFingerRouterService(FingerRouterService fingerRouterService) {
        this.fingerRouterService = fingerRouterService;
    }

    public FingerAccountServiceForKids getFingerAccountServiceForKids() {
        // No fallback here: callers get null until setFingerAccountServiceForKids runs.
        return fingerAccountServiceForKids;
    }

    public void setFingerAccountServiceForKids(FingerAccountServiceForKids fingerAccountServiceForKids) {
        this.fingerAccountServiceForKids = fingerAccountServiceForKids;
    }
}
