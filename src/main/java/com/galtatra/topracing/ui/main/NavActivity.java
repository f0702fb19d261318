/*
 * Lets the user pick a navigation app for the destination passed in as "lat" and "lon" extras by
 * MainActivity's showNavigationInfo. onCreate reads the extras and builds a bottom-sheet dialog,
 * which appears after a 500 ms delay. Any choice, or any other dismissal, closes the dialog and
 * finishes the activity.
 */
package com.galtatra.topracing.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galtatra.topracing.R;
import com.galtatra.topracing.utils.AMapUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class NavActivity extends Activity implements View.OnClickListener {

    private BottomSheetDialog mDialog;
    private String lat;
    private String lon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getExtras() must not be null here; the coordinates stay strings and go to AMapUtil
        // unchanged.
        lat = getIntent().getExtras().getString("lat");
        lon = getIntent().getExtras().getString("lon");
        initDialog();
    }

    private void initDialog() {
        mDialog = new BottomSheetDialog(this);
        // Inflated with a null root because the dialog supplies the parent once setContentView
        // runs.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_nav,null);
        TextView tv_navGaode = contentView.findViewById(R.id.tv_navGaode);
        TextView tv_navBaidu = contentView.findViewById(R.id.tv_navBaidu);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_navGaode.setOnClickListener(this);
        tv_navBaidu.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        mDialog.setContentView(contentView);
        // Dismissing by cancel, back or a touch outside finishes the activity, so no blank screen
        // stays behind.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NavActivity.this.finish();
            }
        });
        // Observable.timer emits on a background scheduler by default, so showing the dialog is
        // moved back to the UI thread.
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                NavActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.show();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_navGaode:
                // If the map app is missing, only a toast is shown and the dialog still closes.
                if (!AMapUtil.isInstallByRead("com.autonavi.minimap")) {
                    Toast.makeText(this, "高德地图不存在，请先安装", Toast.LENGTH_LONG).show();
                } else {
                    AMapUtil.goToNaviActivityByGaode(this, "com.galtatra.topracing", null, lat, lon, "0", "1");
                }
                mDialog.dismiss();
                break;
            case R.id.tv_navBaidu:
                if (!AMapUtil.isInstallByRead("com.baidu.BaiduMap")) {
                    Toast.makeText(this, "百度地图不存在，请先安装", Toast.LENGTH_LONG).show();
                } else {
                    AMapUtil.openBaiduMapToGuide(this, "", lat, lon);
                }
                mDialog.dismiss();
                break;
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
        }
        // Every click ends the activity, whichever branch ran.
        finish();
    }
}
