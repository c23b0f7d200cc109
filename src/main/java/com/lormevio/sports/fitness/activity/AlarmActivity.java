/*
 * Screen for turning a daily reminder on or off and choosing its time. The stored flag and time
 * are read from AppInitializer storage and shown, and only then are listeners attached. Toggling
 * the checkbox saves the flag, shows or hides the time row, and schedules or cancels through
 * AlarmScheduler. Picking a time in AlarmTimeDialog saves it and reschedules. Scheduling turns the
 * stored time into a delay of at most one day.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.AlarmScheduler;
import com.lormevio.sports.fitness.widget.AlarmTimeDialog;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DateUtil;

public class AlarmActivity extends AbsMVVMBaseActivity<BasePresenter> {
    /**
     * Storage keys for the reminder time, in epoch milliseconds, and for the on/off flag.
     */
    public static final String TIME_KEY = "ALARM_TIME_KEY";
    public static final String IS_OPEN_KEY = "ALARM_IS_OPEN";
    private boolean isOpen;
    private long alarmTime;
    @BindView(R.id.isOpenCB)
    CheckBox isOpenCB;
    @BindView(R.id.settingParentView)
    View settingParentView;
    @BindView(R.id.alarmTimeTv)
    TextView alarmTimeTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_setting_main_layout;
    }

    @Override
    protected void initData() {
        // Listeners are bound after refreshViews, so setting the checkbox from storage does not
        // trigger a save, a schedule or a cancel.
        loadSettings();
        refreshViews();
        bindListeners();
    }

    private void loadSettings() {
        // When nothing is stored, the defaults are today at 19:30 and switched off.
        alarmTime = AppInitializer.getInstance(this).getLong(TIME_KEY,DateUtil.getTodayMillisAt(19, 30));
        isOpen = AppInitializer.getInstance(this).getBoolean(IS_OPEN_KEY,false);
    }

    private void refreshViews() {
        setToolbarTitle("推送设置");
        isOpenCB.setChecked(isOpen);
        alarmTimeTv.setText(DateUtil.formatHourMinute(alarmTime));
        // The time row is hidden while the reminder is off, so the picker can be opened only while
        // it is on.
        settingParentView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    private void bindListeners() {
        isOpenCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppInitializer.getInstance(getApplicationContext()).putBoolean(IS_OPEN_KEY, isChecked);
                settingParentView.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                if (isChecked) {
                    scheduleAlarm();
                } else {
                    cancelAlarm();
                }
            }
        });

        settingParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
    }

    private void showTimePicker() {
        AlarmTimeDialog dialog = new AlarmTimeDialog(this, DateUtil.getHourOfDay(alarmTime), DateUtil.getMinuteOfHour(alarmTime));
        dialog.setOnTimeSelectedListener(new AlarmTimeDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hourOfDay, int minuteOfHour) {
                // The picked time is stored as today's date at that hour and minute, which may
                // already be in the past. scheduleAlarm moves it forward.
                alarmTime = DateUtil.getTodayMillisAt(hourOfDay, minuteOfHour);
                
                // 保存时间
                AppInitializer.getInstance(AlarmActivity.this).putLong(TIME_KEY, alarmTime);
                
                // 更新UI
                alarmTimeTv.setText(DateUtil.formatHourMinute(alarmTime));
                
                // 重新调度闹钟
                scheduleAlarm();
            }
        });
        dialog.show();
    }

    private void scheduleAlarm() {
        // 获取当前时间
        long currentTime = System.currentTimeMillis();
        
        // 计算到下一个闹钟时间的延迟
        long delayTime = alarmTime - currentTime;
        
        // 如果延迟时间小于0或大于一天，则调整
        while (delayTime < 0L || delayTime > 86400000L) {
            // Example: with an alarm at 19:30 and the time now 20:00, the delay is -30 minutes,
            // and one pass adds a day to give 23 h 30 min. A time stored several days ago needs
            // one pass per day. A delay of exactly 0 or exactly one day is accepted as is.
            if (delayTime < 0L) {
                delayTime += 86400000L;
            }
            if (delayTime > 86400000L) {
                delayTime -= 86400000L;
            }
        }
        
        // 调度闹钟
        AlarmScheduler.scheduleAlarm(this, currentTime, delayTime);
    }

    private void cancelAlarm() {
        // 取消闹钟
        AlarmScheduler.cancelAlarm(this);
    }

    @Override
    protected String getPageName() {
        return "推送设置页";
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AlarmActivity.class));
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }
}
