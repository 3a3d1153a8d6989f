/*
 * Copies the launching Intent's extras into PayFailActivity's tradeOrderCode and payWay fields
 * when inject is called, and logs an error for each field still null afterwards. It must run
 * before those fields are read by the status check.
 */
package com.beltetor.kid.order.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PayFailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PayFailActivity substitute = (PayFailActivity)target;
    substitute.tradeOrderCode = substitute.getIntent().getStringExtra("tradeOrderCode");
    if (substitute.tradeOrderCode == null) {
      Log.e("ARouter::", "The field 'tradeOrderCode' is null, in class '" + PayFailActivity.class.getName() + "!");
    }
    // If the Intent has no payWay extra, the field's current value is the fallback, which is 0
    // unless it was already set.
    substitute.payWay = substitute.getIntent().getIntExtra("payWay", substitute.payWay);
    if (substitute.payWay == null) {
      Log.e("ARouter::", "The field 'payWay' is null, in class '" + PayFailActivity.class.getName() + "!");
    }
  }
}
