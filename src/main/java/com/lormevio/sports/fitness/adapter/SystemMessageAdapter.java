package com.lormevio.sports.fitness.adapter;

import android.content.Context;

/**
 * System notifications, shown as text only.
 */
public class SystemMessageAdapter extends NotificationAdapter {

    public SystemMessageAdapter(Context context) {
        super(context, false);
    }
}
