package com.cytemex.addtext.crop;

import android.app.Activity;

/**
 * Stand-in for the rewarded-video ad service, which is not part of this project: no ad is ever
 * shown, so the reward callback is never called.
 */
public class AdRewardHelper {

    public interface RewardCallback {
        void onRewarded();
    }

    private static AdRewardHelper instance;
    private RewardCallback callback;

    public static synchronized AdRewardHelper getInstance() {
        if (instance == null) {
            instance = new AdRewardHelper();
        }
        return instance;
    }

    public void setRewardCallback(RewardCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
    }
}
