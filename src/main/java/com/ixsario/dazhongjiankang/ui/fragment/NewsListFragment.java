/*
 * Shows a paged feed for one label id, mixing three kinds of rows chosen by each item's "type"
 * field, and lets the user change a row's iscollect state or like it. Requests go out through
 * HttpClientPost with a tag per kind. The callbacks route each answer by that tag and update
 * allList, which the adapter reads in place. Refresh, load-more and the REFRESH_NEWS_LIST event
 * all go through getLabelList, where page 1 replaces the rows and later pages append. The view is
 * cached across onDestroyView, so a recreated view keeps the rows and the page.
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
import com.ixsario.dazhongjiankang.adapter.NewsAdapter;
import com.ixsario.dazhongjiankang.entity.AdEntity;
import com.ixsario.dazhongjiankang.entity.ArticleEntity;
import com.ixsario.dazhongjiankang.entity.DongTaiEntity;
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

public class NewsListFragment extends BaseFragment implements HttpClientPost.HttpUtilHelperCallback, OnLoadMoreListener, OnRefreshListener, NewsAdapter.OnClickNewsListener {
    Unbinder unbinder;
    @BindView(R.id.newsList)
    RecyclerView newsList;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    private HttpClientPost clientPost;
    private int iTag = 0;

    private View view;
    /**
     * Label id sent as lablist in every feed request, set by build before the view is created.
     */
    private String cid;

    private NewsAdapter adapter;
    /**
     * Holds ArticleEntity, DongTaiEntity and AdEntity rows in server order; the adapter reads it
     * directly.
     */
    private List<Object> allList = new ArrayList<>();
    /**
     * Page of the current feed request; 1 replaces allList.
     */
    private int page = 1;

    public NewsListFragment build(String cid) {
        this.cid = cid;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so setup and the first request run once per instance even if the
        // view is recreated; the bus, left in onDestroyView, is joined again.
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
     * Runs once per instance, after build has set cid, and sends the first page.
     */
    private void initView() {
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        newsList.setLayoutManager(linearLayoutManager);
        adapter = new NewsAdapter(allList, getActivity(), this);
        newsList.setAdapter(adapter);
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        clientPost = new HttpClientPost(this, getActivity());
        getLabelList(cid, page);
    }


    /**
     * REFRESH_NEWS_LIST reloads page 1 of this fragment's label.
     */
    @Subscriber(tag = "REFRESH_NEWS_LIST")
    void onRefreshData(Object object) {
        page = 1;
        getLabelList(cid, page);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request, so the result is appended; a failure steps it
        // back.
        page++;
        getLabelList(cid, page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        getLabelList(cid, page);
    }

    /**
     * Type sent in the last iscollect request; successCallback case 1 writes it into the row.
     */
    private int iscollect;

    /**
     * Row of the pending iscollect or like request; a second action before the answer overwrites
     * it.
     */
    private int actionItem;

    /**
     * Logged-out users get the login page. The row must be a DongTaiEntity, or the cast throws.
     * iscollect 1 sends type 2, and any other value sends type 1.
     */
    @Override
    public void followAction(int position) {
        if (StringUtils.isEmpty(StringUtils.getMembreId(getActivity()))) {
            Utils.startActivity(getActivity(), "https://app.example/Index/login");
        } else {
            actionItem = position;
            DongTaiEntity dongTaiEntity = (DongTaiEntity) allList.get(position);
            iscollect = dongTaiEntity.iscollect == 1 ? 2 : 1;
            guanZhu(dongTaiEntity.id, iscollect);
        }
    }

    /**
     * Only a row with iszan 2 sends a like. After a success it becomes 1, so later taps on that
     * row do nothing until the feed is reloaded.
     */
    @Override
    public void thumbs(int position) {
        if (StringUtils.isEmpty(StringUtils.getMembreId(getActivity()))) {
            Utils.startActivity(getActivity(), "https://app.example/Index/login");
        } else {
            if (((DongTaiEntity) allList.get(position)).iszan == 2) {
                actionItem = position;
                dianZanAction(((DongTaiEntity) allList.get(position)).aid);
            }
        }
    }

    private void getLabelList(String lableId, int page) {
        try {
            // iTag is the request's tag: 0 list, 1 follow, 2 like. successCallback dispatches on
            // it.
            iTag = 0;
            clientPost.xutilsGet(iTag, "https://app.example/index.php/api/Appapi/articlelist?lablist=" + lableId + "&p=" + page + "&member_id=" + StringUtils.getMembreId(getActivity()));
        } catch (Exception e) {

        }
    }

    /**
     * Sends the iscollect change with tag 1; the loading dialog stays open until a callback closes
     * it.
     */
    private void guanZhu(String docid, int type) {
        try {
            showLoading();
            iTag = 1;
            clientPost.xutilsGet(iTag, "https://app.example/index.php/api/Appapi/mcollect?member_id=" + StringUtils.getMembreId(getActivity()) + "&docid=" + docid + "&type=" + type);
        } catch (Exception e) {

        }
    }

    /**
     * Sends the like for one article id with tag 2; the dialog stays open until a callback closes
     * it.
     */
    private void dianZanAction(String article_id) {
        try {
            showLoading();
            iTag = 2;
            clientPost.xutilsGet(iTag, "https://app.example/index.php/api/Appapi/dianzan?member_id=" + StringUtils.getMembreId(getActivity()) + "&article_id=" + article_id);
        } catch (Exception e) {

        }
    }

    /**
     * Both refresh and load-more are ended for every answer, whichever one was running.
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
            // The response is routed by the tag of its own request.
            switch (tag) {
                case 0:
                    JSONArray array = object.getJSONArray("list");
                    // page is read when the answer arrives; page 1 clears the old rows first.
                    if (page == 1) {
                        allList.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        // Type "0" builds an ArticleEntity, "1" a DongTaiEntity, and any other
                        // value an AdEntity.
                        if (array.getJSONObject(i).getString("type").equals("0")) {
                            allList.add(UtilJSONHelper.getSingleBean(array.getString(i), ArticleEntity.class));
                        } else if (array.getJSONObject(i).getString("type").equals("1")) {
                            allList.add(UtilJSONHelper.getSingleBean(array.getString(i), DongTaiEntity.class));
                        } else {
                            allList.add(UtilJSONHelper.getSingleBean(array.getString(i), AdEntity.class));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (object.getString("state").equals("success")) {
                        // The stored value ends as iscollect, the type that was sent. With an
                        // unchanged row, the flip gives that same value; for example, 1 becomes 2.
                        DongTaiEntity dongTaiEntity = ((DongTaiEntity) allList.get(actionItem));
                        dongTaiEntity.iscollect = dongTaiEntity.iscollect == 1 ? 2 : 1;
                        ((DongTaiEntity) allList.get(actionItem)).iscollect = iscollect;
                        adapter.notifyItemChanged(actionItem);
                    }
                    showToast(object.getString("msg"));
                    break;
                case 2:
                    if (object.getString("state").equals("success")) {
                        ((DongTaiEntity) allList.get(actionItem)).iszan = 1;
                        ((DongTaiEntity) allList.get(actionItem)).dzs++;
                        adapter.notifyItemChanged(actionItem);
                    }
                    showToast(object.getString("msg"));
                    break;
            }
        } catch (Exception e) {
            // A feed answer that fails to parse is treated like a failed request: page steps back,
            // for example from 3 to 2, while rows already added stay in allList.
            e.printStackTrace();
            if (tag == 0 && page > 1)
                page--;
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
