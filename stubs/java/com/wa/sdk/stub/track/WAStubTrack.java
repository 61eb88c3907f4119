/*
 * Stand-in for the SDK's tracking service, a "TRA" component (the real one reports events to an
 * analytics server). It logs each event and keeps the latest ones in memory for a run to read.
 */
package com.wa.sdk.stub.track;

import android.content.Context;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.track.WAITrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WAStubTrack implements WAITrack {
    private static final String TAG = "WAStubTrack";
    private static final int MAX_EVENTS = 200;
    /**
     * The latest events, oldest first, each as "name value={value} values={values} user={userId}".
     */
    public static final List<String> EVENTS = new ArrayList<>();

    private String mPackageName;
    private String mUserId;

    @Override
    public void initialize(Context context) {
        mPackageName = context.getPackageName();
        LogUtil.w(TAG, "Tracking for " + mPackageName);
    }

    @Override
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public void trackEvent(Context context, String eventName, float value, Map<String, Object> eventValues) {
        String line = eventName + " value=" + value + " values=" + eventValues + " user=" + mUserId;
        LogUtil.w(TAG, mPackageName + " event: " + line);
        synchronized (EVENTS) {
            EVENTS.add(line);
            if (EVENTS.size() > MAX_EVENTS) {
                EVENTS.remove(0);
            }
        }
    }
}
