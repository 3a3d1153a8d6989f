/*
 * Copies the launching intent's extras into the seven Long id fields of a ContainerActivity passed
 * in as target. Each field is read under the name given in its Autowired annotation, and its
 * current value is the fallback when the extra is missing. A field therefore keeps its declared 0L
 * unless the intent carries that key.
 */
package com.beltetor.kid.engine.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ContainerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up again from the router on every inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ContainerActivity, or this cast throws ClassCastException.
    ContainerActivity substitute = (ContainerActivity)target;
    // The key is spelled "coursePackAgeId" with a capital A, matching the field's annotation, so a
    // caller must use that exact spelling. For example, an intent with no such extra leaves
    // coursePackageId at 0.
    substitute.coursePackageId = substitute.getIntent().getLongExtra("coursePackAgeId", substitute.coursePackageId);
    if (null == substitute.coursePackageId) {
      
      Log.e("ARouter::", "The field 'coursePackageId' is null, in class '" + ContainerActivity.class.getName() + "!");
    }
    substitute.courseId = substitute.getIntent().getLongExtra("courseId", substitute.courseId);
    if (null == substitute.courseId) {
      
      Log.e("ARouter::", "The field 'courseId' is null, in class '" + ContainerActivity.class.getName() + "!");
    }
    substitute.chapterId = substitute.getIntent().getLongExtra("chapterId", substitute.chapterId);
    if (null == substitute.chapterId) {
      
      Log.e("ARouter::", "The field 'chapterId' is null, in class '" + ContainerActivity.class.getName() + "!");
    }
    substitute.courseChapterId = substitute.getIntent().getLongExtra("courseChapterId", substitute.courseChapterId);
    if (null == substitute.courseChapterId) {
      
      Log.e("ARouter::", "The field 'courseChapterId' is null, in class '" + ContainerActivity.class.getName() + "!");
    }
    substitute.sectionId = substitute.getIntent().getLongExtra("sectionId", substitute.sectionId);
    if (null == substitute.sectionId) {
      
      Log.e("ARouter::", "The field 'sectionId' is null, in class '" + ContainerActivity.class.getName() + "!");
    }
    substitute.courseSectionId = substitute.getIntent().getLongExtra("courseSectionId", substitute.courseSectionId);
    if (null == substitute.courseSectionId) {
      
      Log.e("ARouter::", "The field 'courseSectionId' is null, in class '" + ContainerActivity.class.getName() + "!");
    }
    substitute.branchId = substitute.getIntent().getLongExtra("branchId", substitute.branchId);
    if (null == substitute.branchId) {
      
      Log.e("ARouter::", "The field 'branchId' is null, in class '" + ContainerActivity.class.getName() + "!");
    }
  }
}
