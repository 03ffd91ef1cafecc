/*
 * Shows a bottom dialog for entering a start time, an end time, a choice between two radio buttons
 * and an address, then hands them to a PopupCallBack. One shared instance from getInstance holds
 * the bound widgets, the dialog, the activity and the callback. showshare rebinds all of these
 * each time, so onViewClicked works on the most recent dialog. onViewClicked reads those fields,
 * so it relies on showshare having run first.
 */
package com.md.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.md.yleducationuser.R;

public class PopupaddkebiaoUtils {
    private static PopupaddkebiaoUtils Popupaddkebiaoutils;
    static Activity mbaseContext;

    /**
     * Creates the single instance lazily on the first call. Later calls reuse it along with the
     * fields left by the last showshare.
     */
    public static PopupaddkebiaoUtils getInstance() {
        if (Popupaddkebiaoutils == null) {
            Popupaddkebiaoutils = new PopupaddkebiaoUtils();
        }
        return Popupaddkebiaoutils;
    }

    @Bind(R.id.tv_startime)
    TextView tvStartime;
    @Bind(R.id.tv_endtime)
    TextView tvEndtime;
    @Bind(R.id.rb_kongxian)
    RadioButton rbKongxian;
    @Bind(R.id.rb_youke)
    RadioButton rbYouke;
    @Bind(R.id.et_add)
    EditText etAdd;
    BottomBaseDialog sharedialog;
    PopupCallBack mcallBack;

    public void showshare(Activity context, PopupCallBack callBack) {
        View view = View.inflate(context, R.layout.popu_addkebiao, null);
        // Binding onto this replaces the widget fields with views from this new layout before the
        // dialog is built around it.
        ButterKnife.bind(this, view);
        this.mbaseContext = context;
        this.mcallBack = callBack;

        sharedialog = new BottomBaseDialog(context) {
            @Override
            public void setUiBeforShow() {

            }

            @Override
            public View onCreateView() {
                // Returns the view that was just bound, so the widgets the click handler reads are
                // the ones on screen.
                return view;
            }
        };
        sharedialog.show();


    }

    @OnClick({R.id.ll_startime, R.id.ll_endtime, R.id.tv_kbcancel, R.id.tv_kbok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_startime:
                // Each time row opens the picker with its own TextView, start or end respectively.
                TimeUtils.getInstance().initTimePicker(mbaseContext, tvStartime);
                break;
            case R.id.ll_endtime:
                TimeUtils.getInstance().initTimePicker(mbaseContext, tvEndtime);
                break;
            case R.id.tv_kbcancel:
                sharedialog.dismiss();
                break;
            case R.id.tv_kbok:
                // The checks run in the order start, end, address, and only the first empty one is
                // reported. The dialog stays open until all three have text.
                if (TextUtils.isEmpty(tvStartime.getText().toString())) {
                    Toast.makeText(mbaseContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tvEndtime.getText().toString())) {
                    Toast.makeText(mbaseContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etAdd.getText().toString())) {
                    Toast.makeText(mbaseContext, "请填写教学地址", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed before the callback runs. The boolean passed is
                    // rbKongxian's checked state; rbYouke's state is not sent separately.
                    sharedialog.dismiss();
                    mcallBack.doWork(tvStartime.getText().toString(), tvEndtime.getText().toString(), rbKongxian.isChecked(), etAdd.getText().toString());
                }
                break;
        }
    }


    public interface PopupCallBack {
        void doWork(String starttime, String endtime, Boolean kongxian, String add);
    }
}
