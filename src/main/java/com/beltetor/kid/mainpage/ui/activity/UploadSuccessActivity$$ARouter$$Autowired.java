/*
 * Fills UploadSuccessActivity's three Long id fields from the launch Intent extras with the same
 * key names when ARouter injects into that activity. The target passed in must be an
 * UploadSuccessActivity, or the cast fails. After each read the field is checked for null, and an
 * error is logged if it is.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UploadSuccessActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UploadSuccessActivity substitute = (UploadSuccessActivity)target;
    // The field's current value is the fallback. Example: with no "courseInfoId" extra, the field
    // keeps its initial 0.
    substitute.courseInfoId = substitute.getIntent().getLongExtra("courseInfoId", substitute.courseInfoId);
    if (null == substitute.courseInfoId) {
      Log.e("ARouter::", "The field 'courseInfoId' is null, in class '" + UploadSuccessActivity.class.getName() + "!");
    }
    substitute.coursePackageId = substitute.getIntent().getLongExtra("coursePackageId", substitute.coursePackageId);
    if (null == substitute.coursePackageId) {
      Log.e("ARouter::", "The field 'coursePackageId' is null, in class '" + UploadSuccessActivity.class.getName() + "!");
    }
    substitute.sectionId = substitute.getIntent().getLongExtra("sectionId", substitute.sectionId);
    if (null == substitute.sectionId) {
      Log.e("ARouter::", "The field 'sectionId' is null, in class '" + UploadSuccessActivity.class.getName() + "!");
    }
  }
}
