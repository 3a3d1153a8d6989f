/*
 * Reports ad impressions and clicks as `e_ad_track` events through `AnalyzeUtil`. An impression is
 * sent only while an activity is resumed, the ad's registered fragment has been reported visible,
 * and the ad's view holder is not marked invisible. Each impression for a registered ad is first
 * cached in two queues, one per fragment and one per ad name. When the fragment or view holder
 * later becomes visible, the cache is replayed through the same check. Most public entry points
 * post their work to `UtilThread`, and `registerAdsAndFragment` must run before `show` for that
 * ad, or its impressions are dropped. A single shared instance comes from `getInstance`.
 */
package com.beltetor.library.analyze.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.beltetor.library.AppHolder;
import com.beltetor.library.analyze.AnalyzeUtil;
import com.beltetor.library.analyze.Event;
import com.beltetor.library.utils.MLog;
import com.beltetor.library.utils.UtilThread;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdsDataCollect {

    public static Event e_ad_track = new Event("e_ad_track", "广告资源追踪");

    /**
     * Used as the `AD_EVENT_TYPE` value for impressions; clicks use `AD_EVENT_CLICK`.
     */
    public static String AD_EVENT_PV = "浏览事件"; //广告
    public static String AD_EVENT_TYPE = "AD_EVENT_TYPE"; //广告
    public static String AD_RESOURCE_TYPE = "AD_RESOURCE_TYPE"; //广告
    public static String AD_RESOURCE_INDEX = "AD_RESOURCE_INDEX"; //广告
    public static String AD_RESOURCE_ID = "AD_RESOURCE_ID"; //广告
    public static String AD_BUSINESS_TYPE = "AD_BUSINESS_TYPE"; //广告
    public static String AD_BANNER_ID = "BannerID";
    String AD_EVENT_CLICK = "点击事件";

    /**
     * Set true on any activity resume and false on any pause, so moving between activities leaves
     * it true after the next resume.
     */
    private volatile boolean applicationResumed = false;

    /**
     * Keyed by ad name, which `sendAdsShowEvent` compares against `AdsEvent.getDescription()`.
     */
    private ConcurrentHashMap<String, String> adsAndItsFragment = new ConcurrentHashMap<>(); //广告与fragment名的映射
    /**
     * A plain `HashSet`; it is written and read only inside tasks posted to `UtilThread`.
     */
    private Set<String> adsFragments = new HashSet<>(); //有广告监测的fragment名列表
    /**
     * A fragment with no entry counts as invisible in `isAdsValidate`.
     */
    private ConcurrentHashMap<String, Boolean> fragmentsVisibleState = new ConcurrentHashMap<>(); //广告所在的fragment是否可见
    /**
     * Keyed by the view-holder string; an ad with no entry counts as visible.
     */
    private ConcurrentHashMap<String, Boolean> adsVisibleState = new ConcurrentHashMap<>(); //广告是否可见

    /**
     * Keyed by fragment name; holds cached impressions of that fragment's ads.
     */
    private ConcurrentHashMap<String, LimitQueue> fragmentAdsQueue = new ConcurrentHashMap<>();
    /**
     * Keyed by ad name; replayed by `onViewHolderStateChanged` when its view-holder string equals
     * an ad name.
     */
    private ConcurrentHashMap<String, LimitQueue> viewHolderAdsQueue = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created on the first `getInstance` call.
     */
    private static final class LazyHolder {
        public static final AdsDataCollect INSTANCE = new AdsDataCollect();
    }

    public static final AdsDataCollect getInstance() {
        return AdsDataCollect.LazyHolder.INSTANCE;
    }

    private AdsDataCollect() {

    }

    public void init(Application application) {
        // Only resume and pause are used; they drive `applicationResumed` for every activity in
        // the app.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                MLog.d("TAG_ADS", "AdsDataCollect->onActivityResumed ");
                AdsDataCollect.this.onActivityResumed(activity.getClass());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MLog.d("TAG_ADS", "AdsDataCollect->onActivityPaused ");
                AdsDataCollect.this.onActivityPaused(activity.getClass());
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void onActivityResumed(Class activityClz) {
        this.applicationResumed = true;
    }

    public void onActivityPaused(Class activityClz) {
        this.applicationResumed = false;
    }

    public void onFragmentStateChanged(final String fragment, final boolean visible) {
        UtilThread.execute(new Runnable() {
            @Override
            public void run() {
                // Fragments never registered are ignored, so their visibility is not even stored.
                if (adsFragments.contains(fragment)) {
                    fragmentsVisibleState.put(fragment, visible);
                    //可见状态遍历发送广告事件
                    if (visible) {
                        // Every visible transition replays the whole fragment cache, so cached
                        // impressions that pass the check are sent again each time.
                        LimitQueue adsQueue = fragmentAdsQueue.get(fragment);
                        traverseQueueToSendShowEvent(adsQueue);
                    }
                }
            }
        });
    }

    public void onFragmentDestroy(final String fragment) {
        UtilThread.execute(new Runnable() {
            @Override
            public void run() {
                MLog.d("TAG_ADS", "AdsDataCollect->onFragmentDestroy " + fragment);
                // Only the cached events are cleared; the visibility entry and the registration
                // remain.
                if (!TextUtils.isEmpty(fragment)) {
                    LimitQueue adsQueue = fragmentAdsQueue.get(fragment);
                    clearQuere(adsQueue);
                }
            }
        });
    }

    public void onViewHolderStateChanged(final String viewHodler, final boolean visible) {
        UtilThread.execute(new Runnable() {
            @Override
            public void run() {
                MLog.d("TAG_ADS", "AdsDataCollect->onViewHolderStateChanged " + viewHodler);
                // Recorded whether or not the string was registered as an ad.
                adsVisibleState.put(viewHodler, visible);
                //可见状态遍历发送广告事件
                if (visible) {
                    LimitQueue adsQueue = viewHolderAdsQueue.get(viewHodler);
                    traverseQueueToSendShowEvent(adsQueue);
                }
            }
        });
    }

    public void saveViewHolderState(String viewHolder, boolean visibility) {
        // Runs on the caller's thread and does not replay the cache, unlike
        // `onViewHolderStateChanged`.
        adsVisibleState.put(viewHolder, visibility);
    }

    /**
     * 初始化时需要调用此方法进行广告与fragment的关联
     *
     * @param ads
     * @param fragment
     */
    public void registerAdsAndFragment(final String ads, final String fragment, final int fragmentCache) {
        // Defaults the per-ad cache size to 1.
        registerAdsAndFragment(ads, fragment, fragmentCache, 1);
    }

    public void registerAdsAndFragment(final String ads, final String fragment, final int fragmentCache, final int vhCache) {
        UtilThread.execute(new Runnable() {
            @Override
            public void run() {
                // Each call creates a new fragment queue. Registering a second ad for the same
                // fragment therefore empties the cached events of the first.
                adsAndItsFragment.put(ads, fragment);
                adsFragments.add(fragment);
                fragmentAdsQueue.put(fragment, new LimitQueue<AdsEvent>(fragmentCache));
                viewHolderAdsQueue.put(ads, new LimitQueue<AdsEvent>(vhCache));
            }
        });
    }

    private void sendAdsShowEvent(Context context, AdsEvent adsEvent) {
        //是否有和此广告event关联的fragment
        if (!adsAndItsFragment.containsKey(adsEvent.getDescription())) {
            // Unregistered ads are dropped without being cached.
            return;
        }

        String ads = adsEvent.getDescription();

        //缓存展示过的两个level广告
        LimitQueue adsQueueOfFragment = getAdsInFragmentQueue(ads);
        // Cached before the visibility check, so an impression that is hidden now can be sent
        // later when its fragment or view holder becomes visible.
        adsQueueOfFragment.offer(adsEvent);
        LimitQueue adsQueueOfVh = getAdsInViewHolderQueue(ads);
        adsQueueOfVh.offer(adsEvent);

        onSendAdsShowEvent(context, adsEvent);
    }

    private void onSendAdsShowEvent(Context context, AdsEvent adsEvent) {
        //状态无效时不发送事件，缓存保留下来，后续可见状态出现方能补发
        String ads = adsEvent.getDescription();
        // When the check fails, the event stays in the queues for a later replay.
        if (!isAdsValidate(ads)) {
            return;
        }
        MLog.d("TAG_ADS", "AdsDataCollect->sendAdsShowEvent " + adsEvent.toString() + " 打点成功");
        // The position is sent as a string; the impression carries no banner id.
        AnalyzeUtil.sendEvent(context, e_ad_track, AD_EVENT_TYPE, AD_EVENT_PV, AD_RESOURCE_TYPE, adsEvent.getDescription(), AD_RESOURCE_INDEX, String.valueOf(adsEvent.getPosition()), AD_RESOURCE_ID, adsEvent.getBizzId(), AD_BUSINESS_TYPE, adsEvent.getBizzType());
    }

    private LimitQueue getAdsInFragmentQueue(String ads) {
        return fragmentAdsQueue.get(adsAndItsFragment.get(ads));
    }

    private LimitQueue getAdsInViewHolderQueue(String ads) {
        return viewHolderAdsQueue.get(ads);
    }

    /**
     * 当前广告在状态上是否有效：fragment是否可见、viewholder是否可见
     *
     * @return
     */
    private boolean isAdsValidate(String ads) {
        String fragment = adsAndItsFragment.get(ads);

        // For example, fragment visible, no view-holder entry and an activity resumed gives true;
        // the same state with no activity resumed gives false.
        Boolean fragmentVisible = fragmentsVisibleState.get(fragment) == null ? false : fragmentsVisibleState.get(fragment);
        Boolean viewVisible = adsVisibleState.get(ads) == null ? true : adsVisibleState.get(ads); //view可见性缺省为true，因为某点可见性默认不发的时候也要能打点
        return applicationResumed && fragmentVisible && viewVisible;
    }

    private void sendAdsClickEvent(Context context, AdsEvent adsEvent) {
        MLog.d("TAG_ADS", "AdsDataCollect->sendAdsClickEvent " + adsEvent.toString());
        // Clicks skip registration, caching and the visibility check, and include the banner id,
        // which is null from the five-argument overload.
        AnalyzeUtil.sendEvent(context, e_ad_track, AD_EVENT_TYPE, AD_EVENT_CLICK, AD_RESOURCE_TYPE, adsEvent.getDescription(), AD_RESOURCE_INDEX, String.valueOf(adsEvent.getPosition()), AD_RESOURCE_ID, adsEvent.getBizzId(), AD_BUSINESS_TYPE, adsEvent.getBizzType(), AD_BANNER_ID, adsEvent.getBannerId());
    }


    public void click(final Context context, final String name, final int position, final String bizzid,
                      final String bizzType) {
        // Passes a null banner id.
        click(context, name, position, bizzid, bizzType, null);
    }

    public void click(final Context context, final String name, final int position, final String bizzid,
                      final String bizzType, final String bannerId) {
        UtilThread.execute(new Runnable() {
            @Override
            public void run() {
                AdsEvent adsEvent = new AdsEvent(name, position, bizzid, bizzType, bannerId);
                AdsDataCollect.getInstance().sendAdsClickEvent(context, adsEvent);
            }
        });
    }

    public void show(final Context context, final String name, final int position, final String bizzid, final String bizzType) {
        // Passes a null banner id; impressions do not send it anyway.
        show(context, name, position, bizzid, bizzType, null);
    }

    public void show(final Context context, final String name, final int position, final String bizzid,
                     final String bizzType, final String bannerId) {
        UtilThread.execute(new Runnable() {
            @Override
            public void run() {
                AdsEvent adsEvent = new AdsEvent(name, position, bizzid, bizzType, bannerId);
                AdsDataCollect.getInstance().sendAdsShowEvent(context, adsEvent);
            }
        });
    }

    private void traverseQueueToSendShowEvent(LimitQueue adsQueue) {
        if (adsQueue != null) {
            // Replay and `clearQuere` share the class lock, so a clear cannot run in the middle of
            // a replay. Replayed events use the application context.
            synchronized (AdsDataCollect.class) {
                // Size is read once, before the loop.
                int size = adsQueue.size();
                for (int i = 0; i < size; i++) {
                    AdsEvent adsEvent = (AdsEvent) adsQueue.get(i);
                    onSendAdsShowEvent(AppHolder.getApplication(), adsEvent);
                }
            }
        }
    }

    private void clearQuere(LimitQueue adsQueue) {
        if (adsQueue != null) {
            synchronized (AdsDataCollect.class) {
                adsQueue.clear();
            }
        }
    }
}
