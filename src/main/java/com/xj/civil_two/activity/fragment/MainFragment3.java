/*
 * Builds a profile screen: a name label and head image, three shortcut layouts, and a list of five
 * fixed rows, each with a title and an icon. onCreateView finds the views, fills the list and
 * wires the clicks, in that order. Whether the "token" key is stored decides the label text in
 * onStart and what toLogin does: with no token it opens LoginActivity, and with a token it asks
 * for confirmation and then calls logout. Row clicks and two of the shortcut layouts open
 * OtherActivity with a "title" extra.
 */
package com.xj.civil_two.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xj.civil_two.MyApplication;
import com.xj.civil_two.R;
import com.xj.civil_two.activity.LoginActivity;
import com.xj.civil_two.activity.OtherActivity;
import com.xj.civil_two.adapter.F5ListAdapter;
import com.xj.civil_two.tools.AppSharedUtil;
import com.xj.civil_two.tools.Bean;
import com.xj.civil_two.tools.DataCleanManager;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.tools.ToastUtil;

import java.util.ArrayList;

public class MainFragment3 extends Fragment {
    private String TAG = "MeFragment";
    private View v;
    private ImageView head;
    private TextView name;
    private LinearLayout lsLayout,scLayout,hcLayout;
    private RecyclerView recy;

    /**
     * Paired with iconArray by index. AdjustmentUI reads iconArray at every index of titleArray,
     * so iconArray must be at least as long. Each title is also the "title" extra that a row click
     * sends to OtherActivity.
     */
    private String[] titleArray = new String[]{"隐私条款","用户协议","帮助反馈","联系客服","系统设置"};
    private int[] iconArray = new int[]{R.mipmap.f3_ystk,R.mipmap.f3_yhxy,R.mipmap.f3_bzfk,R.mipmap.f3_kf,R.mipmap.f3_sz};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the returned view, so attachToRoot is false. v must be set
        // before initView, and initView must run before AdjustmentUI and setClick, because both
        // use the fields that initView fills.
        v = inflater.inflate(R.layout.fragment_3, container, false);
        initView();
        AdjustmentUI();
        setClick();
        return v;
    }

    @Override
    public void onStart() {
        // Runs each time the fragment starts, so the label catches up with a login or logout made
        // in another activity. Only the presence of the "token" key is checked, not its value.
        super.onStart();
        if (AppSharedUtil.contains(getContext(),"token")){

            name.setText("账号:"+ MyApplication.getUserName());
        }else {
            name.setText("立即登录/注册");
        }
    }

    public void initView(){
        name = v.findViewById(R.id.f5_name);
        head = v.findViewById(R.id.f5_head);
        recy = v.findViewById(R.id.f5_recy);
        lsLayout = v.findViewById(R.id.f5_ls);
        scLayout = v.findViewById(R.id.f5_sc);
        hcLayout = v.findViewById(R.id.f5_hc);
    }
    public void setClick(){
        // The name label and the head image both go through toLogin, so a tap either opens login
        // or offers logout, depending on the stored token.
        name.setOnClickListener(view -> toLogin());
        head.setOnClickListener( view -> toLogin());
        lsLayout.setOnClickListener(view -> startActivity(new Intent(getContext(),OtherActivity.class)
                .putExtra("title","历史记录")));
        scLayout.setOnClickListener(view -> startActivity(new Intent(getContext(),OtherActivity.class)
                .putExtra("title","我的收藏")));
        // The toast appears only when clearAllCache returns true. An exception thrown while
        // showing it is caught, so the click never propagates it.
        hcLayout.setOnClickListener(view -> {
            if (DataCleanManager.clearAllCache(getContext())) {
                try {
                    Toast.makeText(getContext(),"清除成功",Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }
        });

    }


    public void requestData(){

    }

    /**
     * Copies the two arrays into lists because F5ListAdapter takes ArrayLists. The try block
     * catches any exception from list setup, so onCreateView still returns the view.
     */
    public void AdjustmentUI(){
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();
        for (int i = 0; i < titleArray.length; i++) {
            titles.add(titleArray[i]);
            icons.add(iconArray[i]);
        }
        try {
            setRecyData(titles, icons);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Puts a vertical linear layout on the list and turns off nested scrolling and focus. The
     * click listener is attached to the adapter after setAdapter, which still works because clicks
     * only come later.
     */
    private void setRecyData(ArrayList name, ArrayList icon) {
        F5ListAdapter adapder = new F5ListAdapter(getContext(), name, icon);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        recy.setLayoutManager(mLinearLayoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setNestedScrollingEnabled(false);
        recy.setAdapter(adapder);
        // The adapter passes back the clicked row's title, so OtherActivity gets one of the
        // titleArray strings.
        adapder.setOnItemClickListener(title -> startActivity(new Intent(getContext(),OtherActivity.class)
                .putExtra("title",title)));
        recy.setFocusable(false);
    }


    private void toVip(){
        if (!AppSharedUtil.contains(getContext(), "token")){
            ToastUtil.showToast(getActivity(), "请先去登录!");
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Sends the stored token as "app_sso_token". Only onSuccess changes local state: it removes
     * the token, sets the label and resets the member flag to "0". The abnormal and error
     * callbacks do nothing, so the user stays logged in locally. Once the token is gone, the next
     * onStart replaces the label text with the login prompt.
     */
    private void  logout(){
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/logout",Bean.class)
                .addData("app_sso_token", AppSharedUtil.get(getContext(),"token","").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList arrayList) {
                        ToastUtil.showToast(getActivity(), "退出登录成功");
                        AppSharedUtil.remove(getContext(), "token");
                        name.setText("个人中心");
                        MyApplication.setMemberFlag("0");
                    }

                    @Override
                    public void onAbnormal(String errCode, String errMsg) {

                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }


    private void toLogin(){
        if (!AppSharedUtil.contains(getContext(), "token")) {
            startActivity(new Intent(getContext(),LoginActivity.class));
        } else {
            Log.i(TAG, "登录没有");
            // The positive button calls logout. The negative button only closes the dialog.
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage("确定退出登录?")
                    .setPositiveButton("确定", (dialog1, which) -> {
                        logout();
                    })
                    .setNegativeButton("取消", (dialog1, which) -> {
                    })
                    .create();
            // AlertDialog buttons can be looked up only after show(), so the recoloring has to
            // follow this call.
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
        }
    }
}
