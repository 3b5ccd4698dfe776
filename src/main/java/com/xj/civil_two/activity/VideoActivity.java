/*
 * Plays one course video and lets the user switch between episodes of the same scene, keeping
 * favorites and watch history in the local LitePal database. The first info request for the
 * intent's material id fills the title, view count and cover, records history, starts the player
 * and then fetches the scene's episode list. Picking an episode repeats that info request through
 * againGetData, which replaces materialId only after its reply succeeds. materialId is the shared
 * key for the favorite toggle, refreshSC and preservation, so each of them acts on whichever
 * material is on screen at the time. The player is paused, resumed and released along with the
 * activity lifecycle.
 */
package com.xj.civil_two.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.xj.civil_two.Basics;
import com.xj.civil_two.MyApplication;
import com.xj.civil_two.R;
import com.xj.civil_two.adapter.AnthologyAdapder;
import com.xj.civil_two.adapter.AnthologyCapsuleAdapder;
import com.xj.civil_two.sql.Collection;
import com.xj.civil_two.sql.History;
import com.xj.civil_two.tools.Bean;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.tools.StringUtils;
import com.xj.civil_two.tools.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.litepal.LitePal;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoActivity extends Basics {

    private String TAG = "VideoActivity";
    private VideoView mVideoView;
    private StandardVideoController controller;
    private TextView title;//课程名
    private RecyclerView recy;//选集列表的Recyclerview控件
    private String scenesName;//课程名

    /**
     * Builds the time text saved on favorite and history rows; it is created in onCreate, so it is
     * null before that.
     */
    private SimpleDateFormat formatter;//时间格式类
    /**
     * Parallel raw lists rebuilt by getAnthology: index i in both describes the same episode, and
     * they are always handed to the adapters together.
     */
    private ArrayList materialIdList, nameList;
    
    /**
     * Scene key taken from the current material's info reply; getAnthology sends it to fetch the
     * episode list, so it must be set before that call.
     */
    private String scenesAbbreviation;
    /**
     * Id of the material on screen; it is the key for favorites, history and the highlighted
     * episode in the list.
     */
    private String materialId;
    /**
     * Episode list style from the intent: "" gives a vertical list of names, "capsule" gives a
     * three-column grid of numbered lectures.
     */
    private String type;
    /**
     * Name and cover of the current material, copied into new favorite and history rows; both stay
     * null until an info reply arrives.
     */
    private String name, img;
    private TextView materialName;
    private LinearLayout scBut;
    private TextView sc;
    private TextView hits;//观看人数
    private ImageView scImg;
    private LinearLayout videoLayout;

    @Override
    protected int initLayout() {
        return R.layout.activity_video;
    }

    @Override
    protected boolean topView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pattern gives the year, month and day followed by the time down to seconds, stored
        // as plain text.
        formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");

        // Ads run only when the switch string equals "1".
        if (MyApplication.getAdvertisingSwitch().equals("1")){
            showGG();
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Each extra is read only when present, so a missing one leaves its field null.
        if (intent.hasExtra("id")) {
            materialId = intent.getStringExtra("id");
        }
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }

        recy = findViewById(R.id.recy_course);//选集列表的Recyclerview控件
        mVideoView = findViewById(R.id.player);
        hits = findViewById(R.id.hits);
        materialName = findViewById(R.id.material_name);
        scBut = findViewById(R.id.layout_sc);
        sc = findViewById(R.id.video_sc);
        scImg = findViewById(R.id.video_sc_img);
        videoLayout = findViewById(R.id.video_layout);

        materialIdList = new ArrayList();
        nameList = new ArrayList();
        // One controller is made here and reused for every video that setController loads.
        controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("",false);
    }

    @Override
    public void AdjustmentUI() {
        imgLeft.setImageResource(R.drawable.arrow_left);
        //收藏UI刷新
        refreshSC();
    }

    @Override
    public void setClick() {
        //关闭当前页面
        imgLeft.setOnClickListener(v -> finish());
        //收藏
        scBut.setOnClickListener(v -> {
            // Any row with this id means the material is already a favorite, so the click removes
            // it; otherwise it adds one.
            List<Collection> sc_list = LitePal.where("ids = ?",materialId).find(Collection.class);

            for (Collection collection : sc_list) {
                Log.i(TAG, "onClick: "+collection.getIds());
            }
            // No row yet: a new favorite is stored with the current name, cover and time, and the
            // toast reports whether save succeeded.
            if (sc_list.size() == 0){
                Collection sc = new Collection();
                sc.setIds(materialId);
                sc.setName(name);
                sc.setImg(img);
                sc.setTime(formatter.format(new Date()));
                if (sc.save()){
                    Toast.makeText(MyApplication.getContext(),"收藏成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(MyApplication.getContext(),"收藏失败",Toast.LENGTH_SHORT).show();
                }
            }else {
                // deleteAll removes every row with this id, so even duplicate rows are cleared in
                // one tap.
                LitePal.deleteAll(Collection.class,"ids = ?",materialId);
                Toast.makeText(MyApplication.getContext(),"取消收藏",Toast.LENGTH_SHORT).show();
            }
            // Runs after either branch so the icon, label and colour follow the database state.
            refreshSC();
        });
    }

    @Override
    public void requestData() {
        //获取当前页面课程信息
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialInfo", Bean.class)
                .addData("materialId",materialId)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList dataList) {
                        // Only the first Bean is used, so the reply must hold at least one item.
                        Bean bean = (Bean) dataList.get(0);

                        hits.setText(bean.getMaterialClickVolume()+" 人观看");
                        scenesAbbreviation = bean.getScenesAbbreviation();
                        scenesName = bean.getScenesName();
                        name = bean.getMaterialName();
                        materialName.setText(name);
                        titleView.setText(scenesName);

                        img = bean.getMaterialCover();
                        // Called after name and img are set, so a new history row gets them.
                        preservation();

                        // Playback starts first; getAnthology then uses the scenesAbbreviation
                        // stored above.
                        setController(bean.getMaterialPreview());
                        getAnthology();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(VideoActivity.this,msg);
                        // On a failed request the player still gets its controller, with an empty
                        // url.
                        setController("");
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(VideoActivity.this,"请求错误，请稍后重试！");
                        setController("");
                    }
                })
                .requestData();
    }

    //播放器控制器装载和播放
    public void setController(String url){
        mVideoView.setUrl(url);
        mVideoView.setVideoController(controller);
        mVideoView.start();
    }

    //获取选集数据
    private void getAnthology(){
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialList", Bean.class)
                .addData("scenesAbbreviation",scenesAbbreviation)
                .addData("appCode", MyApplication.getAppCode())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList dataList) {

                        // Both lists are cleared before refilling, so a repeat call after an
                        // episode switch does not append a second copy; a reply of 5 items leaves
                        // 5 entries in each list.
                        materialIdList.clear();
                        nameList.clear();
                        for (int i = 0;i < dataList.size();i++){
                            Bean bean = (Bean) dataList.get(i);
                            materialIdList.add(bean.getMaterialId());
                            nameList.add(bean.getMaterialName());
                        }

                        // The current materialId is passed so the adapter can mark the episode
                        // that is playing.
                        setRecyData(materialIdList,materialId,nameList);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(VideoActivity.this,msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(VideoActivity.this,"请求错误，请稍后重试！");
                    }
                })
                .requestData();
    }

    private void showGG() {
    }


    //设置recycler
    private void setRecyData(ArrayList idList, String materialId, ArrayList nameList){

        // A type other than the two cases below sets no adapter, so the list stays empty.
        switch (type){//判断选集列表UI类型
            case ""://普通样式
                AnthologyAdapder adapder= new AnthologyAdapder(MyApplication.getContext(), idList, nameList,materialId);
                adapder.setOnItemClickListener((mid, position) -> {

                    // Tapping the episode already playing does nothing.
                    if (mid.equals(VideoActivity.this.materialId)){
                        return;
                    }

                    // In both branches the adapter's mid is set before the request, so the tapped
                    // item is marked at once; if the request fails, againGetData rebuilds the
                    // list.
                    if (MyApplication.getPaySwitch().equals("1")){
                        adapder.mid = mid;
                        againGetData(mid);
                    }else {
                        adapder.mid = mid;
                        againGetData(mid);
                    }
                });

                //设置Adapter
                recy.setAdapter(adapder);
                //设置布局管理器
                recy.setLayoutManager(new LinearLayoutManager(VideoActivity.this));
                recy.setItemAnimator(new DefaultItemAnimator());
                break;
            case "capsule"://胶囊样式
                // Names are replaced by lecture labels built from the 1-based position, so index 0
                // gets the label built from ToCH(1); the ids stay in their original order.
                ArrayList list = new ArrayList();
                for (int i = 0;i < nameList.size();i++){
                    list.add("第"+ StringUtils.ToCH(i + 1)+"讲");
                }
                AnthologyCapsuleAdapder adapder2= new AnthologyCapsuleAdapder(MyApplication.getContext(), idList, list,materialId);
                adapder2.setOnItemClickListener((mid, position) -> {

                    if (mid.equals(VideoActivity.this.materialId)){
                        return;
                    }

                    if (MyApplication.getPaySwitch().equals("1")){
                        adapder2.mid = mid;
                        againGetData(mid);
                    }else {
                        adapder2.mid = mid;
                        againGetData(mid);
                    }
                });

                //设置Adapter
                recy.setAdapter(adapder2);
                //设置布局管理器
                recy.setLayoutManager(new GridLayoutManager(VideoActivity.this,3));
                recy.setItemAnimator(new DefaultItemAnimator());
                break;
        }
    }

    //获取点了选集之后的数据; materialId becomes mid only once its info arrives
    private void againGetData(String mid){
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialInfo", Bean.class)
                .addData("materialId",mid)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList dataList) throws JSONException {
                        Bean bean = (Bean) dataList.get(0);
                        // The only place materialId changes after launch, and it changes only on a
                        // successful reply.
                        materialId = mid;

                        hits.setText(bean.getMaterialClickVolume()+" 人观看");
                        scenesAbbreviation = bean.getScenesAbbreviation();
                        scenesName = bean.getScenesName();
                        name = bean.getMaterialName();
                        materialName.setText(name);
                        titleView.setText(scenesName);

                        img = bean.getMaterialCover();
                        // The favorite button must be refreshed here because the id changed; the
                        // first request in requestData does not call this.
                        refreshSC();
                        preservation();

                        // The old playback is released before the new url is loaded into the same
                        // view.
                        mVideoView.release();
                        setController(bean.getMaterialPreview());
                        // Reloading the list builds a new adapter whose highlight follows the new
                        // materialId.
                        getAnthology();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(VideoActivity.this,msg);
                        // Rebuilding with the unchanged materialId moves the highlight set at tap
                        // time back to the episode still playing.
                        setRecyData(materialIdList,materialId,nameList);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(VideoActivity.this,"请求错误，请稍后重试！");
                        setRecyData(materialIdList,materialId,nameList);
                    }
                }).requestData();
    }

    //保存历史记录
    private void preservation() {
        try {
            History history = new History();

            // For an existing row only the time is set on this object before updateAll, so the
            // name and cover saved the first time are kept.
            if (LitePal.where("ids = ?",materialId).find(History.class).size() > 0){
                history.setTime(formatter.format(new Date()));
                history.updateAll("ids = ?",materialId);
            }else {
                history.setIds(materialId);
                history.setName(name);
                history.setImg(img);
                history.setTime(formatter.format(new Date()));
                history.save();
            }
        }catch (Exception es){
            Log.e(TAG, "preservation: ",es);
        }

    }

    //刷新收藏
    private void refreshSC(){
        // Any matching row counts as a favorite.
        if (LitePal.where("ids = ?",materialId).find(Collection.class).size() > 0){
            scImg.setImageResource(R.drawable.issc);
            sc.setText("已收藏");
            sc.setTextColor(Color.parseColor("#B92119"));
        }else {
            scImg.setImageResource(R.drawable.sc);
            sc.setText("收藏");
            sc.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page "MainScreen" ends here and restarts in onResume, and the video pauses
        // with the activity.
        MobclickAgent.onPageEnd("MainScreen");
        MobclickAgent.onPause(this);
        mVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainScreen");
        mVideoView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; the activity closes only when the player does not
        // handle it.
        if (!mVideoView.onBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the activity goes away.
        mVideoView.release();
    }
}
