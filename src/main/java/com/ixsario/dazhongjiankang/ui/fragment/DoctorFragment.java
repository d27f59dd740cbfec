/*
 * Shows the doctor section: a tab strip of doctor categories over a ViewPager with one
 * DoctorListFragment per category, plus a city selector and an all/followed filter. At creation it
 * reads the saved city and province, then fetches the category list over HTTP. successCallback
 * rebuilds the tabs with a leading all entry whose id is 0. The filter is held in the static isAll
 * flag, and each switch posts REFRESH_DOCTOR_LIST, while SET_CITY_NAME messages update the shown
 * city. The fragment registers with EventBus in onCreateView and unregisters in onDestroyView.
 */
package com.ixsario.dazhongjiankang.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixsario.dazhongjiankang.R;
import com.ixsario.dazhongjiankang.adapter.MyViewPagerAdapter;
import com.ixsario.dazhongjiankang.entity.LeableEntity;
import com.ixsario.dazhongjiankang.utils.HttpClientPost;
import com.ixsario.dazhongjiankang.utils.UtilJSONHelper;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.example.weight.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DoctorFragment extends BaseFragment implements HttpClientPost.HttpUtilHelperCallback {


    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    Unbinder unbinder;
    @BindView(R.id.addressAction)
    TextView addressAction;
    private String strProvince;
    private String strCity;
    /**
     * Tab titles, rebuilt in setValues so that index i matches fragments.get(i) and
     * allList.get(i).
     */
    String[] strTitleBarList;
    private List<BaseFragment> fragments = new ArrayList<>();
    private HttpClientPost clientPost;
    /**
     * Categories from the server, headed by the local all entry that successCallback adds.
     */
    private List<LeableEntity> allList = new ArrayList<>();
    @BindView(R.id.yiGuanZhu)
    TextView yiGuanZhu;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before initView, which needs addressAction, all and yiGuanZhu.
        View view = inflater.inflate(R.layout.fragment_doctor, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        EventBus.getDefault().register(this);
        clientPost = new HttpClientPost(this, getActivity());
        strCity = Utils.getStringSharedPreferences(getActivity(), "strCity");
        strProvince = Utils.getStringSharedPreferences(getActivity(), "strProvince");
        // A missing or empty saved city shows the not-located label.
        addressAction.setText(StringUtils.isEmpty(strCity) ? "未定位" : strCity);
        // The colours follow the static isAll, so a choice made before this view was recreated is
        // shown again.
        all.setTextColor(getResources().getColor(isAll ? R.color.color_4ad59c : R.color.color_999));
        yiGuanZhu.setTextColor(getResources().getColor(isAll ? R.color.color_999 : R.color.color_4ad59c));
        getLabelList(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Static, so the filter outlives this fragment's views and can be read by other classes; true
     * highlights the all label, false highlights the followed label.
     */
    public static boolean isAll = true;
    @BindView(R.id.all)
    TextView all;

    @OnClick({R.id.addTitleAction, R.id.addressAction, R.id.all, R.id.yiGuanZhu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addressAction:
                // Province and city are the last values read from preferences or from a
                // SET_CITY_NAME message; a null value is joined in as the text null.
                Utils.startActivity(getActivity(), "https://app.health.example/Doctor/changecity/parentidstr?provinceName=" + strProvince + "&cityName=" + strCity);
                break;
            case R.id.addTitleAction:
                Utils.startActivity(getActivity(), "https://app.health.example/Index/search/type/ys");
                break;
            case R.id.all:
                // Tapping the active filter does nothing; only a real change recolours the labels
                // and posts the refresh event.
                if (!isAll) {
                    isAll = true;
                    all.setTextColor(getResources().getColor(R.color.color_4ad59c));
                    yiGuanZhu.setTextColor(getResources().getColor(R.color.color_999));
                    EventBus.getDefault().post(new Object(), "REFRESH_DOCTOR_LIST");
                }
                break;
            case R.id.yiGuanZhu:
                if (isAll) {
                    isAll = false;
                    all.setTextColor(getResources().getColor(R.color.color_999));
                    yiGuanZhu.setTextColor(getResources().getColor(R.color.color_4ad59c));
                    EventBus.getDefault().post(new Object(), "REFRESH_DOCTOR_LIST");
                }
                break;
            default:
                break;
        }
    }


    public void setValues() {
        // Sized from allList so that titles, fragments and categories stay index-aligned;
        // fragments is cleared so that a repeat call does not append duplicates.
        strTitleBarList = new String[allList.size()];
        fragments.clear();
        for (int i = 0; i < allList.size(); i++) {
            strTitleBarList[i] = allList.get(i).name;
            // Each page gets its category id, which is 0 for the all entry.
            fragments.add(new DoctorListFragment().build(allList.get(i).id));
        }
        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Off, so tabs take their natural width and the strip scrolls instead of splitting the
        // width evenly.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return strTitleBarList == null ? 0 : strTitleBarList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(strTitleBarList[index]);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_6f6f6f));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_4ad59c));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                // The indicator is hidden, so the selected tab is shown only by its title colour.
                indicator.setVisibility(View.GONE);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // This binding moves the strip as pages scroll, and the title click listeners move the
        // pager, so the two stay in step.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mViewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), strTitleBarList, fragments));
    }

    @Subscriber(tag = "SET_CITY_NAME")
    void setCityName(String strCityName) {
        if (StringUtils.isEmpty(strCityName)) {
            addressAction.setText("未定位");
        } else {
            // Expects the city and the province separated by a comma: "A,B" gives city A and
            // province B, and input without a comma throws ArrayIndexOutOfBoundsException. The
            // values are used by the next city-selector tap but are not saved here.
            strCity = strCityName.split(",")[0];
            strProvince = strCityName.split(",")[1];
            addressAction.setText(strCity);
        }
    }


    private void getLabelList(boolean isShow) {
        try {
            // isShow only controls the loading indicator; the request is sent either way, and any
            // exception while sending it is swallowed.
            if (isShow)
                showLoading();
            clientPost.xutilsGet("https://app.health.example/index.php/api/Appapi/labellist");
        } catch (Exception e) {

        }
    }

    @Override
    public void successCallback(int tag, String result) {
        try {
            dismissLoading();
            JSONObject object = new JSONObject(result);
            // A missing list key throws before allList is cleared, so the existing tabs stay as
            // they are.
            JSONArray array = object.getJSONArray("list");
            allList.clear();
            allList.add(new LeableEntity("0", "全部"));
            for (int i = 0; i < array.length(); i++) {
                // Example: a reply list of two categories yields three tabs, the all entry plus
                // both.
                LeableEntity bean = UtilJSONHelper.getSingleBean(array.getString(i), LeableEntity.class);
                allList.add(bean);
            }
            setValues();
        } catch (Exception e) {

        }
    }

    @Override
    public void errorCallback(String error, int tag) {
        // A failure shows the error text and leaves any tabs built earlier in place.
        dismissLoading();
        showToast(error);
    }
}
