/*
 * Shows full-screen dropdown lists anchored under a view, and each list reports the tapped row's
 * id and name to a PopupWindowCall2Back. All three builders follow the same steps. They inflate a
 * layout holding a ListView and two dividers, then fill a CommonAdapter whose rows call back and
 * dismiss. They dim the activity window to half alpha with bgAlpha and show the popup below the
 * anchor, through showAsDropDowns from API 24 on. The dismiss listener restores full alpha, so
 * each way of closing undoes the dimming. populisttype lists four fixed entries, while the other
 * two list caller-supplied data through different DataBean fields.
 */
package com.md.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.md.model.MessageList;
import com.md.yleducationuser.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class PopupWindowproUtils {
    /**
     * Builds its own four-entry list with ids "1" to "4". Rows read getEducationalName and
     * getEducationalId, so they show and report whatever the two-argument DataBean constructor
     * stores in those fields.
     */
    public static void populisttype(final Activity context, final View view, final PopupWindowCall2Back callBack) {
        final ArrayList<MessageList.DataBean> data = new ArrayList<>();
        data.add(new MessageList.DataBean("本日", "1"));
        data.add(new MessageList.DataBean("本周", "2"));
        data.add(new MessageList.DataBean("本月", "3"));
        data.add(new MessageList.DataBean("本学期", "4"));
        View contentView = LayoutInflater.from(context).inflate(R.layout.popu_pro, null);

        // Both dimensions are MATCH_PARENT, so the content layout, divider area included, spans
        // the width and the height left below the anchor. The final argument makes the popup
        // focusable from creation.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Tapping divider dismisses the popup. dividerTop is hidden below API 24 and shown from
        // API 24 on, in the branch near the end.
        final View divider = contentView.findViewById(R.id.v_pop_divider);
        final View dividerTop = contentView.findViewById(R.id.v_pop_divider_top);

        divider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 5);

        ListView listView = contentView.findViewById(R.id.listpopu);
        // convert runs each time the ListView binds a row, so the click listener is set again on
        // the recycled row view and always captures the item it now shows.
        CommonAdapter<MessageList.DataBean> dataBeanCommonAdapter = new CommonAdapter<MessageList.DataBean>(context, R.layout.item_textview,
                data) {
            @Override
            protected void convert(ViewHolder viewHolder, final MessageList.DataBean item, int position) {
                viewHolder.setText(R.id.tv_content, item.getEducationalName());
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before dismiss, so the caller handles the choice while
                        // the popup still exists. Dismissing then fires the listener that restores
                        // the window alpha.
                        callBack.doWork(item.getEducationalId(), item.getEducationalName());
                        popupWindow.dismiss();

                    }
                });
            }
        };
        listView.setAdapter(dataBeanCommonAdapter);
        // This listener is registered before the window is dimmed and shown, so no dismissal path
        // leaves the activity at half alpha.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f, context);

            }
        });
        bgAlpha(0.5F, context);//设置屏幕透明度
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        popupWindow.setAnimationStyle(R.style.pop_anim_style);
        // 设置popupwindow外部可点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null)); // 要为popwindow设置一个背景才有效
        popupWindow.setFocusable(true); // 设置popupwindow可获取焦点
        // Together with the non-null background drawable set above, a touch outside the popup
        // closes it, and that goes through the same dismiss listener.
        popupWindow.setOutsideTouchable(true);
        // Below API 24 the popup is shown straight under the anchor with no top divider. From API
        // 24 on, showAsDropDowns also caps its height to the space under the anchor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            dividerTop.setVisibility(View.GONE);
            popupWindow.showAsDropDown(view);
        } else {
            dividerTop.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            showAsDropDowns(popupWindow, view, 0, 0);

        }

        // Applies the touchable, focusable and outside-touch settings to the window that is now
        // showing.
        popupWindow.update();
    }

    //课程的列表
    public static void popukechenglist(final Activity context, final View view, ArrayList<MessageList.DataBean> data, final PopupWindowCall2Back callBack) {

        // Same flow as populisttype, but on the popu_childkecheng layout with caller-supplied
        // data. Rows show and report the curriculum name and id. An empty list still shows the
        // popup and dims the window.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popu_childkecheng, null);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final View divider = contentView.findViewById(R.id.v_pop_divider);
        final View dividerTop = contentView.findViewById(R.id.v_pop_divider_top);

        divider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 5);

        ListView listView = contentView.findViewById(R.id.listpopu);
        CommonAdapter<MessageList.DataBean> dataBeanCommonAdapter = new CommonAdapter<MessageList.DataBean>(context, R.layout.item_textview,
                data) {
            @Override
            protected void convert(ViewHolder viewHolder, final MessageList.DataBean item, int position) {
                viewHolder.setText(R.id.tv_content, item.getCurriculumName());
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.doWork(item.getCurriculumId(), item.getCurriculumName());
                        popupWindow.dismiss();

                    }
                });
            }
        };
        listView.setAdapter(dataBeanCommonAdapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f, context);

            }
        });
        bgAlpha(0.5F, context);//设置屏幕透明度
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        popupWindow.setAnimationStyle(R.style.pop_anim_style);
        // 设置popupwindow外部可点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null)); // 要为popwindow设置一个背景才有效
        popupWindow.setFocusable(true); // 设置popupwindow可获取焦点
        popupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            dividerTop.setVisibility(View.GONE);
            popupWindow.showAsDropDown(view);
        } else {
            dividerTop.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            showAsDropDowns(popupWindow, view, 0, 0);

        }

        popupWindow.update();
    }

    public interface PopupWindowCall3Back {
        void doWork(String id1, String id2, String name);
    }

    /**
     * Receives the tapped row's id and name from all three list popups in this class.
     */
    public interface PopupWindowCall2Back {
        void doWork(String id, String name);
    }

    public interface PopupWindowCallBack {
        void doWork(String id);
    }

    public static void populist(final Activity context, ArrayList<MessageList.DataBean> data, final View view,
                                String title, final PopupWindowCall2Back callBack) {
        // Same flow again on the popu_pro layout with caller data. Rows show getInterveneName and
        // report getInterveneTypeId together with that name.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popu_pro, null);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final View divider = contentView.findViewById(R.id.v_pop_divider);
        final View dividerTop = contentView.findViewById(R.id.v_pop_divider_top);

        divider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 5);

        ListView listView = contentView.findViewById(R.id.listpopu);
        CommonAdapter<MessageList.DataBean> dataBeanCommonAdapter = new CommonAdapter<MessageList.DataBean>(context, R.layout.item_textview,
                data) {
            @Override
            protected void convert(ViewHolder viewHolder, final MessageList.DataBean item, int position) {
                viewHolder.setText(R.id.tv_content, item.getInterveneName());
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.doWork(item.getInterveneTypeId(), item.getInterveneName());
                        popupWindow.dismiss();

                    }
                });

            }
        };
        listView.setAdapter(dataBeanCommonAdapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f, context);

            }
        });
        bgAlpha(0.5F, context);//设置屏幕透明度
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        popupWindow.setAnimationStyle(R.style.pop_anim_style);
        // 设置popupwindow外部可点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null)); // 要为popwindow设置一个背景才有效
        popupWindow.setFocusable(true); // 设置popupwindow可获取焦点
        popupWindow.setOutsideTouchable(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            dividerTop.setVisibility(View.GONE);
            popupWindow.showAsDropDown(view);
        } else {
            dividerTop.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            showAsDropDowns(popupWindow, view, 0, 0);

        }

        popupWindow.update();
    }

    public static void showAsDropDowns(PopupWindow window, View view, int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0设置显示的位置
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // h is the distance from the bottom of the anchor's visible rect to the display
            // height. For example, a 1920 px display and an anchor ending at 300 px give a 1620 px
            // popup, which fills the area below the anchor instead of taking the full MATCH_PARENT
            // height.
            int h = view.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            window.setHeight(h);
            window.showAsDropDown(view, x, y);
        } else {
            window.showAsDropDown(view, x, y);
        }
    }

    /**
     * @param bgAlpha 1f为不透明，0f为完全透明
     */
    public static void bgAlpha(float bgAlpha, Activity activity) {
        // Changes alpha on the activity's own window, so the whole activity fades behind the
        // popup. setAttributes is what applies the changed value to the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

}
