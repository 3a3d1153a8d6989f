/*
 * A panel of redo and next buttons, each sized from the screen height, that forwards taps to an
 * OnRetryClickListener. Redo passes the current backStep, 1 unless setBackStep() changed it, and
 * next passes nothing; with no listener set, taps do nothing.
 */
package com.beltetor.kid.engine.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltetor.kid.R;
import com.beltetor.library.utils.DisplayUtil;

public class SmallRetry extends ConstraintLayout {
    RelativeLayout rlRedo;
    RelativeLayout rlNext;

    public SmallRetry(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view itself, so the findViewById calls in initView() find
        // its buttons.
        inflate(context, R.layout.widget_small_retry, this);
        initView();
    }

    /**
     * Read when redo is tapped, so it can be changed at any time.
     */
    int backStep = 1;

    public void setBackStep(int backStep) {
        this.backStep = backStep;
    }

    private void initView() {
        // Both ratios divide one dp2px value by another, so density mostly cancels and they come
        // to about 227/896 and 227/81; e.g. a 1080 px screen height gives buttons about 273 px
        // wide and 97 px high.
        float screenRate = DisplayUtil.dp2px(227) / (float) DisplayUtil.dp2px(896);
        float viewRate = DisplayUtil.dp2px(227) / (float) DisplayUtil.dp2px(81);
        rlRedo = findViewById(R.id.rl_redo);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rlRedo.getLayoutParams();
        lp.width = (int) (DisplayUtil.getRealScreenHeight() * screenRate);
        lp.height = (int) (lp.width / viewRate);
        rlRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onRedoClick(backStep);
                }
            }
        });
        rlNext = findViewById(R.id.rl_next);
        ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) rlNext.getLayoutParams();
        lp2.width = (int) (DisplayUtil.getRealScreenHeight() * screenRate);
        lp2.height = (int) (lp2.width / viewRate);
        rlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onNextClick();
                }
            }
        });
    }

    private OnRetryClickListener onClickListener;

    /**
     * This overloads View.setOnClickListener with a different parameter type, so the panel's own
     * View click listener is left untouched.
     */
    public void setOnClickListener(OnRetryClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnRetryClickListener {
        void onRedoClick(int backStep);

        void onNextClick();
    }
}
