/*
 * Runs one of two modes chosen by the "key" extra: registration when it equals "zc", password
 * reset for any other value. AdjustmentUI hides the rows the chosen mode does not use, and the
 * main button calls toRegister or toReset on the same test, so the visible fields match what the
 * chosen method reads. The code button asks the server to send a verification code to the entered
 * phone and, on success, locks itself behind a 60-second countdown. Registration success reveals
 * complete_layout, whose button closes the screen, while reset success only shows a toast.
 * countDownTimer is the one object kept alive across callbacks, and onDestroy cancels it.
 */
package com.xj.civil_two.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xj.civil_two.Basics;
import com.xj.civil_two.MyApplication;
import com.xj.civil_two.R;
import com.xj.civil_two.tools.Bean;
import com.xj.civil_two.tools.MaskUtil;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.tools.ToastUtil;

import java.util.ArrayList;

public class LogonActivity extends Basics {
    private String TAG = "LogonActivity";
    /**
     * Read from the "key" extra in initView; "zc" selects registration and every other value
     * selects reset.
     */
    private String key;
    private EditText phone, password, password2, code;
    private ImageView see, see2;
    /**
     * codeBut both triggers the send and displays the countdown seconds while disabled.
     */
    TextView codeBut;
    private Button button;
    private LinearLayout agreement;
    private CheckBox agr;
    private TextView yhxy, ysty;
    /**
     * isHide tracks password and isHide2 tracks password2; each is true while its field shows
     * plain text, so the two fields toggle independently.
     */
    private boolean isHide, isHide2;
    private ProgressDialog progressDialog;
    private LinearLayout password_layout, code_layout;
    private ConstraintLayout complete_layout;
    private Button complete;
    /**
     * Created only after a successful code send; onDestroy cancels it when it is set.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_logon;
    }

    @Override
    public void initView() {
        if (getIntent().hasExtra("key")) {
            key = getIntent().getStringExtra("key");
        }
        phone = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        password2 = findViewById(R.id.password2);
        code = findViewById(R.id.code);
        see = findViewById(R.id.see);
        see2 = findViewById(R.id.see2);
        codeBut = findViewById(R.id.codeBut);
        button = findViewById(R.id.button);
        agreement = findViewById(R.id.agreement);
        agr = findViewById(R.id.agr_checkBox);
        yhxy = findViewById(R.id.yhxy);
        ysty = findViewById(R.id.ysty);
        password_layout = findViewById(R.id.password_layout);
        code_layout = findViewById(R.id.code_layout);
        complete_layout = findViewById(R.id.complete_layout);
        complete = findViewById(R.id.complete);
    }

    @Override
    public void AdjustmentUI() {
        imgLeft.setImageResource(R.drawable.arrow_left);
        // Registration hides the verification-code row; reset hides the password-confirmation row
        // and the agreement box, which only registration checks.
        if (key.equals("zc")) {
            code_layout.setVisibility(View.GONE);
            button.setText("立即注册");
            titleView.setText("注册");
        } else {
            password_layout.setVisibility(View.GONE);
            button.setText("确定重置");
            titleView.setText("忘记密码");
            agreement.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClick() {
        imgLeft.setOnClickListener(v -> finish());
        yhxy.setOnClickListener(view ->
                startActivity(new Intent(LogonActivity.this, OtherActivity.class)
                        .putExtra("title", "用户协议"))
        );
        ysty.setOnClickListener(view ->
                startActivity(new Intent(LogonActivity.this, OtherActivity.class)
                        .putExtra("title", "隐私条款"))
        );
        // Tapping see switches the password field between plain and masked text and updates its
        // icon.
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

        // Same toggle as see, applied to password2 with its own flag.
        see2.setOnClickListener(view -> {
            if (!isHide2) {
                isHide2 = true;
                see2.setImageResource(R.drawable.display);
                password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isHide2 = false;
                see2.setImageResource(R.drawable.hide);
                password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            password2.setSelection(password2.length());
        });

        button.setOnClickListener(v -> {
            // Decided again at click time on the same key test used in AdjustmentUI, so the method
            // that runs matches the fields left visible.
            if (key.equals("zc")) toRegister(); else toReset();
        });

        codeBut.setOnClickListener(v -> {
            String stringPhone = phone.getText().toString();
            // Uses the same 11-character length test as the submit methods; no request is sent if
            // it fails.
            if (stringPhone.length() != 11) {
                ToastUtil.showToast(LogonActivity.this, "请正确填写手机号");
                return;
            }
            NetworkRequestInterface.getInterface()
                    .setUrl("/app/resources/sendAuthCode", Bean.class)
                    .addData("appCode", MyApplication.getAppCode())
                    .addData("phonenumber", stringPhone)
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(ArrayList list) {
                            ToastUtil.showToast(LogonActivity.this, "发送成功");
                            // Disabling the button first blocks repeat sends while the timer runs;
                            // only onFinish enables it again.
                            codeBut.setEnabled(false);
                            // 60000 ms in 1000 ms ticks shows about 60, 59 and so on down to 1,
                            // then onFinish restores the label. onDestroy cancels it when the
                            // screen closes.
                            countDownTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Integer division turns the remaining milliseconds into whole
                                    // seconds, so 42300 ms shows "42".
                                    codeBut.setText(millisUntilFinished / 1000 + "");
                                }

                                @Override
                                public void onFinish() {
                                    codeBut.setEnabled(true);
                                    codeBut.setText("获取验证码");
                                }
                            };
                            countDownTimer.start();
                        }

                        @Override
                        public void onAbnormal(String code, String msg) {
                            // Failure leaves the button enabled, so the user can retry straight
                            // away.
                            ToastUtil.showToast(LogonActivity.this, msg);
                        }

                        @Override
                        public void onError() {
                            ToastUtil.showToast(LogonActivity.this, "发送失败");
                        }
                    }).requestData();
        });

        // complete sits inside complete_layout, which becomes visible only after a successful
        // registration.
        complete.setOnClickListener(v->
            finish()
        );
    }


    /**
     * Checks run in order and the first failure shows a toast and returns: phone exactly 11
     * characters, password non-empty, both passwords identical under String.equals, and agreement
     * ticked. Because equals is exact, "abc" and "abc " fail the third check. The code field is
     * not read here, since registration hides that row.
     */
    private void toRegister() {
        String stringPhone = phone.getText().toString();
        String stringPassword = password.getText().toString();
        String stringPassword2 = password2.getText().toString();

        if (stringPhone.length() != 11) {
            Toast.makeText(this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (stringPassword.length() == 0) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!stringPassword.equals(stringPassword2)) {
            Toast.makeText(this, "再次输入密码不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!agr.isChecked()) {
            Toast.makeText(this, "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up until one of the three callbacks dismisses it.
        progressDialog = MaskUtil.showProgressDialog("注册中", this);
        // An empty channel is filled by MyApplication.setChannel() before getChannel is read for
        // channelAbbreviation below; a non-empty channel is sent unchanged.
        if (MyApplication.getChannel().length() ==0){
            MyApplication.setChannel();
        }
        //注册
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/registered", Bean.class)
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", stringPhone)
                .addData("password", stringPassword)
                .addData("repassword", stringPassword2)
                .addData("channelAbbreviation", MyApplication.getChannel())
                .addData("deviceUniqueCode", MyApplication.getDeviceUniqueCode())

                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList list) {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LogonActivity.this, "注册成功");
                        // Registration success reveals the completion panel rather than finishing;
                        // the screen closes only when its complete button is pressed.
                        complete_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        progressDialog.dismiss();
                        // onAbnormal shows the server's message and logs its code, while onError
                        // has neither and shows a generic failure.
                        ToastUtil.showToast(LogonActivity.this, "注册失败:  "+msg);
                        Log.e(TAG, "code:"+code+"   msg:"+msg);
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LogonActivity.this, "注册失败");
                    }
                }).requestData();
    }

    /**
     * Checks run in order: phone exactly 11 characters, new password non-empty, code non-empty.
     * Neither password2 nor the agreement box is read in this mode, as both are hidden. Any
     * non-empty code is sent as typed, even if the code button was never pressed, and the server's
     * reply decides whether it is accepted.
     */
    private void toReset() {
        String stringPhone = phone.getText().toString();
        String stringPassword = password.getText().toString();
        String stringCode = code.getText().toString();
        if (stringPhone.length() != 11) {
            Toast.makeText(this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (stringPassword.length() == 0) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Tests the code field's own length, which equals the length of stringCode read above.
        if (code.length()==0){
            Toast.makeText(this, "验证码不得为空", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = MaskUtil.showProgressDialog("修改中", this);
        //重置密码
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/forgetPassword", Bean.class)
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", stringPhone)
                .addData("password", stringPassword)
                .addData("code", stringCode)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList list) {
                        // Success only dismisses the dialog and toasts; the screen stays open
                        // until the back arrow is pressed.
                        progressDialog.dismiss();
                        ToastUtil.showToast(LogonActivity.this,"修改成功");
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        progressDialog.dismiss();
                        Log.e(TAG, "code:"+code+"   msg:"+msg);
                        ToastUtil.showToast(LogonActivity.this, "修改失败"+msg);
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LogonActivity.this, "修改失败");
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
    protected void onDestroy() {
        super.onDestroy();
        // Stops any remaining ticks so the timer no longer updates codeBut after the activity is
        // destroyed; the field stays null when no code was sent.
        if (countDownTimer != null) countDownTimer.cancel();
    }

}
