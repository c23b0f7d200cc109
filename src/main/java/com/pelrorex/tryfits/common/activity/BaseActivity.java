/*
 * Optionally records an activity in the shared StackManager and removes it again when the activity
 * is destroyed.
 */
package com.pelrorex.tryfits.common.activity;

import android.support.v7.app.AppCompatActivity;

import com.pelrorex.tryfits.common.utils.StackManager;

/**
 * Activity 的最底层：setTrackActivity(true) 的页面记入 StackManager，stopTracking() 关闭记下的全部页面
 * （如注册流程走完后）。
 */
public class BaseActivity extends AppCompatActivity {

    private boolean tracked = false;

    protected void setTrackActivity(boolean track) {
        // Pushes only on a change from untracked to tracked, so repeated calls add the page once;
        // passing false does not pop, it only stops onDestroy from popping.
        if (track && !tracked) {
            StackManager.getInstance().pushActivity(this);
        }
        tracked = track;
    }

    protected void stopTracking() {
        StackManager.getInstance().popAllActivities();
    }

    @Override
    protected void onDestroy() {
        if (tracked) {
            StackManager.getInstance().popActivity(this);
        }
        super.onDestroy();
    }
}
