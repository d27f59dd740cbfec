/*
 * Shows a paged list of doctors for one class id, optionally limited to collected ones, and lets
 * the user toggle a doctor's iscollect state or open a question page. Requests go out through
 * HttpClientPost with a tag, 0 for the list and 1 for the iscollect toggle. Answers come back to
 * successCallback or errorCallback, which share page, allList and iActionItem with the methods
 * that sent them. Pull-to-refresh, load-more and two EventBus tags all lead into getLabelList,
 * where page 1 replaces the list and later pages append to it. build must be called before the
 * view is created, because initView sends the first request with cid.
 */
package com.ixsario.dazhongjiankang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixsario.dazhongjiankang.R;
import com.ixsario.dazhongjiankang.adapter.DoctorAdapter;
import com.ixsario.dazhongjiankang.entity.DoctorEntity;
import com.ixsario.dazhongjiankang.utils.HttpClientPost;
import com.ixsario.dazhongjiankang.utils.UtilJSONHelper;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.example.weight.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DoctorListFragment extends BaseFragment implements HttpClientPost.HttpUtilHelperCallback, OnLoadMoreListener, OnRefreshListener, DoctorAdapter.OnClickDoctorListener {
    Unbinder unbinder;
    @BindView(R.id.newsList)
    RecyclerView newsList;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * Created in initView; every request goes through it, and answers arrive on this fragment's
     * callbacks.
     */
    private HttpClientPost clientPost;
    /**
     * Tag of the last request sent: 0 for the doctor list, 1 for the iscollect toggle. The
     * callbacks use the tag passed back with the response, not this field.
     */
    private int iTag = 0;

    /**
     * Kept across onDestroyView, so a recreated view reuses the same list, adapter and page.
     */
    private View view;
    private String cid;

    /**
     * Row position of the pending toggle, read in successCallback case 1 to update that row; a
     * second tap before the answer overwrites it.
     */
    private int iActionItem;
    private DoctorAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place and followed by a notify call, never
     * replaced.
     */
    private List<DoctorEntity> allList = new ArrayList<>();
    /**
     * Page of the current request; 1 means the response replaces allList.
     */
    private int page = 1;

    /**
     * City filter sent as the city parameter. It is read from the "strCity" preference in initView
     * and replaced by the REFRESH_DOCTOR_LIST1 event; null or empty sends an empty value.
     */
    private String strCity;

    /**
     * Stores the class id used in every list request and returns this, so it can be chained after
     * the constructor.
     */
    public DoctorListFragment build(String cid) {
        this.cid = cid;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so inflation, listener setup and the first request happen
        // once per instance. EventBus, left in onDestroyView, is joined again on each new view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_news, null);
            unbinder = ButterKnife.bind(this, view);
            initView();
        } else {
            EventBus.getDefault().register(this);
        }
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            unbinder.unbind();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Runs once per instance: joins EventBus, wires the adapter to allList, sets this fragment as
     * refresh and load-more listener, and sends page 1. DoctorFragment.isAll chooses the filter:
     * true sends no iscollect parameter, false sends iscollect=1.
     */
    private void initView() {
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        newsList.setLayoutManager(linearLayoutManager);
        adapter = new DoctorAdapter(allList, getActivity(), this);
        newsList.setAdapter(adapter);
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        strCity = Utils.getStringSharedPreferences(getActivity(), "strCity");
        clientPost = new HttpClientPost(this, getActivity());
        getLabelList(page, cid, DoctorFragment.isAll ? "" : "1");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request, so successCallback sees page > 1 and appends;
        // errorCallback steps it back.
        page++;
        getLabelList(page, cid, DoctorFragment.isAll ? "" : "1");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        getLabelList(page, cid, DoctorFragment.isAll ? "" : "1");
    }

    /**
     * Posting REFRESH_DOCTOR_LIST reloads page 1 with the current city.
     */
    @Subscriber(tag = "REFRESH_DOCTOR_LIST")
    void onRefreshData(Object object) {
        page = 1;
        getLabelList(page, cid, DoctorFragment.isAll ? "" : "1");
    }

    /**
     * REFRESH_DOCTOR_LIST1 carries a new city, which is kept in strCity so later pages use it too,
     * and page 1 is reloaded.
     */
    @Subscriber(tag = "REFRESH_DOCTOR_LIST1")
    void onRefreshCity(String strCity) {
        page = 1;
        this.strCity = strCity;
        getLabelList(page, cid, DoctorFragment.isAll ? "" : "1");
    }

    /**
     * With no stored member id, the login page opens and nothing is sent. Otherwise the row is
     * remembered and the opposite state is sent: iscollect 2 sends type 1, and any other value
     * sends type 2. successCallback flips the row the same way once the server reports success.
     */
    @Override
    public void guanZhuAction(int position) {
        if (StringUtils.isEmpty(StringUtils.getMembreId(getActivity()))) {
            Utils.startActivity(getActivity(), "https://app.example/Index/login");
        } else {
            iActionItem = position;
            guanZhu(allList.get(position).id, allList.get(position).iscollect == 2 ? 1 : 2);
        }
    }

    /**
     * istiwen empty, "0", "3" or "4" opens the doquestion page for the doctor; any other value
     * opens the doingquestion page. A pending "strQuestion" preference is appended as parentid and
     * then cleared, so only one request uses it; for example, strQuestion "12" ends the address
     * with &ptids=&parentid=12.
     */
    @Override
    public void ziXunAction(int position) {
        String strQuestion = StringUtils.getStringSharedPreferences(getActivity(), "strQuestion");
        String strUrl;
        if (StringUtils.isEmpty(allList.get(position).istiwen) || allList.get(position).istiwen.equals("0")
                || allList.get(position).istiwen.equals("4") || allList.get(position).istiwen.equals("3")) {
            strUrl = "https://app.example/Doctor/doquestion/doctorid/" + allList.get(position).id + "&ptids=";
            if (!StringUtils.isEmpty(strQuestion)) {
                strUrl = strUrl + "&parentid=" + strQuestion;
                StringUtils.saveStringSharePerferences(getActivity(), "strQuestion", "");
            }
        } else {
            strUrl = "https://app.example/index.php?g=&m=Doctor&a=doingquestion&doctorid=" + allList.get(position).id;
        }

        Utils.startActivity(getActivity(), strUrl);

    }

    /**
     * Builds the doclist request from the given page and class id, the current city and the member
     * id. An empty iscollect leaves out the iscollect=1 parameter. Exceptions while building or
     * sending are dropped.
     */
    private void getLabelList(int page, String cid, String iscollect) {
        try {
            iTag = 0;
            if (StringUtils.isEmpty(iscollect)) {
                clientPost.xutilsGet(iTag, "https://app.example/index.php/api/Appapi/doclist?p=" + page + "&class_id=" + cid + "&city=" + (StringUtils.isEmpty(strCity) ? "" : strCity)+"&member_id="+StringUtils.getMembreId(getActivity()));
            } else {
                clientPost.xutilsGet(iTag, "https://app.example/index.php/api/Appapi/doclist?p=" + page + "&class_id=" + cid + "&city=" + (StringUtils.isEmpty(strCity) ? "" : strCity) + "&iscollect=1"+"&member_id="+StringUtils.getMembreId(getActivity()));
            }
        } catch (Exception e) {

        }
    }

    /**
     * When the doctor id equals the member id, a toast is shown and no request is sent. Otherwise
     * the loading dialog stays open until a callback dismisses it.
     */
    private void guanZhu(String docid, int type) {
        try {
            if (docid.equals(StringUtils.getMembreId(getActivity()))) {
                showToast("不能关注自己");
            } else {
                showLoading();
                iTag = 1;
                clientPost.xutilsGet(iTag, "https://app.example/index.php/api/Appapi/mcollect?member_id=" + StringUtils.getMembreId(getActivity()) + "&docid=" + docid + "&type=" + type);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Both refresh and load-more are finished whichever one started the request, since either may
     * be waiting.
     */
    @Override
    public void successCallback(int tag, String result) {
        try {
            dismissLoading();
            if (refresh != null) {
                refresh.finishRefresh();
                refresh.finishLoadMore();
            }
            JSONObject object = new JSONObject(result);
            // Dispatch uses the tag of the request that answers.
            switch (tag) {
                case 0:
                    JSONArray array = object.getJSONArray("list");
                    // page is read when the response arrives; for page 1, the old rows are cleared
                    // before the new ones are added.
                    if (page == 1) {
                        allList.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        DoctorEntity doctorEntity = UtilJSONHelper.getSingleBean(array.getString(i), DoctorEntity.class);
                        // A non-empty "detail" must be a JSON object whose grjs, zw, ks and hosp
                        // fill the entity, with an empty grjs stored as "". Any other shape throws
                        // and ends the loop in the catch below.
                        if (array.getJSONObject(i).has("detail") && !StringUtils.isEmpty(array.getJSONObject(i).getString("detail"))) {
                            JSONObject detail = array.getJSONObject(i).getJSONObject("detail");
                            doctorEntity.grjs = StringUtils.isEmpty(detail.getString("grjs")) ? "" :  detail.getString("grjs");
                            doctorEntity.zw = detail.getString("zw");
                            doctorEntity.ks = detail.getString("ks");
                            doctorEntity.hosp = detail.getString("hosp");
                        }
                        // isdoc comes from the top level of the response and is copied onto every
                        // row.
                        doctorEntity.isdoc = object.getString("isdoc");
                        allList.add(doctorEntity);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Only a success state flips the row; the server's msg is shown either way.
                    if (object.getString("state").equals("success")) {
                        allList.get(iActionItem).iscollect = allList.get(iActionItem).iscollect == 2 ? 1 : 2;
                        adapter.notifyItemChanged(iActionItem);
                    }
                    showToast(object.getString("msg"));
                    break;
            }
        } catch (Exception e) {
            // Rows added before the failure stay in allList and are drawn by this notify.
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void errorCallback(String error, int tag) {
        dismissLoading();
        if (refresh != null) {
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
        // A failed next page is asked for again on the next load-more.
        if (tag == 0 && page > 1)
            page--;
        showToast(error);
    }
}
