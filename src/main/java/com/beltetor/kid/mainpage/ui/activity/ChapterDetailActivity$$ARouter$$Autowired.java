/*
 * Copies the two route arguments from the launching Intent into a ChapterDetailActivity before it
 * reads them, keeping each field's current value as the fallback when its extra is missing.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChapterDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up on every injection, though the two long fields filled
    // here do not go through it.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChapterDetailActivity substitute = (ChapterDetailActivity)target;
    substitute.coursePackageId = substitute.getIntent().getLongExtra("coursePackageId", substitute.coursePackageId);
    if (null == substitute.coursePackageId) {
      Log.e("ARouter::", "The field 'coursePackageId' is null, in class '" + ChapterDetailActivity.class.getName() + "!");
    }
    substitute.courseChapterId = substitute.getIntent().getLongExtra("courseChapterId", substitute.courseChapterId);
    if (null == substitute.courseChapterId) {
      Log.e("ARouter::", "The field 'courseChapterId' is null, in class '" + ChapterDetailActivity.class.getName() + "!");
    }
  }
}
