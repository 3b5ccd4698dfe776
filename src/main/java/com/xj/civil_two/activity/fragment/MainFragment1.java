/*
 * Home tab: it loads its layout and wires four entries, and when created it runs a version check
 * that ends in every case by asking for any missing phone-state and fine-location permissions. Two
 * entries open BookCoverActivity with a type key, but only when a token is stored; otherwise they
 * send the user to LoginActivity. The other two look up the first material of a scene and open
 * VideoActivity in plain-list style. Csj is called with the activity when the ad switch is "1" and
 * the user is not VIP. Network callbacks check isAdded before using the activity, since replies
 * can arrive after the fragment is detached.
 */
package com.xj.civil_two.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.xj.civil_two.Csj;
import com.xj.civil_two.MyApplication;
import com.xj.civil_two.R;
import com.xj.civil_two.activity.BookCoverActivity;
import com.xj.civil_two.activity.LoginActivity;
import com.xj.civil_two.activity.VideoActivity;
import com.xj.civil_two.tools.AppSharedUtil;
import com.xj.civil_two.tools.Bean;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.tools.ToastUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

public class MainFragment1 extends Fragment {

    private String TAG = "HomeFragment";

    private View v;
    private LinearLayout f1_item1_con1, f1_item1_con2;
    private ConstraintLayout f1_item2_but1, f1_item2_but2;

    /**
     * Request code passed to requestPermissions so the result can be matched to this request.
     */
    private static final int PERMISSION_REQUESTCODE = 1;
    private Activity act;
    private boolean mHasShowDownloadActive = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //布局加载
        v = inflater.inflate(R.layout.fragment_1,container,false);

        //控件ID的获取
        initView();
        //UI调整
        AdjustmentUI();
        //点击事件
        setClick();
        //网络请求
        requestData();

        // The ad path needs both conditions: the switch string is "1" and the user is not VIP.
        if (MyApplication.getAdvertisingSwitch().equals("1")&&!MyApplication.isVIP()) {
            Log.i(TAG, "onCreateView: 加载广告");
            new Csj().cp(getActivity());
        }

        return v;
    }

    public void initView(){
        f1_item1_con1 = v.findViewById(R.id.f1_item1_con1);
        f1_item1_con2 = v.findViewById(R.id.f1_item1_con2);
        f1_item2_but1 = v.findViewById(R.id.f1_item2_but1);
        f1_item2_but2 = v.findViewById(R.id.f1_item2_but2);
    }

    public void AdjustmentUI(){

    }

    public void setClick(){
        f1_item1_con1.setOnClickListener(v -> {
            //判断是否有token，没有就去登录
            if (!AppSharedUtil.contains(getContext(),"token")){
                Toasty.warning(getActivity(), "请先去登录", Toast.LENGTH_SHORT, true).show();
                //去登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            // The type extra tells BookCoverActivity which content to show; the second entry sends
            // "daf" instead.
            startActivity(new Intent(getActivity(), BookCoverActivity.class)
                    .putExtra("type","mfd"));
        });
        f1_item1_con2.setOnClickListener(v -> {
            //判断是否有token，没有就去登录
            if (!AppSharedUtil.contains(getContext(),"token")){
                Toasty.warning(getActivity(), "请先去登录", Toast.LENGTH_SHORT, true).show();
                //去登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            startActivity(new Intent(getActivity(), BookCoverActivity.class)
                    .putExtra("type","daf"));
        });
        f1_item2_but1.setOnClickListener(v -> {
            // Each button passes its own scene code to toVideo.
            toVideo("sdjs");
        });
        f1_item2_but2.setOnClickListener(v -> {
            toVideo("qlbh");
        });
    }

    /**
     * Only the version check runs here; the permission request follows from its callbacks.
     */
    public void requestData(){
        getAppVersionInfo();
    }

    private void getAppVersionInfo(){
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppVersionInfo",Bean.class)
                .addData("appCode",MyApplication.getAppCode())
                .addData("channelAbbreviation",MyApplication.getChannel())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList dataList) {
                        Bean bean = (Bean) dataList.get(0);
                        // When the server has no version code, the update step is skipped but the
                        // permission step still runs.
                        if(bean.getAppVersionCode() == null){
                            getLocation();
                            return;
                        }
                        Log.i(TAG, bean.getAppVersionCode()+"<><><><><><><>"+MyApplication.getVersionCode());
                        //更新模块
                        if(Integer.parseInt(bean.getAppVersionCode()) > Integer.parseInt(MyApplication.getVersionCode())){
                            update(bean.getAppDownloadUrl(),bean.getAppVersionName(),bean.getAppDescription());
                        }

                        // Success, abnormal reply and error all end in getLocation, so permissions
                        // are requested whatever the version check returns.
                        getLocation();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        getLocation();
                    }

                    @Override
                    public void onError() {
                        getLocation();
                    }
                })
                .requestData();
    }


    public void update(String url,String AppVersionName,String updateInfo){
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setCheckWifi(true);
        updateConfig.setNeedCheckMd5(true);
        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("PLENTIFUL");
        // The dialog text puts "版本号: " and the version name on the first line and the server's
        // description below it.
        UpdateAppUtils
                .getInstance()
                .apkUrl(url)
                .updateTitle("检测到新版本")
                .updateContent("版本号: " + AppVersionName + "\n" + updateInfo)
                .uiConfig(uiConfig)
                .updateConfig(updateConfig)
                .setMd5CheckResultListener(isMatch -> {})
                .setUpdateDownloadListener(new UpdateDownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onDownload(int progress) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                })
                .update();
    }

    //跳转到对应动画
    private void toVideo(String scenesAbbreviation){
        // Asks for the scene's material list and opens the first material it returns.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialList", Bean.class)
                .addData("scenesAbbreviation",scenesAbbreviation)
                .addData("appCode", MyApplication.getAppCode())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList dataList) {
                        // The home screen may have been left before the reply came
                        if (!isAdded()) return;

                        // Only the first item is used, so the reply must hold at least one item.
                        Bean bean = (Bean) dataList.get(0);
                        String mid = bean.getMaterialId();

                        // Type "" makes VideoActivity show its episodes as a vertical list of
                        // names.
                        startActivity(new Intent(getActivity(), VideoActivity.class)
                                .putExtra("id",mid)
                                .putExtra("type",""));
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        if (isAdded()) ToastUtil.showToast(getActivity(),msg);
                    }

                    @Override
                    public void onError() {
                        if (isAdded()) ToastUtil.showToast(getActivity(),"获取数据失败,请稍后重试!");
                    }
                })
                .requestData();
    }

    private void getLocation()
    {
        // Needed because this runs from a network callback, possibly after the fragment is
        // detached.
        if (!isAdded()) return;
        List<String> permissions = new ArrayList<>();
        String[] permissionsArr = new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION};
        permissions.clear();
        for (int i = 0; i < permissionsArr.length; i++)
        {
            // Only permissions not yet granted are collected.
            if (ContextCompat.checkSelfPermission(getContext(), permissionsArr[i]) != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(permissionsArr[i]);
            }
        }
        // When both are already granted, no request is made and no dialog appears.
        if (!permissions.isEmpty())
        {
            String[] permission = permissions.toArray(new String[permissions.size()]);//将List转为数组
            ActivityCompat.requestPermissions(getActivity(), permission, PERMISSION_REQUESTCODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
