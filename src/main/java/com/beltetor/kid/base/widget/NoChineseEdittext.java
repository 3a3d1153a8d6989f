package com.beltetor.kid.base.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;

/**
 * 粘贴时过滤中文和表情的EditText
 */

public class NoChineseEdittext extends AppCompatEditText {

    public NoChineseEdittext(Context context) {
        super(context);
    }

    public NoChineseEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoChineseEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            //粘贴
            ClipboardManager clipboardManager = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);//获取系统剪贴板
            String content = clipboardManager.getText().toString();
            Log.e("xxh", content);
            content = content.replaceAll("[\u4e00-\u9fa5]", "");//过滤中文
            content = content.replaceAll("[^\\u0000-\\uFFFF]", "");//过滤emoji表情
            Log.e("xxh", content);
            clipboardManager.setText(content);
        }
        return super.onTextContextMenuItem(id);
    }
}
