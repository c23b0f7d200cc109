package com.lormevio.sports.fitness.adapter;

import android.content.Context;

/**
 * Interaction and comment notifications, shown with the sender's picture.
 */
public class InteractionMessageAdapter extends NotificationAdapter {

    public InteractionMessageAdapter(Context context) {
        super(context, true);
    }
}
