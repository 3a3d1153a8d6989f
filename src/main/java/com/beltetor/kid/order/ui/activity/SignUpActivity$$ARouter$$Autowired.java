/*
 * Copies the skuId route extra from the launching Intent into a SignUpActivity when inject is
 * called.
 */
package com.beltetor.kid.order.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SignUpActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SignUpActivity substitute = (SignUpActivity)target;
    // The field's current value, 0L by default, is the fallback, so a missing extra leaves skuId
    // at 0.
    substitute.skuId = substitute.getIntent().getLongExtra("skuId", substitute.skuId);
    if (null == substitute.skuId) {
      Log.e("ARouter::", "The field 'skuId' is null, in class '" + SignUpActivity.class.getName() + "!");
    }
  }
}
