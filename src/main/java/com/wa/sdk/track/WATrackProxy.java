package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

import java.util.Map;

/**
 * Static entry point for event tracking.
 */
public final class WATrackProxy {
    private static final String TAG = "WATrackProxy";

    private WATrackProxy() {
    }

    /**
     * Hands the event to every declared tracking component whose channel (its platform) the event
     * leaves enabled, with that channel's name, value and values. Nothing is sent while tracking
     * is switched off.
     */
    public static void trackEvent(Context context, WAEvent event) {
        if (!WASdkProperties.getInstance().isTrackingEnabled()) {
            LogUtil.d(TAG, "Tracking disabled, skip event " + event.getDefaultEventName());
            return;
        }
        for (String channel : WASdkProperties.getInstance().getComponentsByModule("TRA").keySet()) {
            if (!event.isChannelEnabled(channel)) {
                continue;
            }
            WAITrack track = (WAITrack) WAComponentFactory.createComponent(channel, "TRA");
            if (track == null) {
                continue;
            }
            Map<String, Object> values = event.getChannelEventValues(channel);
            track.trackEvent(context, event.getChannelEventName(channel), event.getChannelValue(channel),
                    values == null ? event.getDefaultEventValues() : values);
        }
    }
}
