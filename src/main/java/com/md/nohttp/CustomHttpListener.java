/*
 * Parses a raw string response as JSON and passes the body to the subclass's doWork only when its
 * code is "100". With a Gson flag and a class, doWork gets a Gson-built object; otherwise it gets
 * the JSONObject itself. A code of "1000" sends the user to LoginActivity instead, and other codes
 * show the body's message as a toast. onFinally is called with the parsed object after the body is
 * handled, and onFailed calls it with an empty object and code "-1".
 */
package com.md.nohttp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.md.utils.ActivityStack;
import com.md.utils.PreferencesUtils;
import com.md.yleducationuser.LoginActivity;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

/**
 * 只需要实现这个抽象类 必须实现doWork方法来处理解析后的JSON
 */
public abstract class CustomHttpListener<T> implements HttpListener<String> {
    private Context context;
    private boolean isGson;
    private Class<T> dataM;
    private JSONObject object;

    public CustomHttpListener(Context context, boolean isGson, Class<T> dataM) {
        this.context = context;
        this.isGson = isGson;
        this.dataM = dataM;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        Log.e("onSucceed", "请求成功：\n" + response.get());
        //判断是否是JSON字符串
        if (!response.get().matches("^\\{(.+:.+,*){1,}\\}$")) return;
        try {
            object = new JSONObject(response.get());
            try {
                // The login redirect happens only when LoginActivity is not already on the stack,
                // so repeated "1000" responses do not open another login screen.
                if ("1000".equals(object.getString("code"))) {

                    if (!ActivityStack.getScreenManager().isContainsActivity(LoginActivity.class)) {
                        PreferencesUtils.putInt(context, "login", 0);
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ActivityStack.getScreenManager().popAllActivityExcept(LoginActivity.class);

                    }
                    // This return still runs the finally block, so onFinally gets code "1000", and
                    // when isGson is false and dataM is null the message is also shown as a toast.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dataM == null && !"100".equals(object.getString("code"))) {
                Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            if ("100".equals(object.getString("code"))) {
                if (isGson && dataM != null) {
                    Gson gson = new Gson();
                    doWork(gson.fromJson(object.toString(), dataM), object.getString("code"));
                } else {
                    doWork((T) object, object.getString("code"));
                }
            } else {
                //说明数据没有成功获取，并且给了提示。 暂无数据和参数错误不提示
                if (!"暂无数据".equals(object.getString("message")) && !"参数错误".equals(object.getString("message"))) {
                    Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Example: code "100" with isGson false and dataM null calls doWork with the
            // JSONObject, then this block also shows the message, since "100" is not "0", and
            // calls onFinally(object, "100", true).
            try {
                //未按Gson解析且无数据类型时，code不为0则提示message
                if (!isGson && dataM == null && !"0".equals(object.getString("code")))
                    Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                onFinally(object, object.getString("code"), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFailed(int what, Response<String> response) {
        Log.i("onFailed", "请求失败：\n" + response.get());
        // doWork is never called on failure; getString on this empty object throws, so a subclass
        // can tell this path apart by code "-1" and isNetSucceed false.
        onFinally(new JSONObject(), "-1", false);
    }


    /**
     * 得到数据（或没得到）当然是都执行
     */
    public void onFinally(JSONObject jsonObject, String code, boolean isNetSucceed) {
    }

    /**
     * 功能 必须重写doWork进行结果处理
     */
    public abstract void doWork(T t, String code);
}
