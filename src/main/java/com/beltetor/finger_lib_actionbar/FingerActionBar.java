/*
 * A custom action bar view that inflates finger_action_bar into itself and offers a centre title,
 * left and right text, and left and right images. Both constructors run initView first, which
 * fills the five view fields that every setter and getter uses. The attribute constructor then
 * applies FingerActionBar styleable values: texts and images only when given, and a bold or normal
 * typeface on each text. Click handling is left to callers through the listener setters, and the
 * getters hand out the live views for anything else.
 */
package com.beltetor.finger_lib_actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FingerActionBar extends RelativeLayout {

    public FingerActionBar(Context context) {
        super(context);
        // No attributes are read here, so the inflated views keep their content and typeface.
        initView(context);
    }

    public FingerActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must come first because the setters below write into the views it looks up.
        initView(context);
        if (attrs != null) {
            // The TypedArray is recycled once every attribute has been read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FingerActionBar);
            String centerText = typedArray.getString(R.styleable.FingerActionBar_centerText);
            String leftText = typedArray.getString(R.styleable.FingerActionBar_leftText);
            String rightText = typedArray.getString(R.styleable.FingerActionBar_rightText);
            // A missing image attribute reads as 0, which the checks below treat as "no image".
            int leftImage = typedArray.getResourceId(R.styleable.FingerActionBar_leftImage, 0);
            int rightImage = typedArray.getResourceId(R.styleable.FingerActionBar_rightImage, 0);

            // A missing text attribute reads as null, so the inflated text is kept rather than
            // cleared.
            if (centerText != null)
                setCenterText(centerText);
            if (leftText != null)
                setLeftText(leftText);
            if (rightText != null)
                setRightText(rightText);
            if (leftImage > 0)
                setLeftImage(leftImage);
            if (rightImage > 0)
                setRightImage(rightImage);

            // Defaults are bold for the centre and normal for the sides, and the typeface is
            // always set, even when none of these attributes is given.
            boolean centerTextBold = typedArray.getBoolean(R.styleable.FingerActionBar_centerTextBold, true);
            boolean leftTextBold = typedArray.getBoolean(R.styleable.FingerActionBar_leftTextBold, false);
            boolean rightTextBold = typedArray.getBoolean(R.styleable.FingerActionBar_rightTextBold, false);
            // defaultFromStyle yields the default font family, so any typeface set on these views
            // before this point is replaced.
            tvCenterText.setTypeface(Typeface.defaultFromStyle(centerTextBold ? Typeface.BOLD : Typeface.NORMAL));
            tvLeftText.setTypeface(Typeface.defaultFromStyle(leftTextBold ? Typeface.BOLD : Typeface.NORMAL));
            tvRightText.setTypeface(Typeface.defaultFromStyle(rightTextBold ? Typeface.BOLD : Typeface.NORMAL));
            typedArray.recycle();


        }
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this layout.
        inflate(context, R.layout.finger_action_bar, this);
        tvCenterText = findViewById(R.id.tv_center_text);
        tvLeftText = findViewById(R.id.tv_left_text);
        tvRightText = findViewById(R.id.tv_rigth_text);
        ivLeftImage = findViewById(R.id.iv_left_image);
        ivRightImage = findViewById(R.id.iv_rigth_image);
    }

    public void setCenterText(String centerText) {
        tvCenterText.setText(centerText);
    }

    /**
     * The resource id must name a drawable. The constructor calls this only for ids above 0.
     */
    public void setLeftImage(int resId) {
        ivLeftImage.setImageResource(resId);
    }

    public void setRightImage(int resId) {
        ivRightImage.setImageResource(resId);
    }

    public void setLeftText(String leftText) {
        tvLeftText.setText(leftText);
    }

    public void setRightText(String rightText) {
        tvRightText.setText(rightText);
    }

    /**
     * Each listener setter replaces any listener set before on that view.
     */
    public void setRightImageClickListener(OnClickListener onClickListener) {
        ivRightImage.setOnClickListener(onClickListener);
    }

    public void setLeftImageClickListener(OnClickListener onClickListener) {
        ivLeftImage.setOnClickListener(onClickListener);
    }

    public void setRightTextClickListener(OnClickListener onClickListener) {
        tvRightText.setOnClickListener(onClickListener);
    }

    public void setLeftTextClickListener(OnClickListener onClickListener) {
        tvLeftText.setOnClickListener(onClickListener);
    }

    /**
     * The getters return the views themselves, so changes made through them show at once.
     */
    public TextView getCenterTextView() {
        return tvCenterText;
    }
    public TextView getLeftTextView() {
        return tvLeftText;
    }
    public TextView getRightTextView () {
        return tvRightText;
    }
    public ImageView getLeftImageView() {
        return ivLeftImage;
    }
    public ImageView getRightImageView() {
        return ivRightImage;
    }

    /**
     * These stay null until initView runs and are not reassigned afterwards.
     */
    private TextView tvCenterText;
    private TextView tvLeftText;
    private TextView tvRightText;
    private ImageView ivLeftImage;
    private ImageView ivRightImage;

}
