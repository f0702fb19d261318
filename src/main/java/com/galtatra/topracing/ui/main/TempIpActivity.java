/*
 * Screen that takes a temporary login IP from a text field and opens MainActivity with it in the
 * "ipValue" extra. initData finds the field that the button listener from initControl reads.
 */
package com.galtatra.topracing.ui.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galtatra.topracing.R;
import com.galtatra.topracing.ui.BaseActivity;

/**
 * Description: 临时的登陆ip
 */
public class TempIpActivity extends BaseActivity {

    private EditText et_ipInput;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_temp_ip);
    }

    @Override
    protected void initData() {
        et_ipInput = findViewById(R.id.et_ipInput);
    }

    @Override
    protected void initControl() {
        findViewById(R.id.bt_goMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace is trimmed first, so input of only spaces counts as empty and shows
                // the prompt toast instead of opening MainActivity.
                String ip = et_ipInput.getText().toString().trim();
                if(TextUtils.isEmpty(ip)){
                    showToast("请输入临时ip");
                }else{
                    Intent intent = new Intent(mContext,MainActivity.class);
                    intent.putExtra("ipValue",ip);
                    startActivity(intent);
                }
            }
        });
    }
}
