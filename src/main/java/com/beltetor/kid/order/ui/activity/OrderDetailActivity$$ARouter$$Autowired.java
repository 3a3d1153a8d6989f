/*
 * Copies the "tradeOrderCode" string extra from an OrderDetailActivity's launching intent into its
 * tradeOrderCode field when inject is called with that activity. A missing extra leaves the field
 * null and only logs an error under the "ARouter::" tag.
 */
package com.beltetor.kid.order.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderDetailActivity substitute = (OrderDetailActivity)target;
    substitute.tradeOrderCode = substitute.getIntent().getStringExtra("tradeOrderCode");
    if (null == substitute.tradeOrderCode) {
      Log.e("ARouter::", "The field 'tradeOrderCode' is null, in class '" + OrderDetailActivity.class.getName() + "!");
    }
  }
}
