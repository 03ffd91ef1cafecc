/*
 * Fragment counterpart of the base activity. Subclasses set mRequest and call getRequest, which
 * adds the stored token when the login flag is 1 and queues the request on CallServer with the
 * host activity as context. The start helpers pass id, name or an int tag as extras, and onDestroy
 * drops any EventBus registration.
 */
package com.md.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.md.nohttp.CallServer;
import com.md.nohttp.HttpListener;
import com.md.utils.PreferencesUtils;
import com.yolanda.nohttp.rest.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 碎片基类：请求、跳转
 */
public class BaseFragment extends Fragment {
    public Request<String> mRequest;
    public int pager = 1;
    public LinearLayoutManager linearLayoutManager;
    public LinearLayoutManager linearLayoutManager2;
    public GridLayoutManager gridLayoutManager;

    public BaseFragment() {
    }

    //发送 mRequest，登录后带上 token
    public void getRequest(HttpListener<String> listener, boolean isLoading) {
        // Uses getActivity for preferences and for the request, so the fragment must be attached
        // when this runs.
        if (PreferencesUtils.getInt(getActivity(), "login") == 1) {
            mRequest.addHeader("Authorization", PreferencesUtils.getString(getActivity(), "token"));
        }
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, listener, isLoading, true);
    }

    public void showtoa(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void StartActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * The int is put under the key tag.
     */
    public void StartActivity(Class<?> cls, int tag) {
        startActivity(new Intent(getActivity(), cls).putExtra("tag", tag));
    }

    public void StartActivity(Class<?> cls, String id) {
        startActivity(new Intent(getActivity(), cls).putExtra("id", id));
    }

    public void StartActivity(Class<?> cls, String id, String name) {
        startActivity(new Intent(getActivity(), cls).putExtra("id", id).putExtra("name", name));
    }

    //support 28 的 Fragment 没有 requireView
    public final View requireView() {
        // Throws IllegalStateException before onCreateView has returned a view or after the view
        // is destroyed, instead of returning null.
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
