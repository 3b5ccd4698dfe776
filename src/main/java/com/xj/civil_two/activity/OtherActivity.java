/*
 * Shows one of several secondary screens, chosen by the "title" string passed in the launching
 * intent: saved or history video lists, customer service, settings, user agreement or privacy web
 * pages, or the feedback form. initView switches on that title, reveals the matching container
 * from the shared layout and calls one setup method, which wires its own views, clicks and network
 * calls. The list screens read LitePal tables and fill a RecyclerView whose rows open
 * VideoActivity. The settings screen uses the stored "token" key to decide what can be shown and
 * sends logout or account-destroy requests. Umeng page statistics are started and paused with the
 * activity's resume and pause.
 */
package com.xj.civil_two.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.xj.civil_two.Basics;
import com.xj.civil_two.MyApplication;
import com.xj.civil_two.R;
import com.xj.civil_two.adapter.CommonlyAdapter;
import com.xj.civil_two.sql.Collection;
import com.xj.civil_two.sql.History;
import com.xj.civil_two.tools.AppSharedUtil;
import com.xj.civil_two.tools.Bean;
import com.xj.civil_two.tools.DensityUtil;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.tools.SavePicture;
import com.xj.civil_two.tools.ShadowDrawable;
import com.xj.civil_two.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

/**
 * Screen host built on Basics; titleView, imgLeft and imgRight are not declared here, so they are
 * inherited and must already be set up before initView and AdjustmentUI use them.
 */
public class OtherActivity extends Basics {

    private String TAG = "OtherActivity";
    /**
     * Holds the title that picks the section in initView and is shown in the header; a value
     * matching none of the switch cases, such as this default, leaves every section hidden.
     */
    private String titleText = "标题";
    private RecyclerView recy;
    private WebView web;
    //反馈
    private LinearLayout bzLayout;
    private EditText bzEdit, bzEmail;
    private TextView bzBut;
    //客服
    private ImageView kfImg;
    private LinearLayout kfLayout;
    private Button kfBut;
    //设置
    private LinearLayout set;
    private Button logout;
    private TextView version, cancellation;
    //协议/隐私
    private String yhxy = NetworkRequestInterface.server() + "/app/protocol/user?appCode=" + MyApplication.getAppCode() + "&channelAbbreviation=" + MyApplication.getChannel();
    /**
     * Same query parameters as the agreement address, only the path differs, so both pages are
     * requested for the same app and channel.
     */
    private String ystk = NetworkRequestInterface.server() + "/app/protocol/privacy?appCode=" + MyApplication.getAppCode() + "&channelAbbreviation=" + MyApplication.getChannel();
    //通用
    private TextView kfqq, tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean topView() {
        return true;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_other;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            titleText = intent.getExtras().getString("title");
        }

        // Case labels are compared with String.equals, so the caller must pass one of these exact
        // titles; for example "历史记录" shares the list branch with "我的收藏", and initscls tells them
        // apart again by the same title.
        switch (titleText) {
            case "我的收藏":
            case "历史记录":
                recy = findViewById(R.id.recy);
                recy.setVisibility(View.VISIBLE);
                tips = findViewById(R.id.tips);
                // The right header icon becomes a delete button only on the two list screens; its
                // click is attached later in initscls.
                imgRight.setBackgroundResource(R.drawable.icon_del);
                initscls();
                break;
            case "联系客服":
                initkf();
                break;
            case "系统设置":
                initsz();
                break;
            case "隐私条款":
            case "用户协议":
                web = findViewById(R.id.web);
                web.setVisibility(View.VISIBLE);
                // web has to be assigned before inittk runs, because inittk configures and loads
                // it without looking it up.
                inittk();
                break;
            case "帮助反馈":
                initbz();
                break;
        }
    }

    @Override
    public void AdjustmentUI() {

        // Runs with whatever initView stored, so the header shows the intent's title.
        titleView.setText(titleText);
        imgLeft.setImageResource(R.drawable.arrow_left);
    }

    @Override
    public void setClick() {
        imgLeft.setOnClickListener(v -> finish());
    }

    @Override
    public void requestData() {

    }

    /**
     * Builds parallel lists where index i of each list describes row i, reading either the saved
     * table or the history table depending on titleText.
     */
    private void initscls() {
        HashMap params = new HashMap();
        ArrayList id = new ArrayList();
        ArrayList name = new ArrayList();//视频名称
        ArrayList time = new ArrayList();//时间
        ArrayList img = new ArrayList();//图片
        ArrayList direction = new ArrayList();//方向

        if (titleText.equals("我的收藏")) {
            List<Collection> all = LitePal.findAll(Collection.class);
            // With no rows, the empty tip is shown and the method returns before the delete
            // listener is attached, so the delete icon then does nothing when pressed.
            if (all.size() == 0) {
                tips.setVisibility(View.VISIBLE);
                return;
            }
            for (Collection s : all) {
                id.add(s.getIds());
                name.add(s.getName());
                img.add(s.getImg());
                time.add(s.getTime());
                direction.add(s.getDirection());
            }
        } else {
            List<History> all = LitePal.findAll(History.class);
            if (all.size() == 0) {
                tips.setVisibility(View.VISIBLE);
                return;
            }
            for (History s : all) {
                id.add(s.getIds());
                name.add(s.getName());
                img.add(s.getImg());
                time.add(s.getTime());
                direction.add(s.getDirection());
            }
        }
        // The keys are what the row adapter reads; all four lists have the same length because
        // each record adds exactly one entry to each.
        params.put("id", id);
        params.put("text1", name);
        params.put("text3", time);
        params.put("picture", img);
        setRecy(params);

        // Clearing deletes every row of the current table, not only the visible ones, then closes
        // the screen so the emptied list is not left on display.
        imgRight.setOnClickListener(v -> {
            final AlertDialog builder = new AlertDialog.Builder(OtherActivity.this)
                    .setMessage("是否清空所有记录")
                    .setPositiveButton("确定", (dialog, which) -> {
                        try {
                            if (titleText.equals("我的收藏")) {
                                LitePal.deleteAll(Collection.class);
                            } else {
                                LitePal.deleteAll(History.class);
                            }
                            Toast.makeText(MyApplication.getContext(), "清除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } catch (Exception e) {
                            // A failed delete is only logged; no toast is shown and the screen
                            // stays open.
                            Log.e("TAG", "onClick: ", e);
                        }

                    })
                    .setNegativeButton("取消", (dialog, which) -> {

                    }).create();
            // show must come before getButton, because an AlertDialog creates its buttons only
            // when it is shown; calling getButton earlier returns null.
            builder.show();
            // 设置按键颜色
            builder.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            builder.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
        });
    }

    /**
     * Puts the row data into a vertical list; the adapter receives the whole map and uses the
     * recy_record layout for each row.
     */
    private void setRecy(HashMap params) {

        CommonlyAdapter commonlyAdapter = new CommonlyAdapter(this, params, R.layout.recy_record);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getContext());
        recy.setLayoutManager(linearLayoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(commonlyAdapter);
        // The clicked row's data map is handed back, and its "id" entry becomes the string extra
        // that VideoActivity receives.
        commonlyAdapter.setOnItemClickListener(data -> {
            //进入详情
            Intent intent = new Intent(MyApplication.getContext(), VideoActivity.class);
            // Every row opens the video with the list style of episodes, whatever direction was
            // stored for that row.
            intent.putExtra("id", data.get("id").toString());
            // The "type" extra is always sent as an empty string from this screen.
            intent.putExtra("type", "");
            startActivity(intent);
        });

    }

    /**
     * Reveals the feedback form; nothing is sent until the button is pressed.
     */
    private void initbz() {
        bzLayout = findViewById(R.id.bz_layout);
        bzEdit = findViewById(R.id.bz_edit);
        bzEmail = findViewById(R.id.bz_email);
        bzBut = findViewById(R.id.bz_but);

        bzLayout.setVisibility(View.VISIBLE);
        bzBut.setOnClickListener(v -> {
            String bzText = bzEdit.getText().toString();
            String bzEmailText = bzEmail.getText().toString();

            // Only the case where both fields are empty is rejected; a description with no email,
            // or an email with no description, is sent as it is, with the empty field posted as
            // "".
            if (bzText.length() == 0 && bzEmailText.length() == 0) {
                Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
            } else {
                NetworkRequestInterface.getInterface()
                        .setUrl("/app/feedback/add", Bean.class)
                        .addData("appCode", MyApplication.getAppCode())
                        .addData("contactEmail", bzEmailText)
                        .addData("problemDescription", bzText)
                        .getState(new NetworkRequestInterface.State() {
                            // A network error gives the user no message and leaves the form open,
                            // so the user can press send again.
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onSuccess(ArrayList list) {
                                ToastUtil.showToast(OtherActivity.this,"感谢您的反馈,我们会在第一时间回复您。");
                                // The screen closes only after the server accepts the feedback.
                                finish();
                            }

                            @Override
                            public void onAbnormal(String code, String msg) {
                                ToastUtil.showToast(OtherActivity.this, msg);
                            }
                        })
                        .requestData();
            }
        });
    }

    /**
     * Shows the customer-service panel and asks the server for the WeChat QR image address.
     */
    private void initkf() {
        kfBut = findViewById(R.id.kf_but);
        kfLayout = findViewById(R.id.kf_layout);
        kfImg = findViewById(R.id.kf_img);
        kfLayout.setVisibility(View.VISIBLE);

        // 该界面模式下不加阴影
        if ((getApplicationContext().getResources().getConfiguration().uiMode
                == 45)) {

        } else {
            ShadowDrawable.setShadowDrawable(kfBut, Color.parseColor("#B92119")
                    , DensityUtil.dpToPx(24), Color.parseColor("#B92119")
                    , 6, DensityUtil.dip2pxRatio(-1), DensityUtil.dip2pxRatio(1));
        }

        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getSysCustomerService", Bean.class)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onError() {

                    }

                    // The save button gets its listener only here, so before a successful reply,
                    // or after an error, pressing it does nothing.
                    @Override
                    public void onSuccess(ArrayList list) {
                        // Only the first element of the reply list is read; the QR address it
                        // holds is both displayed in kfImg and passed to SavePicture when the
                        // button is pressed.
                        Bean data = (Bean) list.get(0);
                        String wxQr = data.getWxQr();

                        kfBut.setOnClickListener(v -> new SavePicture(OtherActivity.this, MyApplication.getContext(), wxQr).run());

                        Picasso.get().load(wxQr).into(kfImg);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this, msg);
                    }
                })
                .requestData();


    }

    /**
     * Sets up the settings panel; without a stored token the logout and account-cancel buttons are
     * hidden from the start.
     */
    private void initsz() {
        set = findViewById(R.id.set);
        cancellation = findViewById(R.id.cancellation);
        logout = findViewById(R.id.logout);
        version = findViewById(R.id.version);

        if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
            logout.setVisibility(View.GONE);
            cancellation.setVisibility(View.GONE);
        }

        // 该界面模式下不加阴影
        if ((getApplicationContext().getResources().getConfiguration().uiMode
                == 45)) {

        } else {
            ShadowDrawable.setShadowDrawable(logout, Color.parseColor("#B92119")
                    , DensityUtil.dpToPx(24), Color.parseColor("#B92119")
                    , 6, DensityUtil.dip2pxRatio(-1), DensityUtil.dip2pxRatio(1));
        }

        set.setVisibility(View.VISIBLE);
        version.setText(MyApplication.getVersionName());

        // The token is checked again on each click, because it may be removed while the screen is
        // open, for example after an account is destroyed.
        logout.setOnClickListener(v -> {
            if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
                ToastUtil.showToast(OtherActivity.this, "您尚未登录 !");
            } else {
                final AlertDialog builder = new AlertDialog.Builder(OtherActivity.this)
                        .setMessage("确定退出登录?")
                        .setPositiveButton("确定", (dialog, which) -> {
                            // Runs only after the user confirms; the request itself is sent by
                            // logout.
                            logout();
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                        }).create();
                builder.show();
                // 设置按键颜色
                builder.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                builder.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
            }
        });
        // Destroying the account needs two confirmations: the first dialog only opens a second
        // one, and only that dialog's confirm button calls cancellation.
        cancellation.setOnClickListener(v -> {
            if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
                ToastUtil.showToast(OtherActivity.this, "您尚未登录 !");
            } else {
                final AlertDialog builder = new AlertDialog.Builder(OtherActivity.this)
                        .setMessage("是否注销账号")
                        .setPositiveButton("确定", (dialog, which) -> {
                            final AlertDialog cancellations = new AlertDialog.Builder(OtherActivity.this)
                                    .setMessage("一旦注销无法还原,是否确定继续注销?")
                                    .setPositiveButton("确定", (dialogs, whichs) -> {
                                        cancellation();
                                    })
                                    .setNegativeButton("取消", (dialogs, whichs) -> {
                                    }).create();
                            // Like the outer dialog, it is shown before its buttons are
                            // recoloured, because getButton needs a shown dialog.
                            cancellations.show();
                            // 设置按键颜色
                            cancellations.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                            cancellations.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                        }).create();
                builder.show();
                // 设置按键颜色
                builder.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                builder.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
            }
        });

    }

    /**
     * Sets up the WebView for the agreement or privacy page and loads the address that matches
     * titleText.
     */
    private void inittk() {

        WebSettings webSetting = web.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        //允许加载图片
        webSetting.setBlockNetworkImage(false);
        //允许弹窗
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许加载图片
        webSetting.setLoadsImagesAutomatically(true);
        //开启应用缓存
        webSetting.setAppCacheEnabled(true);
        //允许DOM(Document　Object　Model，文档对象模型)存储
        webSetting.setDomStorageEnabled(true);
        webSetting.supportMultipleWindows();
        webSetting.setAllowContentAccess(true);
        //支持内容重新布局
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //使用宽视图
        webSetting.setUseWideViewPort(true);
        //设置缩小到合适屏幕
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);

        web.setWebChromeClient(new WebChromeClient());
        // Returning true after loadUrl keeps every link inside this WebView instead of handing it
        // to another app.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Only these two titles load a page; initView calls this method only for them, so one of
        // the branches always runs.
        if (titleText.equals("用户协议")) {
            web.loadUrl(yhxy);
            Log.i(TAG, "inittk: " + yhxy);
        } else if (titleText.equals("隐私条款")) {
            web.loadUrl(ystk);
            Log.i(TAG, "inittk: " + ystk);
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Sends the stored token; when the key is missing the default "" is sent instead.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/logout", Bean.class)
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(), "token", "").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess(ArrayList list) {
                        ToastUtil.showToast(OtherActivity.this, "退出登录成功");
                        // The local token is removed only after the server confirms, so a failed
                        // request leaves the user logged in here.
                        AppSharedUtil.remove(MyApplication.getContext(), "token");
                        finish();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this, msg);
                    }
                })
                .requestData();
    }

    /**
     * Asks the server to destroy the account named by the app code, phone number and token.
     */
    public void cancellation() {
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/destroy", Bean.class)
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", MyApplication.getPhonenumber())
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(), "token", "").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess(ArrayList list) {
                        ToastUtil.showToast(OtherActivity.this, "注销账号成功");
                        // The token is removed but the screen stays open with the buttons still
                        // visible; a later press of either button then takes the "not logged in"
                        // branch and shows a toast.
                        AppSharedUtil.remove(MyApplication.getContext(), "token");
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this, msg);
                    }
                })
                .requestData();
    }


    @Override
    public void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the counting started in onResume; the two calls must stay paired for each visit.
        MobclickAgent.onPause(this);
    }

}
