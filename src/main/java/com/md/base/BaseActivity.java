/*
 * Base for app screens: it adds each activity to the ActivityStack on create and removes it, with
 * any EventBus registration, on destroy. setContentView is overridden to bind the shared title-bar
 * views right after inflation, so changeTitle and the back-icon onClick work in any subclass whose
 * layout has those ids. Subclasses build mRequest first and then call getRequest, which adds the
 * stored token when logged in and queues the request on CallServer.
 */
package com.md.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.md.nohttp.CallServer;
import com.md.nohttp.HttpListener;
import com.md.utils.ActivityStack;
import com.md.utils.PreferencesUtils;
import com.md.yleducationuser.R;
import com.yolanda.nohttp.rest.Request;

import net.idik.lib.slimadapter.SlimAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 界面基类：标题栏、请求、跳转
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    /**
     * The activity itself as an Activity, used as the Context for preferences, toasts, intents and
     * requests.
     */
    public Activity baseContext = this;
    public Request<String> mRequest;
    /**
     * Paging and list state shared with subclasses; nothing in this class reads or changes it.
     */
    public int pager = 1;
    public boolean isLoadingMore = false;
    public LinearLayoutManager linearLayoutManager;
    public LinearLayoutManager linearLayoutManager2;
    public GridLayoutManager gridLayoutManager;
    public SlimAdapter mAdapter;
    //标题栏
    public TextView tv_title;
    public TextView tv_right_title;
    public ImageView img_title_back;
    public ImageView img_title_rigth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getScreenManager().pushActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Lookups only work after inflation, and ids missing from the layout leave the matching
        // fields null.
        bindTitle();
    }

    private void bindTitle() {
        tv_title = findViewById(R.id.tv_title);
        tv_right_title = findViewById(R.id.tv_right_title);
        img_title_back = findViewById(R.id.img_title_back);
        img_title_rigth = findViewById(R.id.img_title_rigth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getScreenManager().popActivity(this);
        // The check lets subclasses that never registered with EventBus pass through.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    //发送 mRequest，登录后带上 token
    public void getRequest(HttpListener<String> listener, boolean isLoading) {
        // The token is added only when the stored login flag is exactly 1, and it is sent as
        // stored with nothing prepended.
        if (PreferencesUtils.getInt(baseContext, "login") == 1) {
            mRequest.addHeader("Authorization", PreferencesUtils.getString(baseContext, "token"));
        }
        CallServer.getRequestInstance().add(baseContext, 0, mRequest, listener, isLoading, true);
    }

    public void showtoa(String msg) {
        Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void changeTitle(String title) {
        // Retries the lookup if the field is still null; a layout without tv_title makes the whole
        // call do nothing.
        if (tv_title == null) bindTitle();
        if (tv_title != null) tv_title.setText(title);
    }

    public void changeTitle(String title, String rightText) {
        changeTitle(title);
        if (tv_right_title != null) {
            tv_right_title.setVisibility(View.VISIBLE);
            tv_right_title.setText(rightText);
        }
    }

    public void StartActivity(Class<?> cls) {
        startActivity(new Intent(baseContext, cls));
    }

    /**
     * Extras go under the keys id, name and img, and the started screen must read them by the same
     * names.
     */
    public void StartActivity(Class<?> cls, String id) {
        startActivity(new Intent(baseContext, cls).putExtra("id", id));
    }

    public void StartActivity(Class<?> cls, String id, String name) {
        startActivity(new Intent(baseContext, cls).putExtra("id", id).putExtra("name", name));
    }

    public void StartActivity(Class<?> cls, String id, String name, String img) {
        startActivity(new Intent(baseContext, cls).putExtra("id", id).putExtra("name", name).putExtra("img", img));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here, so subclasses that override onClick keep this
        // behaviour only by calling super.
        if (v != null && v.getId() == R.id.img_title_back) finish();
    }

    //播放器全屏方式在个别机型上异常，目前没有需要特殊处理的机型
    public boolean isStrangePhone() {
        return false;
    }

    public void setwebview(WebView webView, String html) {
        // With a null base URL the HTML has no page origin, so relative links and images in it do
        // not resolve.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    //融云连接
    public void connect() {
        // The RongIM token is read from preferences under rtoken. All three callbacks only log, so
        // a failed connection shows nothing to the user and is not retried.
        RongIM.connect(PreferencesUtils.getString(baseContext, "rtoken"), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("RongIM", "token incorrect");
            }

            @Override
            public void onSuccess(String userId) {
                Log.i("RongIM", "connected " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("RongIM", "connect error " + errorCode);
            }
        });
    }

    //下载记录 {"list":[...]}
    public String getJson(List<?> list) {
        JsonObject object = new JsonObject();
        // Example: a list of two beans becomes {"list":[{...},{...}]}, with Gson serialising each
        // element field by field.
        object.add("list", new Gson().toJsonTree(list));
        return object.toString();
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string rather than an exception.
            return "";
        }
    }

    //切换软键盘
    public static void showOrHide(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling shows the keyboard when it is hidden and hides it when it is shown, so one call
        // serves both directions.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The TextWatcher methods are empty so that subclasses can register this activity and override
     * only the callback they need.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
