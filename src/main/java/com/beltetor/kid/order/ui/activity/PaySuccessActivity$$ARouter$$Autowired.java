/*
 * Fills PaySuccessActivity's userId, coursePackageId and source from the launching Intent's extras
 * of the same names when inject is called. It logs an error for each field that is null after
 * assignment, and must run before the activity reads these fields.
 */
package com.beltetor.kid.order.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PaySuccessActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PaySuccessActivity substitute = (PaySuccessActivity)target;
    // getLongExtra takes and returns a primitive long. The field's current value, 0 by default, is
    // unboxed as the fallback, and the result is boxed back into the Long field.
    substitute.userId = substitute.getIntent().getLongExtra("userId", substitute.userId);
    if (substitute.userId == null) {
      Log.e("ARouter::", "The field 'userId' is null, in class '" + PaySuccessActivity.class.getName() + "!");
    }
    substitute.coursePackageId = substitute.getIntent().getLongExtra("coursePackageId", substitute.coursePackageId);
    if (substitute.coursePackageId == null) {
      Log.e("ARouter::", "The field 'coursePackageId' is null, in class '" + PaySuccessActivity.class.getName() + "!");
    }
    substitute.source = substitute.getIntent().getStringExtra("source");
    if (substitute.source == null) {
      Log.e("ARouter::", "The field 'source' is null, in class '" + PaySuccessActivity.class.getName() + "!");
    }
  }
}
