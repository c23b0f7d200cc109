/*
 * Remembers seen push ids in a private SharedPreferences file so that repeated deliveries can be
 * recognised: isDuplicate checks for a key, save adds it, and clear forgets them all.
 */
package com.lormevio.push.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.push.data.PushRecord;

/**
 * 已收到的推送 id，用于去重
 */
public class PushRecordStore {

    private static volatile PushRecordStore instance;
    private final SharedPreferences prefs;

    private PushRecordStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("LormevioPushRecords", Context.MODE_PRIVATE);
    }

    public static PushRecordStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PushRecordStore.class) {
                if (instance == null) {
                    instance = new PushRecordStore(context);
                }
            }
        }
        return instance;
    }

    public boolean isDuplicate(PushRecord record) {
        // The key is the pushid as text, so every record with the invalid id 0 shares the key "0"
        // and counts as a duplicate once any such record has been saved.
        return prefs.contains(String.valueOf(record.getPushid()));
    }

    public void save(PushRecord record) {
        // commit() writes synchronously on the calling thread; this class never reads the stored
        // timestamp.
        prefs.edit().putLong(String.valueOf(record.getPushid()), System.currentTimeMillis()).commit();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
