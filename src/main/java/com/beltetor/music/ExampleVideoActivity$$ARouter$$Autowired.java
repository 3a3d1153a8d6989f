/*
 * Copies the three course ids from the intent extras into an ExampleVideoActivity that is passed
 * in as an Object. Each read uses the field's current value as its default, so an id missing from
 * the intent keeps its initial 0. A field found null afterwards is written to the log and not
 * thrown.
 */
package com.beltetor.music;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ExampleVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up again on every inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be an ExampleVideoActivity; any other object fails this cast.
    ExampleVideoActivity substitute = (ExampleVideoActivity)target;
    substitute.courseInfoId = substitute.getIntent().getLongExtra("courseInfoId", substitute.courseInfoId);

    if (null == substitute.courseInfoId) {
      Log.e("ARouter::", "The field 'courseInfoId' is null, in class '" + ExampleVideoActivity.class.getName() + "!");
    }

    substitute.coursePackageId = substitute.getIntent().getLongExtra("coursePackageId", substitute.coursePackageId);

    if (null == substitute.coursePackageId) {
      Log.e("ARouter::", "The field 'coursePackageId' is null, in class '" + ExampleVideoActivity.class.getName() + "!");
    }

    substitute.sectionId = substitute.getIntent().getLongExtra("sectionId", substitute.sectionId);

    if (null == substitute.sectionId) {
      Log.e("ARouter::", "The field 'sectionId' is null, in class '" + ExampleVideoActivity.class.getName() + "!");
    }

  }
}
