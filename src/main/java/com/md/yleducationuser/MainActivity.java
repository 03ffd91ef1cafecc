/*
 * Hosts the four main pages in a ViewPager and keeps them in step with a RadioGroup of tab
 * buttons. Checking a button moves the pager to the page at the same index in tabs, and selecting
 * a page checks its button. The stored userType chooses the first and third page classes and the
 * third tab's label. The activity also toasts pushed messages from a local broadcast, holds
 * Params.isForeground true between onResume and onPause, and routes clicks from the pages' views
 * to the matching activities.
 */
package com.md.yleducationuser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.md.adapter.TabFragmentAdapter;
import com.md.base.BaseActivity;
import com.md.fragment.F1Fragment;
import com.md.fragment.F1_userFragment;
import com.md.fragment.F2Fragment;
import com.md.fragment.F3_teacherFragment;
import com.md.fragment.F3_userFragment;
import com.md.fragment.F4Fragment;
import com.md.nohttp.Params;
import com.md.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main screen: four tabs (home, messages, growth or timetable, mine) chosen by the stored userType;
 * all pages stay alive. Views with android:onClick in the tab layouts land in onClick here.
 */
public class MainActivity extends BaseActivity {
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * Button ids in page order; both listeners map between button and page by index here, so this
     * order must match the fragments list.
     */
    private final int[] tabs = {R.id.rb_home, R.id.rb_message, R.id.rb_f3, R.id.rb_mine};

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showtoa(intent.getStringExtra("message"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only the exact string "2" selects the teacher pages; any other stored value gives the
        // user pages.
        boolean teacher = "2".equals(PreferencesUtils.getString(this, "userType"));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(teacher ? new F1Fragment() : new F1_userFragment());
        fragments.add(new F2Fragment());
        fragments.add(teacher ? new F3_teacherFragment() : new F3_userFragment());
        fragments.add(new F4Fragment());
        ((RadioButton) findViewById(R.id.rb_f3)).setText(teacher ? "课表" : "成长");
        List<String> titles = Arrays.asList("首页", "消息", teacher ? "课表" : "成长", "我的");

        viewPager = findViewById(R.id.main_viewpager);
        // A limit of 3 with four pages keeps every page's fragment alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), titles, fragments));
        radioGroup = findViewById(R.id.rg_main);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Moving the pager fires onPageSelected, which checks the same button again;
                // RadioGroup.check ignores an id that is already checked, so the two listeners
                // don't call each other in a loop.
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i] == checkedId) {
                        viewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                radioGroup.check(tabs[position]);
            }
        });
        // Checked after both listeners are attached so the pager is put on page 0 through the
        // listener.
        radioGroup.check(R.id.rb_home);

        // Paired with the unregister in onDestroy; the receiver only toasts the intent's "message"
        // extra.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
        // QdActivity and WelComeActivity come here without logging in again.
        connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared static flag, true on resume and false on pause, so it tells whether this screen
        // is in front.
        Params.isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Params.isForeground = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver is not kept past this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed do nothing beyond the base class's handling; the VIP item opens its
        // screen with the extra "1".
        switch (v.getId()) {
            case R.id.tv_homecity:
                StartActivity(CityActivity.class);
                break;
            case R.id.tv_teacher:
                StartActivity(TeacherListActivity.class);
                break;
            case R.id.tv_child:
                StartActivity(ChildListActivity.class);
                break;
            case R.id.tv_yuyue:
                StartActivity(TeacherAppointmentActivity.class);
                break;
            case R.id.ll_zs:
                StartActivity(MyCertificateListActivity.class);
                break;
            case R.id.ll_mine_vip:
                StartActivity(MyVipActivity.class, "1");
                break;
            case R.id.ll_mine_balance:
                StartActivity(MyBalanceActivity.class);
                break;
            case R.id.ll_mine_order:
                StartActivity(MyOrderActivity.class);
                break;
            case R.id.ll_mine_coursecenter:
                StartActivity(CourseActivity.class);
                break;
            case R.id.ll_mine_course:
                StartActivity(AlreadybuycourseActivity.class);
                break;
            case R.id.ll_mine_teacher:
                StartActivity(MyTeacherActivity.class);
                break;
            case R.id.ll_mine_download:
                StartActivity(MyDowloadActivity.class);
                break;
            case R.id.ll_mine_setting:
                StartActivity(SettingActivity.class);
                break;
        }
    }
}
