/*
 * Runs three tabs as checkboxes that act as a single-choice bar, swapping fragments in the frame
 * layout through MainTabFactory. It also shows a badge when the server reports unread messages.
 * The first tab comes from the "type" extra, and later switches come from taps or the
 * "REFRESH_MAINTABACTIVITY" event; each path goes through setCheckedView, which checks one box and
 * refreshes the badge. The location callback stores trimmed city and province names in shared
 * preferences. Back needs two presses within two seconds to exit.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.ixsario.dazhongjiankang.R;
import com.ixsario.dazhongjiankang.baidumap.BaiDuMapUtils;
import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.ui.fragment.BaseFragment;
import com.ixsario.dazhongjiankang.utils.HttpClientPost;
import com.example.weight.utils.StringUtils;
import com.jaeger.library.StatusBarUtil;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 首页 特色 我的
 */

public class MainTabActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener ,View.OnTouchListener,BaiDuMapUtils.LoactionEnd,HttpClientPost.HttpUtilHelperCallback{

    private MainTabFactory tabFactory;
    @BindView(R.id.mFrameLayout)
    FrameLayout mFrameLayout;
    @BindView(R.id.mIndex)
    CheckBox mIndex;
    @BindView(R.id.mDoctor)
    CheckBox mDoctor;
    @BindView(R.id.mAboutMe)
    CheckBox mAboutMe;
    @BindView(R.id.msgRead)
    View msgRead;
    /**
     * Fragment now shown; it is passed back to the factory on each switch.
     */
    BaseFragment currentTab;
    private HttpClientPost httpClientPost;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        EventBus.getDefault().register(this);
        httpClientPost=new HttpClientPost(this,this);
        BaiDuMapUtils baiDuMap=new BaiDuMapUtils(this,this);
        baiDuMap.startLocation();
        MyApplication.addActivity(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_4ad59c), 0);
        // 1 or no extra selects the first tab, 2 the second, and anything else the third.
        type=getIntent().getIntExtra("type",1);
        tabFactory=new MainTabFactory(R.id.mFrameLayout,this);
        // Listeners are attached before the first selection so that checking a box runs
        // onCheckedChanged, which records checkedId and creates the first fragment.
        mIndex.setOnCheckedChangeListener(this);
        mIndex.setOnTouchListener(this);
        mDoctor.setOnCheckedChangeListener(this);
        mDoctor.setOnTouchListener(this);
        mAboutMe.setOnCheckedChangeListener(this);
        mAboutMe.setOnTouchListener(this);
        if(type==1){
            checkedView=mIndex;
            setCheckedView(mIndex);
        }else if(type==2){
            checkedView=mDoctor;
            setCheckedView(mDoctor);
        }else{
            checkedView=mAboutMe;
            setCheckedView(mAboutMe);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMsg();
        // Returning to the screen with the third tab selected posts that tab's refresh event.
        if(checkedView==mAboutMe){
            EventBus.getDefault().post(new Object(),"ONREFRESH_CENTERFRAGMENT");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 从登录界面返回后跳转到各个界面
     * @param type 0 首页，1 特色，2 我的
     */
    @Subscriber(tag = "REFRESH_MAINTABACTIVITY")
    void selectTab(int type){
        getMsg();
        // This numbering starts at 0, unlike the intent extra; any other value keeps the old
        // checkedId and only asks the factory for that fragment again.
        switch (type){
            case 0:
                checkedView=mIndex;
                setCheckedView(mIndex);
                checkedId = R.id.mIndex;

                break;
            case 1:
                checkedView=mDoctor;
                setCheckedView(mDoctor);
                checkedId = R.id.mDoctor;
                break;
            case 2:
                checkedView=mAboutMe;
                setCheckedView(mAboutMe);
                checkedId = R.id.mAboutMe;
                break;
        }
        currentTab=tabFactory.getInstanceByIndex(checkedId,currentTab);
    }
    private int type=1;
    /**
     * Id of the selected box; onTouch compares against it.
     */
    int checkedId;
    CheckBox checkedView;
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the newly checked box matters; unchecking the other boxes inside setCheckedView
        // re-enters this method with false, which is ignored.
        if (isChecked){//被选中时候为true 没选中的为false
            switch (compoundButton.getId()){
            case R.id.mIndex:
                checkedView=mIndex;
                setCheckedView(mIndex);
                break;
            case R.id.mDoctor:
                checkedView=mDoctor;
                setCheckedView(mDoctor);
                break;
            case R.id.mAboutMe:
                EventBus.getDefault().post(new Object(),"ONREFRESH_CENTERFRAGMENT");
                checkedView=mAboutMe;
                setCheckedView(mAboutMe);
                break;
        }
        // Recorded after the switch so onTouch can block taps on this box.
        checkedId=compoundButton.getId();
        currentTab=tabFactory.getInstanceByIndex(checkedId,currentTab);
        }

    }

    /**
     * Touches on the selected box are consumed, so tapping it again cannot uncheck it and leave no
     * tab selected.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        //是否拦截 true 拦截点击事件 
        if (view.getId()==checkedId)
            return true;
        else
            return false;
    }
    /**
     * All three boxes are cleared before the given one is checked, so exactly one stays checked;
     * the badge is then refreshed.
     */
    void setCheckedView(CheckBox view){
        mIndex.setChecked(false);
        mDoctor.setChecked(false);
        mAboutMe.setChecked(false);
        view.setChecked(true);
        getMsg();
    }
    long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press shows the toast and is consumed; a second
            // press within 2000 ms calls MyApplication.AppExit, finishes and still reaches super.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                return true;
            }
            MyApplication.AppExit();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        try {
            String tempCity=location.getCity();
            // Drops one trailing character when it matches the given suffix, so a three-character
            // name ending in it is stored as two. A null or empty city throws and is caught, and
            // then nothing is saved, not even the province.
            if(tempCity.substring(tempCity.length()-1,tempCity.length()).equals("\u5e02")) {
                tempCity=tempCity.substring(0,tempCity.length()-1);
            }
            // LoginActivity reads these keys when forwarding a WeChat login.
            StringUtils.saveStringSharePerferences(this,"strCity",tempCity);//返回值市

            String tempProvince=location.getProvince();
            if(tempProvince.substring(tempProvince.length()-1,tempProvince.length()).equals("\u7701")) {
                tempProvince=tempProvince.substring(0,tempProvince.length()-1);
            }
            StringUtils.saveStringSharePerferences(this,"strProvince",tempProvince);//返回值省
        }catch (Exception e){}
    }

    private void getMsg(){
        // Skipped when no member id is stored, so logged-out users send no request.
        if(!StringUtils.isEmpty(StringUtils.getMembreId(this))) {
            httpClientPost.xutilsGet("https://app.health-portal.example/index.php/api/index/get_msg_count?member_id="+StringUtils.getMembreId(this));
        }
    }

    @Override
    public void successCallback(int tag, String json) {
        try {
            JSONObject jsonObject=new JSONObject(json).getJSONObject("data");
            // data.count is read as a boolean; a missing field or bad JSON hides the badge.
            if(jsonObject.getBoolean("count")) {
                msgRead.setVisibility(View.VISIBLE);
            }else{
                msgRead.setVisibility(View.GONE);
            }
        }catch (Exception e){
            msgRead.setVisibility(View.GONE);
        }
    }

    /**
     * A failed request leaves the badge as it was.
     */
    @Override
    public void errorCallback(String json, int tag) {

    }
}
