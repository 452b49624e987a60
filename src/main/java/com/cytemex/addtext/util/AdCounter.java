package com.cytemex.addtext.util;

import android.content.Context;
import android.content.SharedPreferences;

/** A named count kept across launches (how often a screen was opened before it shows ads). */
public class AdCounter {
    private final SharedPreferences prefs;
    private final String name;

    public AdCounter(Context ctx, String name) {
        this.prefs = ctx.getSharedPreferences("ad_counter", Context.MODE_PRIVATE);
        this.name = name;
    }

    public int getCount() {
        return prefs.getInt(name, 0);
    }

    public void setCount(int count) {
        prefs.edit().putInt(name, count).apply();
    }
}
