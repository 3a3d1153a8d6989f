/*
 * Static helpers that start one-shot property animations on views: choice feedback, scale pulses
 * and a slide-in. Each method builds its ObjectAnimators, groups them in an AnimatorSet where
 * needed and starts them at once. Several report completion through OnAnimFinishListener from
 * onAnimationEnd. The static animatorSet field is used only by showScaleAnim and stopScaleAnim, so
 * stopScaleAnim cancels the most recent scale pulse.
 */
package com.beltetor.kid.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.view.View;

import com.beltetor.library.utils.DisplayUtil;

public class AnimUtils {
    /**
     * 学习后选择choose动画
     */
    public static void branchSelectedAnim(View view, @Nullable final OnAnimFinishListener listener) {
        // The keyframes are spread evenly over the 800 ms, giving five steps of 160 ms each: a
        // swing to 10, -20, 20 and -10 degrees, then back to 0.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 10f, -20f, 20f, -10f, 0.f);
        rotation.setDuration(800);
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is nullable; passing null means the caller needs no completion
                // signal.
                if (listener != null) {
                    listener.OnAnimFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotation.start();
    }


    /**
     * 选对之后的动画
     */
    public static void chooseRightAnim(View view, final View icon, @Nullable final OnAnimFinishListener listener) {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(icon, "alpha", 0, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(icon, "scaleX", 1.5f, 1.f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(icon, "scaleY", 1.5f, 1.f);

        // This wobble runs on view by itself and has no listener. Completion is reported by the
        // icon set below, which also lasts 800 ms, so both end together.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 10f, -20f, 20f, -10f, 0.f);
        rotation.setDuration(800);
        rotation.start();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon becomes visible only when the set starts, so it appears fading in from
                // alpha 0 and shrinking from 1.5x to 1x.
                icon.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.OnAnimFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.setDuration(800);
        animatorSet.start();

    }

    /**
     * 选错时的动画
     */
    public static void chooseErrorAnim(View view, final View icon) {
        // Five keyframes over 500 ms give four steps of 125 ms: left by 2, right to 4, left to -4,
        // then back to 0, with offsets computed by DisplayUtil.dp2px.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0, -DisplayUtil.dp2px(2), DisplayUtil.dp2px(4), -DisplayUtil.dp2px(4), 0);
        translationX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the icon once the shake ends, so it shows only for the 500 ms of movement.
                icon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        translationX.setDuration(500);
        translationX.start();
    }

    /**
     * 连音练习，选择之后放大
     */
    public static void ligatureItemSelected(View view, @Nullable final OnAnimFinishListener listener) {
        // Grows view to 1.3x in 300 ms and leaves it there; ligatureItemReset reverses this in 100
        // ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.OnAnimFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(objectAnimator, objectAnimator2);
        animatorSet.setDuration(300);
        animatorSet.start();

    }

    /**
     * 连音练习，选择之后恢复
     */
    public static void ligatureItemReset(View view) {
        // Always starts from 1.3 whatever the current scale is, so a view that was not enlarged
        // first jumps to 1.3x before it shrinks.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2);
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    //显示小的重录按钮
    public static void showSmallRetry(View smallRetry) {
        // Slides smallRetry from 500 pixels below its laid-out position up to 0 in 250 ms.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(smallRetry, "translationY", 500f, 0f);
        translationY.setDuration(250);
        translationY.start();
    }

    /**
     * Seven keyframes over 1960 ms make six steps of about 327 ms, so each pulse to ratio and back
     * takes about 653 ms.
     */
    public static void showScaleAnim(View view, float ratio) {
        //三次放大缩小
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, ratio, 1f, ratio, 1f, ratio, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, ratio, 1f, ratio, 1f, ratio, 1f);

        // Overwrites the shared field, so after a second call before stopScaleAnim, the earlier
        // set keeps running and cancel can no longer reach it.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(1960);
        animatorSet.start();
    }

    static AnimatorSet animatorSet;

    public static void stopScaleAnim() {
        // Null until showScaleAnim has run at least once, hence the check.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public interface OnAnimFinishListener {
        void OnAnimFinish();
    }
}
