/*
 * Scenes tab with four text entries, each tied to one scene code. A tap fetches that scene's
 * material list and opens VideoActivity on its first material in the capsule episode style. Reply
 * callbacks return early or skip the toast when the fragment is no longer added.
 */
package com.xj.civil_two.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.xj.civil_two.MyApplication;
import com.xj.civil_two.R;
import com.xj.civil_two.activity.VideoActivity;
import com.xj.civil_two.tools.Bean;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.tools.ToastUtil;

import java.util.ArrayList;

public class MainFragment2 extends Fragment {

    private View v;

    private TextView f2_item1,f2_item2,f2_item3,f2_item4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //布局加载
        v = inflater.inflate(R.layout.fragment_2,container,false);

        //控件ID的获取
        initView();
        //UI调整
        AdjustmentUI();
        //点击事件
        setClick();

        return v;
    }

    public void initView(){
        f2_item1 = v.findViewById(R.id.f2_item1);
        f2_item2 = v.findViewById(R.id.f2_item2);
        f2_item3 = v.findViewById(R.id.f2_item3);
        f2_item4 = v.findViewById(R.id.f2_item4);
    }

    public void AdjustmentUI(){

    }

    public void setClick(){
        // Each entry sends its own fixed scene code to requestData; the four codes differ only in
        // which scene's list comes back.
        f2_item1.setOnClickListener(v -> {
            requestData("ccty");
        });
        f2_item2.setOnClickListener(v -> {
            requestData("hyty");
        });
        f2_item3.setOnClickListener(v -> {
            requestData("jygz");
        });
        f2_item4.setOnClickListener(v -> {
            requestData("wyzr");
        });
    }

    //跳转到对应动画
    public void requestData(String scenesAbbreviation){
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialList", Bean.class)
                .addData("scenesAbbreviation",scenesAbbreviation)
                .addData("appCode", MyApplication.getAppCode())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList dataList) {
                        // The scenes screen may have been left before the reply came
                        if (!isAdded()) return;

                        // Only the first material of the reply is opened, so the reply must hold
                        // at least one item, and that item decides which video plays first.
                        Bean bean = (Bean) dataList.get(0);
                        String mid = bean.getMaterialId();

                        // "capsule" makes VideoActivity show a three-column grid of numbered
                        // lectures instead of a list of names.
                        startActivity(new Intent(getActivity(), VideoActivity.class)
                                .putExtra("id",mid)
                                .putExtra("type","capsule"));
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
}
