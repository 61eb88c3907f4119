/*
 * Keeps a singleton list of live activities in creation order, fed by the application's lifecycle
 * callbacks, so SDK code can find the top activity, the activity used at initialization, or the
 * topmost activity outside the SDK's own package. init must run first: it records the init
 * activity's toString, adds that activity if absent and registers the callbacks. Created
 * activities are appended and destroyed ones removed, while other lifecycle events are ignored, so
 * "top" means most recently created, not most recently resumed.
 */
package com.wa.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * Activity生命周期监控获取Activity栈 管理器
 */

public class WAActivityLifecycleUtil implements Application.ActivityLifecycleCallbacks {

    /**
     * Ordered by creation, oldest first, so the last element is treated as the top activity.
     */
    private final ArrayList<Activity> mActivityList = new ArrayList<>();
    private volatile static WAActivityLifecycleUtil instance;
    /**
     * Holds the init activity's toString, which for an Activity includes its class name and
     * identity hash, so getInitActivity matches that one instance; it stays empty until init runs.
     */
    private String mInitActivityClassName = "";

    private WAActivityLifecycleUtil() {
    }

    public static WAActivityLifecycleUtil getInstance() {
        if (instance == null) {
            synchronized (WAActivityLifecycleUtil.class) {
                if (instance == null) {
                    instance = new WAActivityLifecycleUtil();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity){
        mInitActivityClassName = activity.toString();
        // Added by hand, unless already tracked, because this activity may have been created
        // before the callbacks were registered.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
        Log.v("WA_INTERFACE_4.7.3", "Activity Init：" + activity + " , current size:" + mActivityList.size());
        // Unregistering first keeps repeated init calls from registering this callback twice,
        // which would add each created activity twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityList.add(activity);
        LogUtil.v("WA_INTERFACE_4.7.3", "Activity 创建：" + activity + " , current size:" + mActivityList.size());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityList.remove(activity);
        LogUtil.v("WA_INTERFACE_4.7.3", "Activity 销毁：" + activity + " , current size:" + mActivityList.size());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * 获取当前Activity（最上层，可能是sdk界面的Activity）
     *
     * @return Activity
     */
    public Activity getTopActivity() {
        int size = mActivityList.size();
        if(size == 0){
            return null;
        }
        else {
            // For example, creating A, B and C and then destroying B leaves [A, C], so C is
            // returned.
            return mActivityList.get(size - 1);
        }
    }

    /**
     * 获取初始化使用的Activity
     *
     * @return Activity
     */
    public Activity getInitActivity() {
        for (int i = 0; i < mActivityList.size(); i++) {
            Activity activity = mActivityList.get(i);
            String className = activity.toString();
            // An empty recorded name matches nothing, so before init this always returns null.
            if (!TextUtils.isEmpty(mInitActivityClassName) && mInitActivityClassName.equals(className)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 获取当前Activity（最上层非sdk界面的Activity）
     *
     * @return Activity
     */
    public Activity getTopNotSdkActivity() {
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            Activity activity = mActivityList.get(i);
            String className = activity.toString();
            // The default toString begins with the class name, so this keeps activities outside
            // the SDK package, plus those in its demo subpackage.
            if (className.contains("com.wa.sdk.demo") || !className.contains("com.wa.sdk")) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 获取activity栈（排除sdk内的activity）
     *
     * @return Activity列表，从最上层开始
     */
    public ArrayList<Activity> getNotSdkActivities() {
        // Walks from the end, so the result lists the newest activity first; a new list is built
        // on each call.
        ArrayList<Activity> activities = new ArrayList<>();
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            Activity activity = mActivityList.get(i);
            String className = activity.toString();
            if (className.contains("com.wa.sdk.demo") || !className.contains("com.wa.sdk")) {
                activities.add(activity);
            }
        }
        return activities;
    }
}
