/*
 * Copies the "goWhichTab" integer extra of the launching intent into CompleteInfoActivity's
 * goWhichTab field, passing the field's current value as the default so it survives when the extra
 * is missing.
 */
package com.beltetor.kid.login.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CompleteInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a CompleteInfoActivity, or this cast throws ClassCastException.
    CompleteInfoActivity substitute = (CompleteInfoActivity)target;
    substitute.goWhichTab = substitute.getIntent().getIntExtra("goWhichTab", substitute.goWhichTab);

    if (null == substitute.goWhichTab) {
      Log.e("ARouter::", "The field 'goWhichTab' is null, in class '" + CompleteInfoActivity.class.getName() + "!");
    }
  }
}
