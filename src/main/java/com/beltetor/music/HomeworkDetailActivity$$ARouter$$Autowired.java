/*
 * Fills HomeworkDetailActivity's courseInfoId, coursePackageId and sectionId from the long extras
 * of the same names in its launching intent. Each read falls back to the field's current value, so
 * a missing extra keeps the 0L default, and a null field is logged under the "ARouter::" tag.
 */
package com.beltetor.music;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HomeworkDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a HomeworkDetailActivity; any other object fails this cast with a
    // ClassCastException.
    HomeworkDetailActivity substitute = (HomeworkDetailActivity)target;
    // getLongExtra takes a primitive default, so the boxed field is unboxed here and must be
    // non-null before inject runs, which its 0L initializer ensures.
    substitute.courseInfoId = substitute.getIntent().getLongExtra("courseInfoId", substitute.courseInfoId);
    if (null == substitute.courseInfoId) {
      Log.e("ARouter::", "The field 'courseInfoId' is null, in class '" + HomeworkDetailActivity.class.getName() + "!");
    }
    substitute.coursePackageId = substitute.getIntent().getLongExtra("coursePackageId", substitute.coursePackageId);
    if (null == substitute.coursePackageId) {
      Log.e("ARouter::", "The field 'coursePackageId' is null, in class '" + HomeworkDetailActivity.class.getName() + "!");
    }
    substitute.sectionId = substitute.getIntent().getLongExtra("sectionId", substitute.sectionId);
    if (null == substitute.sectionId) {
      Log.e("ARouter::", "The field 'sectionId' is null, in class '" + HomeworkDetailActivity.class.getName() + "!");
    }
  }
}
