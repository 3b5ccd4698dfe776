/*
 * Hosts three fragments in one FrameLayout behind a bottom RadioGroup and makes the status bar
 * transparent with white icons. All three fragments are added once in setFragment, with the first
 * one shown. Each later tab change runs switchFragment, which only shows one fragment and hides
 * the other two, and swaps each button's top icon between its selected and normal drawable. The
 * fragment fields are shared between initView, setFragment, switchFragment and onAttachFragment,
 * so initView must run before setFragment. The analytics SDK is told about each resume and pause.
 */
package com.xj.civil_two.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.xj.civil_two.R;
import com.xj.civil_two.activity.fragment.MainFragment1;
import com.xj.civil_two.activity.fragment.MainFragment2;
import com.xj.civil_two.activity.fragment.MainFragment3;

/**
 * 底部导航页
 */
public class MainActivity extends AppCompatActivity {

    private String TAG = "MainActivity";

    public RadioGroup radioGroup;

    private RadioButton pager1,pager2,pager3;
    /**
     * Loaded once in setFragment and reused on every switch; the digit matches pager1..pager3 and
     * fragment1..fragment3.
     */
    private Drawable selectedDrawable1,selectedDrawable2,selectedDrawable3,normalDrawable1,normalDrawable2,normalDrawable3;
    private MainFragment1 fragment1;
    private MainFragment2 fragment2;
    private MainFragment3 fragment3;
    /**
     * Reassigned on every switch, because a committed FragmentTransaction cannot be committed
     * again.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private FrameLayout frameLayout;

    /**
     * 不保存状态，避免Activity重建时重复添加Fragment导致重叠
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTranslucentStatus runs first because changeStatusIconColor reads the current system
        // UI flags and only toggles the light-status-bar bit, so the layout flags set here are
        // kept.
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView calls findViewById, and initView must run
        // before setFragment, which uses the fragment instances and radioGroup.
        setContentView(R.layout.activity_main);
        setTranslucentStatus(this);
        changeStatusIconColor(false);
        initView();
        setFragment();
    }

    private void initView() {
        frameLayout=findViewById(R.id.main_frameLayout);
        radioGroup=findViewById(R.id.radioGroup);
        pager1=findViewById(R.id.pager1);
        pager2=findViewById(R.id.pager2);
        pager3=findViewById(R.id.pager3);

        // New instances are created on every onCreate; onAttachFragment only fills a field that is
        // still null, so it never replaces these.
        fragment1=new MainFragment1();
        fragment2=new MainFragment2();
        fragment3=new MainFragment3();

    }

    private void setFragment() {
        fragmentManager=getSupportFragmentManager();
        fragmentTransaction=fragmentManager.beginTransaction();

        // All six icons are read here rather than in switchFragment, so switching tabs only
        // rebinds existing Drawable objects.
        selectedDrawable1=getResources().getDrawable(R.drawable.main_bot_1_sel);
        selectedDrawable2=getResources().getDrawable(R.drawable.main_bot_2_sel);
        selectedDrawable3=getResources().getDrawable(R.drawable.main_bot_3_sel);

        normalDrawable1=getResources().getDrawable(R.drawable.main_bot_1);
        normalDrawable2=getResources().getDrawable(R.drawable.main_bot_2);
        normalDrawable3=getResources().getDrawable(R.drawable.main_bot_3);

        // All three go into the same container, so later tab changes are pure show/hide and each
        // fragment keeps its view instead of being recreated.
        fragmentTransaction.add(R.id.main_frameLayout,fragment1);
        fragmentTransaction.add(R.id.main_frameLayout,fragment2);
        fragmentTransaction.add(R.id.main_frameLayout,fragment3);

        // Without these hide calls the three stacked fragments would draw on top of one another on
        // first launch.
        fragmentTransaction.show(fragment1).hide(fragment2).hide(fragment3);
        fragmentTransaction.commit();

        // Maps the three button ids to positions 0, 1 and 2; any other checked id falls through
        // the switch and changes nothing.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.pager1:
                    switchFragment(0);
                    break;
                case R.id.pager2:
                    switchFragment(1);
                    break;
                case R.id.pager3:
                    switchFragment(2);
                    break;
            }
        });

    }

    /**
     * 切换Fragment
     * @param position index 界面索引
     */
    public void switchFragment(int position){
        // Each switch begins its own transaction with a fade; for a position other than 0 to 2, no
        // case matches and this transaction is never committed, so nothing on screen changes.
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        switch (position){
            case 0:
                // Example: position 1 gives pager2 selectedDrawable2, gives pager1 and pager3
                // their normal icons, and shows only fragment2.
                pager1.setCompoundDrawablesWithIntrinsicBounds(null,selectedDrawable1,null,null);
                pager2.setCompoundDrawablesWithIntrinsicBounds(null,normalDrawable2,null,null);
                pager3.setCompoundDrawablesWithIntrinsicBounds(null,normalDrawable3,null,null);
                fragmentTransaction.show(fragment1).hide(fragment2).hide(fragment3);
                fragmentTransaction.commit();
                break;
            case 1:
                pager1.setCompoundDrawablesWithIntrinsicBounds(null,normalDrawable1,null,null);
                pager2.setCompoundDrawablesWithIntrinsicBounds(null,selectedDrawable2,null,null);
                pager3.setCompoundDrawablesWithIntrinsicBounds(null,normalDrawable3,null,null);
                fragmentTransaction.show(fragment2).hide(fragment1).hide(fragment3);
                fragmentTransaction.commit();
                break;
            case 2:
                pager1.setCompoundDrawablesWithIntrinsicBounds(null,normalDrawable1,null,null);
                pager2.setCompoundDrawablesWithIntrinsicBounds(null,normalDrawable2,null,null);
                pager3.setCompoundDrawablesWithIntrinsicBounds(null,selectedDrawable3,null,null);
                fragmentTransaction.show(fragment3).hide(fragment1).hide(fragment2);
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * 沉浸式状态栏
     */
    public static void setTranslucentStatus(Activity activity) {
        // From API 21 on, the layout flags let content extend under the status bar;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect, and
        // the colour is made transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 顶部状态栏 图标和文字颜色： 默认为白色
     * @param setDark true 图标为深色   false 图标为白色
     */
    public void changeStatusIconColor(boolean setDark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; on older devices the call does
        // nothing and the icons keep the system default.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (setDark) {
                    // Setting the bit gives dark icons; clearing it with AND-NOT leaves every
                    // other visibility bit unchanged.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * Fragment 重建后若字段尚未赋值，则为其重新赋值
     * @param fragment
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Each check matches only its own fragment type, so the order of the three checks does not
        // matter.
        if (fragment1==null && fragment instanceof MainFragment1){
            fragment1=(MainFragment1)fragment;
        }
        if (fragment3==null && fragment instanceof MainFragment3){
            fragment3=(MainFragment3)fragment;
        }
        if (fragment2==null && fragment instanceof MainFragment2){
            fragment2=(MainFragment2)fragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics SDK can measure time spent in
        // this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
