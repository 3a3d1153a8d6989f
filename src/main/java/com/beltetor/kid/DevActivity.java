/*
 * Developer screen with one text field and a button that opens TestWebViewActivity, passing the
 * typed text as the "testWebView" extra.
 */
package com.beltetor.kid;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;

public class DevActivity extends FingerBaseAppCompatActivity {
    EditText etInput;
    Button btnJump;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);
        initView();

    }

    private void initView() {
        etInput = findViewById(R.id.et_input);
        btnJump = findViewById(R.id.btn_jump);

        btnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DevActivity.this,TestWebViewActivity.class);

                // The text is read on each click, so whatever is typed at that moment is sent,
                // even when it is empty.
                i.putExtra("testWebView",etInput.getText().toString());
                startActivity(i);
            }
        });
    }
}
