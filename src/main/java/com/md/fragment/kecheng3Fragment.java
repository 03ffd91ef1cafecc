/*
 * Shows a course's reviews in a RecyclerView with pull-to-refresh and load-more. The course id
 * travels in the arguments, and pager, inherited from BaseFragment, selects the page sent with
 * each request. Every gesture and the first load call getData, which posts courseId and page. The
 * response handler then either replaces or appends to the shared pjdata list that the adapter
 * renders.
 */
package com.md.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.md.adapter.CoursePjAdapter;
import com.md.base.BaseFragment;
import com.md.model.PingJiaM;
import com.md.nohttp.CustomHttpListener;
import com.md.nohttp.HttpIp;
import com.md.yleducationuser.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 课程评论: the course's reviews, paged.
 */
public class kecheng3Fragment extends BaseFragment {
    private ArrayList<PingJiaM.DataBean> pjdata = new ArrayList<>();
    private CoursePjAdapter adapter;
    private SmartRefreshLayout smart;
    private RecyclerView recycle_list;
    private View empty_view;

    public kecheng3Fragment() {
    }

    public kecheng3Fragment(String courseId) {
        // Kept in the arguments so that getData can still read it after the fragment is recreated.
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kecheng3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smart = view.findViewById(R.id.smart);
        recycle_list = view.findViewById(R.id.recycle_list);
        empty_view = view.findViewById(R.id.empty_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycle_list.setLayoutManager(linearLayoutManager);
        // The adapter receives pjdata itself, so doWork only has to change that list and notify.
        adapter = new CoursePjAdapter(getActivity(), R.layout.item_coursepj, pjdata);
        recycle_list.setAdapter(adapter);
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1; load-more moves to the next page before requesting
                // it.
                pager = 1;
                getData(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pager++;
                getData(false);
            }
        });
        pager = 1;
        getData(false);
    }

    private void getData(boolean isLoading) {
        // A new request is built on every call and carries the pager value current at that moment.
        mRequest = NoHttp.createStringRequest(HttpIp.evaluate_list, HttpIp.POST);
        mRequest.add("courseId", getArguments().getString("courseId"));
        mRequest.add("page", pager);
        getRequest(new CustomHttpListener<PingJiaM>(getActivity(), true, PingJiaM.class) {
            @Override
            public void doWork(PingJiaM data, String code) {
                // Page 1 replaces the rows and later pages append. After pages 1 to 3 are loaded,
                // a refresh sets pager back to 1, so the old rows are cleared before the new ones
                // are added.
                if (pager == 1) {
                    pjdata.clear();
                }
                pjdata.addAll(data.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinally(JSONObject obj, String code, boolean isNetSucceed) {
                super.onFinally(obj, code, isNetSucceed);
                // Both are finished whichever gesture started the request, and the empty view then
                // follows whatever pjdata holds.
                smart.finishRefresh();
                smart.finishLoadMore();
                empty_view.setVisibility(pjdata.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, isLoading);
    }
}
