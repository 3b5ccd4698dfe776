/*
 * Launch screen: shows the app version and, until the user has accepted the terms once, a
 * non-cancelable agreement dialog with tappable user-agreement and privacy-policy titles.
 * Acceptance is remembered by the presence of the "open" preference key. After acceptance, agree()
 * starts the analytics and ad SDKs and a chain of requests: openPhone reports the launch,
 * getloginInf reloads member data from a stored token, and getControlInfo reads the pay and ad
 * switches. Each step moves on to the next on success, abnormal reply or error, so a failed
 * request does not stall startup. The chain ends either in a splash ad or in toMain, which opens
 * MainActivity and closes this screen.
 */
package com.xj.civil_two.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.umeng.commonsdk.UMConfigure;
import com.xj.civil_two.Basics;
import com.xj.civil_two.Csj;
import com.xj.civil_two.MyApplication;
import com.xj.civil_two.R;
import com.xj.civil_two.tools.AppSharedUtil;
import com.xj.civil_two.tools.Bean;
import com.xj.civil_two.tools.DeviceIdUtil;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * initLayout, topView, initView, AdjustmentUI, requestData and setClick are overrides of the
 * Basics base class; here requestData and setClick are empty.
 */
public class OpenActivity extends Basics {

    private static final int AD_TIME_OUT = 4000;
    private TextView edition;
    private LinearLayout mSplashHalfSizeLayout;
    private FrameLayout mSplashContainer;
    private String TAG = "OpenActivity";

    @Override
    protected int initLayout() {
        return R.layout.activity_open;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature and fullscreen flag are set before super.onCreate, since
        // requestWindowFeature fails once content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The decision rests only on whether the "open" key exists; the stored value is never
        // read.
        if (!hasAgreed()) {
            startDialog();
        } else {
            agree();
        }
    }

    @Override
    protected boolean topView() {
        return false;
    }

    @Override
    public void initView() {
        edition = findViewById(R.id.edition);
        mSplashHalfSizeLayout = findViewById(R.id.splash_half_size_layout);

        mSplashContainer = findViewById(R.id.splash_container_half_size);
    }

    @Override
    public void AdjustmentUI() {
        edition.setText("V." + MyApplication.getVersionName());
    }

    @Override
    public void requestData() {
    }

    @Override
    public void setClick() {
    }

    private void startDialog() {
        // show() comes before getWindow().setContentView because AlertDialog installs its own
        // content when first shown, which would replace a layout set earlier. Being
        // non-cancelable, the dialog cannot be dismissed with back or an outside tap, so the user
        // must press one of the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog);
            window.setGravity(Gravity.CENTER);
            TextView tvContent = window.findViewById(R.id.tv_content);
            TextView tvCancel = window.findViewById(R.id.tv_cancel);
            TextView tvOk = window.findViewById(R.id.tv_agree);

            // The text ends with two titles of six characters each, brackets included; the spans
            // below depend on that exact length.
            String content = " 亲，感谢您对" + getString(R.string.app_name) + "一直以来的信任\n" +
                    "您在使用我们产品或服务前，请认真阅读并充分理解相关用户条款、平台规则及隐私政策。当您点击同意相关条款，并开始使用产品或服务，即表示您已经理解并同意该条款，该条款将构成对您具有法律约束力的文件。\n" +
                    "用户隐私政策主要包含以下内容：\n" +
                    "1.个人信息（包括设备MAC地址、唯一设备识别码、IP地址等）的收集使用规则及设备权限的调用情况。\n" +
                    "2.您确认当前页面并不会直接开启相关权限，我们会就具体权限开启另行征得您的同意。\n" +
                    "《用户协议》\n" +
                    "《隐私政策》";

            SpannableStringBuilder span = new SpannableStringBuilder();
            span.append(content);

            // 《用户协议》
            int startXY = content.indexOf("《");
            ClickableSpan clickXY_ = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(MyApplication.getContext(), OtherActivity.class);
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link text in the app's blue colour without the default underline.
                    ds.setColor(getResources().getColor(R.color.blue));
                    ds.setUnderlineText(false);
                }
            };
            // indexOf finds the first opening bracket, the user-agreement title, and the span
            // covers its six characters; the flags argument is 0.
            span.setSpan(clickXY_, startXY, startXY + 6, 0);

            // 《隐私政策》
            int startYSTK = content.lastIndexOf("《");
            ClickableSpan clickYSTK = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(MyApplication.getContext(), OtherActivity.class);
                    intent.putExtra("title", "隐私条款");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue));
                    ds.setUnderlineText(false);
                }
            };
            span.setSpan(clickYSTK, startYSTK, startYSTK + 6, 0);

            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans,
            // so neither title would open OtherActivity.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(span, TextView.BufferType.SPANNABLE);

            // Cancel does not quit at once but asks for confirmation; its positive button repeats
            // the OK path, and its negative button ends the process with System.exit(0).
            tvCancel.setOnClickListener(v -> {
                new AlertDialog.Builder(this)
                        .setMessage("不同意将无法使用我们的产品和服务，并会退出APP！")
                        .setPositiveButton("同意并继续", (dialogInterface, i) -> {
                            dialog.cancel();
                            saveAgreement();
                            agree();
                        })
                        .setNegativeButton("不同意", (dialogInterface, i) -> {
                            System.exit(0);
                        }).create()
                        .show();
            });

            tvOk.setOnClickListener(v -> {
                dialog.cancel();
                // The flag is saved before agree() runs, because agree() branches on hasAgreed().
                saveAgreement();
                agree();
            });
        }
    }

    private void saveAgreement() {
        // Only the presence of the key matters to hasAgreed; the value "1" is not checked.
        AppSharedUtil.put(MyApplication.getContext(), "open", "1");
    }

    private void agree() {
        if (!hasAgreed()) {
            getLocation();
        } else {
            openPhone();
        }

        // The analytics SDK and Csj are initialised after the launch chain has been started in
        // openPhone or getLocation.
        UMConfigure.init(MyApplication.getContext(), "YOUR_UMENG_APPKEY", MyApplication.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        Csj.init(this);
    }

    /**
     * 初始化动态权限
     */
    private void getLocation(){
        // Only permissions not yet granted are requested, with request code 2; if both are already
        // granted, the chain goes straight on to openPhone.
        String[] permission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> mPermissionList = new ArrayList<>();

        mPermissionList.clear();
        for (int i=0;i<permission.length;i++){
            if (ContextCompat.checkSelfPermission(MyApplication.getContext(),permission[i])
                    !=PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permission[i]);
            }
        }
        if (mPermissionList.isEmpty()){
            openPhone();
        }else {
            ActivityCompat.requestPermissions(this,mPermissionList.toArray(new String[mPermissionList.size()]),2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: "+requestCode);
        // requestCode and grantResults are only logged or ignored: startup continues to openPhone
        // whether the permissions were granted or denied.
        openPhone();
    }

    private void openPhone(){

        // 重新获取设备唯一码
        MyApplication.deviceUniqueCode = DeviceIdUtil.getDeviceId(MyApplication.getContext());
        // An empty channel is filled in before it is sent in the launch report and control
        // request.
        if (MyApplication.getChannel().length()==0){
            MyApplication.setChannel();
        }
        // With no device code the launch report is skipped and the chain goes directly to
        // getloginInf.
        if (MyApplication.getDeviceUniqueCode().length()==0){
            // 获取登录信息
            getloginInf();
        }else {
            // Sends app code, version code, channel, device code and advertising abbreviation; all
            // three callbacks call getloginInf, so the report's outcome never blocks startup.
            NetworkRequestInterface.getInterface()
                    .setUrl("/app/resources/appOpenScreenDataReport",Bean.class)
                    .addData("appCode",MyApplication.getAppCode())
                    .addData("appVersionCode",MyApplication.getVersionCode())
                    .addData("channelAbbreviation",MyApplication.getChannel())
                    .addData("deviceUniqueCode",MyApplication.getDeviceUniqueCode())
                    .addData("advertisingAbbreviation",MyApplication.getAdvertisingAbbreviation())
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(ArrayList list) {
                            Log.i(TAG, "开屏上报"+" :   "+"成功");
                            // 获取登录信息
                            getloginInf();
                        }

                        @Override
                        public void onAbnormal(String code, String Msg) {
                            // 获取登录信息
                            getloginInf();
                        }

                        @Override
                        public void onError() {
                            // 获取登录信息
                            getloginInf();
                        }

                    }).requestData();
        }
    }

    /**
     * Shared by onCreate, agree and getControlInfo to read the agreement state.
     */
    private boolean hasAgreed() {
        return AppSharedUtil.contains(MyApplication.getContext(), "open");
    }

    // 获取登录信息
    private void getloginInf() {
        // With no stored token, member info is not requested and the chain moves straight to
        // getControlInfo.
        if (AppSharedUtil.contains(this, "token")) {
            String token = AppSharedUtil.get(OpenActivity.this, "token", "").toString();
            MyApplication.setToken(token);
            NetworkRequestInterface.getInterface().setUrl("/app/member/getMemberInfo", Bean.class)
                    .addData("app_sso_token", token)
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(ArrayList list) {
                            // Only the first element of the result list is read, and the member
                            // fields are copied into MyApplication.
                            Bean bean = (Bean) list.get(0);
                            MyApplication.setUserName(bean.getUserName());
                            MyApplication.setMemberFlag(bean.getMemberFlag());
                            MyApplication.setVipExpirationTime(bean.getVipExpirationTime());
                            MyApplication.setPhonenumber(bean.getPhonenumber());
                            Log.i(TAG, "获取用户信息"+"  : "+ bean.getUserInf());
                            getControlInfo();
                        }

                        @Override
                        public void onAbnormal(String code, String Msg) {
                            // A failed member lookup still continues to getControlInfo, and the
                            // stored token stays set in MyApplication.
                            getControlInfo();
                            Log.e(TAG, "code:" + code + "   msg:" + Msg);
                        }

                        @Override
                        public void onError() {
                            getControlInfo();
                        }
                    }).requestData();
        } else {
            getControlInfo();
        }
    }

    private void getControlInfo() {
        Log.i(TAG, "getControlInfo: 获取控制信息");
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppControlInfo", Bean.class)
                .addData("appCode", MyApplication.getAppCode())
                .addData("appVersionCode", MyApplication.getVersionCode())
                .addData("channelAbbreviation", MyApplication.getChannel())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList list) {
                        // The pay and ad switches are stored in MyApplication before the ad
                        // decision, so other screens can read them.
                        Bean bean = (Bean) list.get(0);
                        MyApplication.setPaySwitch(bean.getPaySwitch());
                        MyApplication.setAdvertisingSwitch(bean.getAdvertisingSwitch());
                        Log.e(TAG, "广告 >>>>>>> " + MyApplication.getAdvertisingSwitch());
                        Log.e(TAG, "支付 >>>>>>> " + MyApplication.getPaySwitch());
                        // The splash ad runs only when the ad switch equals "1" and the user has
                        // agreed; this branch does not call toMain itself. Any other value goes
                        // straight to MainActivity.
                        if (MyApplication.getAdvertisingSwitch().equals("1") && hasAgreed()){
                            //开屏广告加载发起
                            new Csj().open(OpenActivity.this,mSplashHalfSizeLayout,mSplashContainer);
                        }else {
                            toMain();
                        }
                    }

                    @Override
                    public void onAbnormal(String s, String Msg) {
                        // Abnormal replies and errors both open MainActivity, so the app is usable
                        // without control info; onError also shows a toast.
                        toMain();
                        Log.e(TAG, "code:" + s + "   msg:" + Msg);
                    }

                    @Override
                    public void onError() {
                        toMain();
                        ToastUtil.showToast(OpenActivity.this,"获取数据失败,请稍后重试!");
                    }
                }).requestData();
    }

    private void toMain() {
        // finish() removes the launch screen, so pressing back in MainActivity does not return
        // here.
        startActivity(new Intent(this, MainActivity.class));//页面跳转
        finish();
    }

    @Override
    public void onResume() {
        // Unlike MainActivity, no analytics calls are made here; both lifecycle overrides only
        // call super.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
