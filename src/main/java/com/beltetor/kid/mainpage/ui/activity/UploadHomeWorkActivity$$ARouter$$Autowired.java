/*
 * Copies route extras into the activity's Autowired fields. inject must run before initView reads
 * them. Each Long field's current value, 0L from its initializer, is the default when an extra is
 * missing. For picPath, the "picturePath" extra is read and an error is logged when it is absent.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UploadHomeWorkActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UploadHomeWorkActivity substitute = (UploadHomeWorkActivity)target;
    // The extra is read as a primitive long and boxed back into the field.
    substitute.courseInfoId = substitute.getIntent().getLongExtra("courseInfoId", substitute.courseInfoId);
    if (null == substitute.courseInfoId) {
      Log.e("ARouter::", "The field 'courseInfoId' is null, in class '" + UploadHomeWorkActivity.class.getName() + "!");
    }
    substitute.coursePackageId = substitute.getIntent().getLongExtra("coursePackageId", substitute.coursePackageId);
    if (null == substitute.coursePackageId) {
      Log.e("ARouter::", "The field 'coursePackageId' is null, in class '" + UploadHomeWorkActivity.class.getName() + "!");
    }
    substitute.sectionId = substitute.getIntent().getLongExtra("sectionId", substitute.sectionId);
    if (null == substitute.sectionId) {
      Log.e("ARouter::", "The field 'sectionId' is null, in class '" + UploadHomeWorkActivity.class.getName() + "!");
    }
    // getStringExtra returns null when the extra is missing, and the check below logs that.
    substitute.picPath = substitute.getIntent().getStringExtra("picturePath");
    if (null == substitute.picPath) {
      Log.e("ARouter::", "The field 'picPath' is null, in class '" + UploadHomeWorkActivity.class.getName() + "!");
    }
  }
}
