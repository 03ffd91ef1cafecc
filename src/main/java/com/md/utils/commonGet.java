/*
 * Static helpers that each build a POST request for one server endpoint, submit it to the shared
 * request queue and, when the reply's code is "100", pass the parsed result to a caller-supplied
 * callback interface. Every helper first stores its request in the static mRequest field and then
 * calls getRequest, which adds the stored token when the user is logged in and submits whatever
 * mRequest holds at that moment, so a request must be fully built right before getRequest runs.
 * The user, friend and group-chat lookups fall back to a per-id cache when the network fails. The
 * user and group lookups also refresh RongIM's cached display info.
 */
package com.md.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.md.model.Comment;
import com.md.model.CommentModel;
import com.md.model.GroupInfo;
import com.md.model.MessageList;
import com.md.model.MsgCode;
import com.md.nohttp.CallServer;
import com.md.nohttp.CustomHttpListener;
import com.md.nohttp.CustomHttpListenermoney;
import com.md.nohttp.HttpIp;
import com.md.nohttp.Params;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class commonGet {
    /**
     * Shared by every helper: it holds the request being built, which getRequest reads later.
     * getsmscode reassigns it inside its first response handler to build the second request.
     */
    private static Request<String> mRequest;

    public interface GroupInfoCallback {
        void doWork(GroupInfo data);
    }

    public interface StringtwoCallback {
        void doWork(String data,String data1);
    }

    public interface StringtCallback {
        void doWork(String data,String data1,String data2);
    }

    public interface StringCallback {
        void doWork(String data);
    }

    public interface ModelCallback {
        void doWork(CommentModel data);
    }

    /**
     * Sends a request to toUser. On code "100" it shows a success toast and calls back with an
     * empty string; on any other code nothing happens here.
     */
    public static void add_application(final Context context, String toUser, final commonGet.StringCallback callback) {
        mRequest = NoHttp.createStringRequest(HttpIp.add_application, HttpIp.POST);
        mRequest.add("toUser", toUser);
        getRequest(context, new CustomHttpListener<Comment>(context, true, Comment.class) {
            @Override
            public void doWork(Comment data, String code) {
                if ("100".equals(data.getCode())) {
                    CommonUtil.showToask(context, "发送成功");
                    callback.doWork("");
                }
            }
        }, true);
    }

    /**
     * Sends the new status for one application; the callback, with an empty string, runs only on
     * code "100".
     */
    public static void update_application(final Context context, String status, String applicationId, final commonGet.StringCallback callback) {
        mRequest = NoHttp.createStringRequest(HttpIp.update_application, HttpIp.POST);
        mRequest.add("status", status);
        mRequest.add("applicationId", applicationId);
        getRequest(context, new CustomHttpListener<Comment>(context, true, Comment.class) {
            @Override
            public void doWork(Comment data, String code) {
                if ("100".equals(data.getCode())) {
                    CommonUtil.showToask(context, "成功");
                    callback.doWork("");
                }
            }
        }, true);
    }

    public static void Get_info(Context context, String userId, final commonGet.ModelCallback callback) {
        mRequest = NoHttp.createStringRequest(HttpIp.other_info, HttpIp.POST);
        mRequest.add("userId", userId);
        // The cache key joins the endpoint address and userId, so each user's profile is cached
        // separately. With REQUEST_NETWORK_FAILED_READ_CACHE the network is tried first, and the
        // cached reply is used only when that fails.
        mRequest.setCacheKey("http://api.example/app/user/other_info"+userId);
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        getRequest(context, new CustomHttpListenermoney<CommentModel>(context, true, CommentModel.class) {
            @Override
            public void doWork(CommentModel data, String code) {
                if ("100".equals(data.getCode())) {
                    callback.doWork(data);
                    // After the caller gets the profile, RongIM's cached user info is replaced
                    // with this id, nickname and avatar so its copy matches the server.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(data.getData().getUserId()
                            ,data.getData().getNickName(), Uri.parse(data.getData().getAvatar())));
                }
            }
        }, false);
    }

    /**
     * Records a template detail for the current child and tool taken from Params; the reply is
     * parsed but not acted on.
     */
    public static void Add_shadow(Context context, String templateDetailsId) {
        mRequest = NoHttp.createStringRequest(HttpIp.addshadow, HttpIp.POST);
        mRequest.add("childrenId", Params.CHILD_ID);
        mRequest.add("toolDetailsId", Params.toolDetailsId);
        mRequest.add("templateDetailsId", templateDetailsId);
        // curriculumId is sent only when Params.Study is exactly "1".
        if ("1".equals(Params.Study)) {
            mRequest.add("curriculumId", Params.curriculumId);
        }
        getRequest(context, new CustomHttpListenermoney<CommentModel>(context, true, CommentModel.class) {
            @Override
            public void doWork(CommentModel data, String code) {

            }
        }, false);
    }

    public static void Friended(Context context, String fuserId, final commonGet.StringCallback callback) {
        mRequest = NoHttp.createStringRequest(HttpIp.friended, HttpIp.POST);
        mRequest.add("fuserId", fuserId);
        // Per-friend cache key with the same network-first fallback as Get_info; the callback gets
        // the reply's data string.
        mRequest.setCacheKey("http://api.example/app/user/friended"+fuserId);
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        getRequest(context, new CustomHttpListenermoney<Comment>(context, true, Comment.class) {
            @Override
            public void doWork(Comment data, String code) {
                if ("100".equals(data.getCode())) {
                    callback.doWork(data.getData());
                }
            }
        }, false);
    }

    public interface OkCallback {
        void doWork();
    }

    public interface CountryCallback {
        void doWork(String[] data);
    }

    public static void Delete_Teacher(final Context context, String teacherId, final commonGet.OkCallback callback) {
        mRequest = NoHttp.createStringRequest(HttpIp.delete_teacher, HttpIp.POST);
        // The child id comes from the stored preference "cid", not from a parameter.
        mRequest.add("childrenId", PreferencesUtils.getString(context, "cid"));
        mRequest.add("teacherId", teacherId);
        getRequest(context, new CustomHttpListenermoney<Comment>(context, true, Comment.class) {
            @Override
            public void doWork(Comment data, String code) {
                if ("100".equals(data.getCode())) {
                    CommonUtil.showToask(context, "解除成功");
                    callback.doWork();
                }
            }
        }, true);
    }

    public static void Get_groupchat(final Context context, String groupchatId, final commonGet.GroupInfoCallback callback) {
        mRequest = NoHttp.createStringRequest(HttpIp.groupchat, HttpIp.POST);
        mRequest.add("groupchatId", groupchatId);
        // Per-group cache key; on a network failure the last cached reply for this group id is
        // used.
        mRequest.setCacheKey("http://api.example/app/groupchat/info"+groupchatId);
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        getRequest(context, new CustomHttpListenermoney<GroupInfo>(context, true, GroupInfo.class) {
            @Override
            public void doWork(GroupInfo data, String code) {
                if ("100".equals(data.getCode())) {
                    callback.doWork(data);
                    // Keeps RongIM's group cache in step with the server's id, name and head
                    // image.
                    RongIM.getInstance().refreshGroupInfoCache(
                            new Group(data.getData().getGroupchatId(),data.getData().getGroupchatName(),Uri.parse(data.getData().getGroupchatHead())));
                }
            }
        }, false);
    }

    public static void DeleteOrder(Context context, String payCourseId, final commonGet.OkCallback callback) {
        mRequest = NoHttp.createStringRequest(HttpIp.deletec, HttpIp.POST);
        mRequest.add("payCourseId", payCourseId);
        getRequest(context, new CustomHttpListenermoney<Comment>(context, true, Comment.class) {
            @Override
            public void doWork(Comment data, String code) {
                if ("100".equals(data.getCode())) {
                    callback.doWork();
                }
            }
        }, true);
    }

    /**
     * Fetches the message entries of a tool for one child; the callback gets the reply's list only
     * on code "100".
     */
    public static void Get_tool_details(Context context, String toolTotalId, String childrenId, final commonGet.MessageCallback callback) {
        mRequest = NoHttp.createStringRequest(HttpIp.tool_details, HttpIp.POST);
        mRequest.add("toolTotalId", toolTotalId);
        mRequest.add("childrenId", childrenId);
        getRequest(context, new CustomHttpListenermoney<MessageList>(context, true, MessageList.class) {
            @Override
            public void doWork(MessageList data, String code) {
                if ("100".equals(data.getCode())) {
                    callback.doWork(data.getData());
                }
            }
        }, true);
    }

    public interface MessageCallback {
        void doWork(ArrayList<MessageList.DataBean> data);
    }

    /**
     * Two chained requests. The first sends mobile to the getMobile endpoint, and only if it
     * answers "100" is its returned data string used as the mobile for the getSmsCode request,
     * with type as useType. The callback receives the code from the second reply.
     */
    public static void getsmscode(final Context context, String mobile, final String type, final commonGet.StringCallback callback) {
        mRequest = NoHttp.createStringRequest(HttpIp.getMobile, HttpIp.POST);
        mRequest.add("mobile", mobile);
        getRequest(context, new CustomHttpListener<Comment>(context, true, Comment.class) {
            @Override
            public void doWork(Comment data, String code) {
                if ("100".equals(data.getCode())) {
                    // getRequest below sends this new request; the outer one has already been
                    // submitted.
                    mRequest = NoHttp.createStringRequest(HttpIp.getSmsCode, HttpIp.POST);
                    mRequest.add("mobile", data.getData());
                    mRequest.add("useType", type);
                    getRequest(context, new CustomHttpListener<MsgCode>(context, true, MsgCode.class) {
                        @Override
                        public void doWork(MsgCode data, String code) {
                            if ("100".equals(data.getCode())) {
                                callback.doWork(data.getData().getCode());
                            }
                        }
                    }, true);
                }
            }

            // Adds a toast of the reply's "msg" field to the first request's base handling. A
            // missing field makes getString throw JSONException, which is caught and printed.
            @Override
            public void onFinally(JSONObject obj, String code, boolean isNetSucceed) {
                super.onFinally(obj, code, isNetSucceed);
                if (obj != null) {
                    try {
                        CommonUtil.showToask(context, obj.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    public interface UpdateCallback {
        void doWork(String url,String desc,String forceUpdate);
    }

    /**
     * Asks the server for the latest Android version. isCancel goes straight to the request queue,
     * and toastIfLatest only controls the no-update toast.
     */
    public static void update(final Context context, boolean isCancel, final commonGet.UpdateCallback callback, final boolean toastIfLatest) {
        mRequest = NoHttp.createStringRequest(HttpIp.version, HttpIp.POST);
        mRequest.add("verCode", "android");
        getRequest(context, new CustomHttpListenermoney<CommentModel>(context, true, CommentModel.class) {
            @Override
            public void doWork(CommentModel data, String code) {
                // Compares the local version code with the server's verNo parsed as an int. Local
                // 5 with server "6" triggers the callback with the download URL, description and
                // force flag; local 6 with server "6" does not. A non-numeric verNo throws
                // NumberFormatException.
                if (VersionUtils.getVerCode(context) < Integer.parseInt(data.getData().getVerNo())) {
                    callback.doWork(data.getData().getVerUrl(),data.getData().getVerContent(),data.getData().getForceUpdate());
                }else {
                    if (toastIfLatest){
                        Toast.makeText(context, "暂无更新", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, isCancel);
    }

    /**
     * Both overloads share this body and the compiler picks one by the listener class. The header
     * is added only when the stored "login" flag is exactly 1, and the token is sent as stored,
     * with no prefix.
     */
    public static <T> void getRequest(Context context, CustomHttpListener<T> callback, boolean isCancel) {
        if (PreferencesUtils.getInt(context, "login") == 1) {
            mRequest.addHeader("Authorization", PreferencesUtils.getString(context, "token"));
        }
            CallServer.getRequestInstance().add(context, mRequest, callback, isCancel);
    }

    public static <T> void getRequest(Context context, CustomHttpListenermoney<T> callback, boolean isCancel) {
        if (PreferencesUtils.getInt(context, "login") == 1) {
            mRequest.addHeader("Authorization", PreferencesUtils.getString(context, "token"));
        }
            CallServer.getRequestInstance().add(context, mRequest, callback, isCancel);
    }
}
