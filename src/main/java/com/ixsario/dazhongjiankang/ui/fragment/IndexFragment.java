/*
 * Builds the tabbed home screen: it fetches a label list, puts a fixed label with id "0" in front,
 * and makes one NewsListFragment per label. Each fragment is paired with a title in a
 * MagicIndicator bound to the ViewPager. The request starts in initView and again on the
 * REFRESH_INDEXFRAGMENT event. successCallback rebuilds allList, and setValues then rebuilds the
 * titles, fragments and pager adapter from it. On the first launch, tracked by the IS_FIRST
 * preference, the label list page is also opened once.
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

public class IndexFragment extends BaseFragment implements HttpClientPost.HttpUtilHelperCallback {
    Unbinder unbinder;

    private HttpClientPost clientPost;
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * One NewsListFragment per entry in allList, in the same order as strTitleBarList.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Names from allList, indexed like fragments and recreated on each setValues.
     */
    String strTitleBarList[];
    private List<LeableEntity> allList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh view is inflated and initView runs each time, so the bus registration made there
        // pairs with the unregister in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_index, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        EventBus.getDefault().register(this);
        // The flag is saved before the page opens, so the page opens only while the preference is
        // not yet true.
        if (!StringUtils.getBooleanSharedPreferences(getActivity(), "IS_FIRST")) {
            StringUtils.saveBooleanSharePerferences(getActivity(), "IS_FIRST", true);
            Utils.startActivity(getActivity(), "https://app.example/index.php/api/Appapi/allabellist");
        }
        clientPost = new HttpClientPost(this, getActivity());
        getLabelList(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each of the two views opens its own page through Utils.startActivity; other ids do nothing.
     */
    @OnClick({R.id.addTitleAction, R.id.etSchoolSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addTitleAction://加号
                Utils.startActivity(getActivity(), "https://app.example/index.php/api/Appapi/allabellist");
                break;
            case R.id.etSchoolSearch://搜索
                Utils.startActivity(getActivity(), "https://app.example/index/searchArti/kw");
                break;
        }
    }

    @Subscriber(tag = "REFRESH_INDEXFRAGMENT")
    void onRefreshData(Object object) {
        getLabelList(true);
    }

    /**
     * Must run after allList is filled. Each call clears fragments and builds a new navigator and
     * a new MyViewPagerAdapter, so a reload replaces every tab; with three server labels there are
     * four tabs, and index 0 is the fixed label.
     */
    public void setValues() {
        strTitleBarList = new String[allList.size()];
        fragments.clear();
        for (int i = 0; i < allList.size(); i++) {
            strTitleBarList[i] = allList.get(i).name;
            fragments.add(new NewsListFragment().build(allList.get(i).id));
        }
        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // With adjust mode off, titles keep their own width, so a long row of titles scrolls
        // instead of squeezing.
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
                    public void onClick(View v) {
                        // index is final, so each title moves the pager to its own tab.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                // The indicator is hidden, so only the selected and normal title colors mark the
                // current tab.
                indicator.setVisibility(View.GONE);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // The binding keeps indicator and pager in step on both swipe and title click.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mViewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), strTitleBarList, fragments));

    }

    /**
     * isShow only controls the loading dialog. With no member id, the request leaves out
     * member_id. The call carries no tag, and successCallback ignores the tag.
     */
    private void getLabelList(boolean isShow) {
        try {
            if (isShow)
                showLoading();
            if (StringUtils.isEmpty(StringUtils.getMembreId(getActivity()))) {
                clientPost.xutilsGet("https://app.example/index.php/api/Appapi/labellist");
            } else {
                clientPost.xutilsGet("https://app.example/index.php/api/Appapi/labellist?member_id=" + StringUtils.getMembreId(getActivity()));
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void successCallback(int tag, String result) {
        // A response that fails to parse is dropped without a rebuild, so the tabs from an earlier
        // load stay in place.
        try {
            dismissLoading();
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("list");
            // The list is cleared and the fixed label "0" is added first, so its tab stays at
            // index 0 after every reload.
            allList.clear();
            allList.add(new LeableEntity("0", "推荐"));
            for (int i = 0; i < array.length(); i++)
                allList.add(UtilJSONHelper.getSingleBean(array.getString(i), LeableEntity.class));
            setValues();
        } catch (Exception e) {

        }
    }

    /**
     * Only the dialog is closed and the error shown; allList and the tabs keep their earlier
     * content.
     */
    @Override
    public void errorCallback(String error, int tag) {
        dismissLoading();
        showToast(error);

    }
}
