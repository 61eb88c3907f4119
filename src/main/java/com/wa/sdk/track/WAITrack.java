package com.wa.sdk.track;

import android.content.Context;

import java.util.Map;

/**
 * A tracking ("TRA") component: one channel that events are reported to.
 */
public interface WAITrack {

    void initialize(Context context);

    /**
     * The SDK user the following events belong to.
     */
    void setUserId(String userId);

    /**
     * Reports one event with the name, value and values meant for this channel.
     */
    void trackEvent(Context context, String eventName, float value, Map<String, Object> eventValues);
}
