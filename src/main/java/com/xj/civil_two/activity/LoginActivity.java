/*
 * Signs a user in with phone number and password, then loads that member's profile before closing.
 * setClick wires every control, and the login button runs toLogin. toLogin checks the input on the
 * device and posts it to the sign-in endpoint. On success the returned token is saved to shared
 * preferences and to MyApplication, then passed to getInf, which requests the profile, copies its
 * fields into MyApplication and finishes the activity on any outcome. Other links open
 * LogonActivity with a "key" extra or OtherActivity with a "title" extra, and progressDialog
 * always holds the dialog currently on screen.
 */
package com.xj.civil_two.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xj.civil_two.Basics;
import com.xj.civil_two.MyApplication;
import com.xj.civil_two.R;
import com.xj.civil_two.tools.AppSharedUtil;
import com.xj.civil_two.tools.Bean;
import com.xj.civil_two.tools.MaskUtil;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.tools.ToastUtil;

import java.util.ArrayList;

public class LoginActivity extends Basics {
    private TextView title;
    private EditText phone, password;
    private TextView zc, wjmm, yhxy, ysty;
    private Button login;
    private ImageView see;
    private String TAG = "LoginActivity";
    private CheckBox checkBox;
    private ProgressDialog progressDialog;
    /**
     * isHide is true while the password field shows plain text; only the see listener flips it.
     */
    private boolean isHide, isHide2;
    private int state = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        login = findViewById(R.id.login_button);
        yhxy = findViewById(R.id.yhxy);
        ysty = findViewById(R.id.ysty);
        see = findViewById(R.id.see);
        phone = findViewById(R.id.login_phone);
        password = findViewById(R.id.login_password);
        zc = findViewById(R.id.zc);
        wjmm = findViewById(R.id.wjmm);
        checkBox = findViewById(R.id.agr_checkBox);
    }

    @Override
    public void AdjustmentUI() {
        titleView.setText("登录");
        imgLeft.setBackgroundResource(R.drawable.arrow_left);
    }

    @Override
    public void setClick() {
        // zc and wjmm both open LogonActivity and differ only in the "key" extra; LogonActivity
        // runs registration for "zc" and password reset for any other value, so "mm" selects
        // reset.
        zc.setOnClickListener(v ->
                startActivity(new Intent(this, LogonActivity.class).putExtra("key", "zc"))
        );
        wjmm.setOnClickListener(v ->
                startActivity(new Intent(this, LogonActivity.class).putExtra("key", "mm"))
        );
        imgLeft.setOnClickListener(v -> finish());
        // Each tap swaps the icon and the transformation method together, so the icon always
        // matches how the field is currently drawn.
        see.setOnClickListener(view -> {
            if (!isHide) {
                isHide = true;
                see.setImageResource(R.drawable.display);
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isHide = false;
                see.setImageResource(R.drawable.hide);
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Keeps the cursor after the last character once the display mode has switched.
            password.setSelection(password.length());
        });
        // yhxy and ysty open the same OtherActivity, which is told what to show only by the
        // "title" extra.
        yhxy.setOnClickListener(view ->
                startActivity(new Intent(this, OtherActivity.class)
                        .putExtra("title", "用户协议"))
        );
        ysty.setOnClickListener(view ->
                startActivity(new Intent(this, OtherActivity.class)
                        .putExtra("title", "隐私条款"))
        );

        login.setOnClickListener(v -> toLogin());
    }

    /**
     * Checks run in order and the first failure shows a toast and returns before any dialog or
     * request: the phone must be exactly 11 characters (only the length is tested), the password
     * must be non-empty, and the agreement box must be ticked. For example, a 10-character phone
     * stops at the first check without touching the network.
     */
    private void toLogin() {
        String stringPhone = phone.getText().toString();
        String stringPassword = password.getText().toString();

        if (stringPhone.length() != 11) {
            Toast.makeText(this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (stringPassword.length() == 0) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkBox.isChecked()) {
            Toast.makeText(this, "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up until one of the three callbacks below dismisses it.
        progressDialog = MaskUtil.showProgressDialog("登录中", this);
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/login", Bean.class)
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", stringPhone)
                .addData("password", stringPassword)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList list) {
                        progressDialog.dismiss();
                        // Only the first element is read, cast to Bean because setUrl was given
                        // Bean.class.
                        Bean bean = (Bean) list.get(0);
                        Log.i(TAG, "登录成功");
                        // The token is stored under "token" so it persists, and
                        // MyApplication.setToken also receives it; getInf takes the token as an
                        // argument, so it does not depend on setToken having run first.
                        AppSharedUtil.put(LoginActivity.this, "token", bean.getApp_sso_token());
                        // getInf replaces progressDialog with its own dialog; the login dialog was
                        // already dismissed at the top of this callback.
                        getInf(bean.getApp_sso_token());
                        MyApplication.setToken(bean.getApp_sso_token());
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        // onAbnormal carries the server's code and message and shows the message,
                        // while onError has neither and shows a generic failure.
                        ToastUtil.showToast(LoginActivity.this, "登录失败 :"+msg);
                        Log.e(TAG, "code:"+code+"   msg:"+msg);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(LoginActivity.this, "登录失败");
                        progressDialog.dismiss();
                    }
                }).requestData();
    }

    /**
     * Shows its own dialog and requests the profile with the given token. On success the user
     * name, member flag, VIP expiry and phone number are copied into MyApplication. All three
     * outcomes dismiss the dialog and finish, so a failed profile request still closes the login
     * screen, with the token already saved by the caller.
     */
    private void getInf(String token){
        progressDialog = MaskUtil.showProgressDialog("获取用户信息", this);
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/getMemberInfo", Bean.class)
                .addData("app_sso_token", token)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList list) {
                        Bean bean = (Bean) list.get(0);
                        progressDialog.dismiss();
                        //获取用户信息
                        MyApplication.setUserName(bean.getUserName());
                        MyApplication.setMemberFlag(bean.getMemberFlag());
                        MyApplication.setVipExpirationTime(bean.getVipExpirationTime());
                        MyApplication.setPhonenumber(bean.getPhonenumber());
                        Log.i(TAG, "获取用户信息  : " + bean.getUserInf());
                        finish();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        Log.e(TAG, "code:"+code+"   msg:"+msg);
                        progressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        finish();
                    }
                }).requestData();
    }

    @Override
    public void requestData() {

    }

    @Override
    protected boolean topView() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent is told of each resume here and each pause in onPause; the two calls
        // are kept as a matching pair.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
