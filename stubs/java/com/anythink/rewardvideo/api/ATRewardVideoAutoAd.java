// Stand-in for the TopOn (AnyThink) ad SDK (ATRewardVideoAutoAd): every placement passed to init is
// loaded at once, and showing it plays through to the reward without any video.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ATRewardVideoAutoAd {
    // Read from the caller's polling thread, written on init.
    private static final Set<String> sLoaded = ConcurrentHashMap.newKeySet();
    /** When set, the next show fails to play with this error instead. */
    public static volatile AdError playError;

    /**
     * Marks the placements ready and reports each one loaded on the main thread.
     */
    public static void init(Context context, final String[] placementIds, final ATRewardVideoAutoLoadListener listener) {
        // Every placement loads here. The real SDK can report onRewardVideoAutoLoadFail when no ad
        // fills; this stub never does.
        for (final String id : placementIds) {
            sLoaded.add(id);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoAutoLoaded(id);
                }
            });
        }
    }

    public static boolean isAdReady(String placementId) {
        return sLoaded.contains(placementId);
    }

    /**
     * On the main thread: play start, reward, play end, closed, in that order (or play failed, see playError). The placement stays
     * ready afterwards, as an auto-loaded ad refills itself.
     */
    public static void show(Activity activity, String placementId, final ATRewardVideoAutoEventListener listener) {
        final ATAdInfo info = new ATAdInfo(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = playError;
                playError = null;
                if (error != null) {
                    listener.onRewardedVideoAdPlayFailed(error, info);
                    return;
                }
                listener.onRewardedVideoAdPlayStart(info);
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
