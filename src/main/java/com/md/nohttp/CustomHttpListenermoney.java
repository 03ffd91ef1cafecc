/*
 * Handles a string HTTP response without showing anything to the user: the body is checked for a
 * rough JSON-object shape, then parsed, and doWork runs only when its code field is "100". doWork
 * receives either a Gson-mapped instance of dataM or the raw JSONObject. onFinally runs after each
 * body that parses, with its code and true, and on network failure with an empty object, "-1" and
 * false.
 */
package com.md.nohttp;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

/**
 * 后台请求用：不弹提示，只有code为100时执行doWork
 */
public abstract class CustomHttpListenermoney<T> implements HttpListener<String> {
    private Context context;
    private boolean isGson;
    private Class<T> dataM;

    public CustomHttpListenermoney(Context context, boolean isGson, Class<T> dataM) {
        this.context = context;
        this.isGson = isGson;
        this.dataM = dataM;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        Log.e("onSucceed", "请求成功：\n" + response.get());
        // A body that does not look like a brace-wrapped key:value list returns here, before the
        // try, so neither doWork nor onFinally runs for it.
        if (!response.get().matches("^\\{(.+:.+,*){1,}\\}$")) return;
        JSONObject object = null;
        String code = null;
        try {
            object = new JSONObject(response.get());
            code = object.optString("code");
            if ("100".equals(code)) {
                if (isGson && dataM != null) {
                    doWork(new Gson().fromJson(object.toString(), dataM), code);
                } else {
                    // Without Gson mapping, the JSONObject itself is handed over under an
                    // unchecked cast, so this path needs T to be JSONObject.
                    doWork((T) object, code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // object is non-null only after parsing succeeded, so a body that fails to parse skips
            // onFinally, while an exception thrown from doWork is caught and onFinally still runs.
            if (object != null) onFinally(object, code, true);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        onFinally(new JSONObject(), "-1", false);
    }

    public void onFinally(JSONObject jsonObject, String code, boolean isNetSucceed) {
    }

    public abstract void doWork(T t, String code);
}
