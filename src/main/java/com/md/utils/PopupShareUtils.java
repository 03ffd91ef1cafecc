/*
 * Shows a bottom share sheet with QQ, WeChat, Qzone, WeChat Moments and cancel buttons. showshare
 * first opens the sheet, then builds a UMWeb link card whose URL, title, description and thumbnail
 * depend on type. Each platform button closes the sheet and hands that card to a UMeng
 * ShareAction. The meaning of id, name, urlimgString and userName changes with type.
 */
package com.md.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.md.yleducationuser.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class PopupShareUtils {

    /**
     * Static and shared by every sheet: the click handlers read it when tapped, so a second
     * showshare call changes what an earlier, still open sheet would share.
     */
    private static UMWeb web;

    public static void showshare(final Activity baseContext, String id, String name, int type, String urlimgString, String userName) {

        final View shareView = View.inflate(baseContext, R.layout.popu_share, null);
        TextView bt_sharequxiao = shareView.findViewById(R.id.bt_sharequxiao);
        TextView tv_qq = shareView.findViewById(R.id.tv_qq);
        TextView tv_wx = shareView.findViewById(R.id.tv_wx);
        TextView tv_kongjian = shareView.findViewById(R.id.tv_kongjian);
        TextView tv_pyq = shareView.findViewById(R.id.tv_pyq);

        final BottomBaseDialog sharedialog = new BottomBaseDialog(baseContext) {
            @Override
            public View onCreateView() {
                return shareView;
            }

            @Override
            public void setUiBeforShow() {

            }
        };

        // Showing the sheet before web is built works because no handler reads web until a tap.
        sharedialog.show();
        // A type other than 1 to 4 builds nothing and leaves web as the previous call set it.
        if (type == 1) {
            // Type 1: id is the group-buy id in the link, and the description uses the nickName
            // saved in preferences.
            web = new UMWeb("http://www.share.example/app/share/common/assemble?assembleId=" + id);
            web.setDescription(PreferencesUtils.getString(baseContext, "nickName") + "发起了拼团，赶快来参与吧！");
            web.setTitle("示例学堂");
            web.setThumb(new UMImage(baseContext, R.drawable.sharelogo));
        } else if (type == 2) {
            // Type 2: urlimgString is the whole link and userName goes into the title.
            web = new UMWeb(urlimgString);
            web.setTitle(userName + "的日常情况");
            web.setDescription("特殊儿童的全方位支持平台，新一代特教康复从业者的线上社区");
            web.setThumb(new UMImage(baseContext, R.drawable.sharelogo));
        } else if (type == 3) {
            // Type 3: userName is the information id in the link, name is the title, urlimgString
            // is the description and id is the thumbnail image source.
            web = new UMWeb("http://www.share.example/app/share/common/information?informationId=" + userName);
            web.setDescription(urlimgString);
            web.setTitle(name);
            web.setThumb(new UMImage(baseContext, id));
        } else if (type == 4) {
            // Type 4: userName is the information id, id is the description and urlimgString
            // starts the title.
            web = new UMWeb("http://www.share.example/app/share/common/adolesce?informationId=" + userName);
            web.setDescription(id);
            web.setTitle(urlimgString + "的成长详情");
            web.setThumb(new UMImage(baseContext, R.drawable.sharelogo));
        }


        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform button closes the sheet before starting the share.
                sharedialog.dismiss();
                new ShareAction(baseContext).setPlatform(SHARE_MEDIA.QQ)//传入平台
                        .withMedia(web)
                        .share();
            }
        });

        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedialog.dismiss();
                new ShareAction(baseContext).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN).share();
            }
        });

        tv_kongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedialog.dismiss();
                new ShareAction(baseContext).setPlatform(SHARE_MEDIA.QZONE)//传入平台
                        .withMedia(web)
                        .share();
            }
        });

        tv_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedialog.dismiss();
                new ShareAction(baseContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                        .withMedia(web)
                        .share();
            }
        });
        bt_sharequxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedialog.dismiss();
            }
        });


    }


}
