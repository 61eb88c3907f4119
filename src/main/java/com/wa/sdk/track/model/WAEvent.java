/*
 * Describes one analytics event: a default name, a float value and a parameter map, plus
 * per-channel overrides and on/off switches, sent through WATrackProxy by track. Values are
 * collected in the nested Builder and copied into the event by updateInBuilder, which the
 * constructor calls. Subclasses can reach the kept builder through getBuilder and call
 * updateInBuilder again to resync. A channel's name or value falls back to the default when that
 * channel has no override, but a channel's parameters return null instead.
 */
package com.wa.sdk.track.model;

import android.content.Context;

import com.wa.sdk.track.WATrackProxy;

import java.util.HashMap;
import java.util.Map;

public class WAEvent {
    private Builder mBuilder;

    private String defaultEventName;
    private float defaultValue = 0f;
    private Map<String, Object> defaultEventValues = new HashMap<>();
    private Map<String, Boolean> channelSwitchMap = new HashMap<>();
    private Map<String, String> eventNameMap = new HashMap<>();
    private Map<String, Float> valueMap = new HashMap<>();
    private Map<String, Map<String, Object>> eventValueMap = new HashMap<>();

    /**
     * Private, so code outside this class must go through the builder constructor, which sets
     * mBuilder before updateInBuilder reads it.
     */
    private WAEvent() {
    }

    protected WAEvent(Builder builder) {
        mBuilder = builder;
        updateInBuilder();
    }

    protected Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Clears each map before copying, so a second call replaces earlier contents instead of
     * merging. The copy is shallow: the per-channel maps inside eventValueMap are the same objects
     * the builder holds, so a later addChannelEventValue on a channel already present also changes
     * this event.
     */
    protected void updateInBuilder() {
        defaultEventName = mBuilder.defaultEventName;
        defaultValue = mBuilder.defaultValue;
        defaultEventValues.clear();
        defaultEventValues.putAll(mBuilder.defaultEventValues);
        channelSwitchMap.clear();
        channelSwitchMap.putAll(mBuilder.channelSwitchMap);
        eventNameMap.clear();
        eventNameMap.putAll(mBuilder.eventNameMap);
        valueMap.clear();
        valueMap.putAll(mBuilder.valueMap);
        eventValueMap.clear();
        eventValueMap.putAll(mBuilder.eventValueMap);
    }

    /**
     * A null channel, or one never passed to disableChannel, counts as enabled, so only a stored
     * false turns a channel off.
     */
    public boolean isChannelEnabled(String channel) {
        if (channel == null) {
            return true;
        }
        if (channelSwitchMap.containsKey(channel)) {
            return channelSwitchMap.get(channel);
        }
        return true;
    }

    public String getDefaultEventName() {
        return defaultEventName;
    }

    /**
     * Tests containsKey rather than null, so a channel given a null name yields null, not the
     * default; for example setChannelEventName("x", null) makes getChannelEventName("x") return
     * null.
     */
    public String getChannelEventName(String channel) {
        if (eventNameMap.containsKey(channel)) {
            return eventNameMap.get(channel);
        }
        return defaultEventName;
    }

    public boolean isDefaultEventName(String channel) {
        return !eventNameMap.containsKey(channel);
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public float getChannelValue(String channel) {
        if (valueMap.containsKey(channel)) {
            return valueMap.get(channel);
        }
        return defaultValue;
    }

    /**
     * Returns the event's own map, not a copy, so changes made through it show up in later reads.
     */
    public Map<String, Object> getDefaultEventValues() {
        return defaultEventValues;
    }

    /**
     * Does not fall back to the defaults: a channel with no parameters of its own yields null, so
     * callers must check for null.
     */
    public Map<String, Object> getChannelEventValues(String channel) {
        if (eventValueMap.containsKey(channel)) {
            return eventValueMap.get(channel);
        }
        return null;
    }

    public void track(Context context) {
        WATrackProxy.trackEvent(context, this);
    }


    public static class Builder {
        private String defaultEventName;
        private float defaultValue = 0f;
        private Map<String, Object> defaultEventValues = new HashMap<>();
        private Map<String, Boolean> channelSwitchMap = new HashMap<>();
        private Map<String, String> eventNameMap = new HashMap<>();
        private Map<String, Float> valueMap = new HashMap<>();

        private Map<String, Map<String, Object>> eventValueMap = new HashMap<>();


        public Builder setDefaultEventName(String eventName) {
            defaultEventName = eventName;
            return this;
        }

        public Builder setDefaultValue(float value) {
            defaultValue = value;
            return this;
        }

        /**
         * Merges into the defaults rather than replacing them; null or empty input is ignored, and
         * on a repeated key the later value wins.
         */
        public Builder setDefaultEventValues(Map<String, Object> eventValues) {
            if (eventValues != null && !eventValues.isEmpty()) {
                defaultEventValues.putAll(eventValues);
            }
            return this;
        }

        public Builder addDefaultEventValue(String key, Object value) {
            defaultEventValues.put(key, value);
            return this;
        }

        /**
         * A null channel is ignored. Entries are added to the channel's existing map if there is
         * one, otherwise copied into a new map, so repeated calls accumulate keys.
         */
        public Builder setChannelEventValues(String channel, Map<String, Object> eventValues) {
            if (channel == null) {
                return this;
            }
            if (eventValueMap.containsKey(channel)) {
                eventValueMap.get(channel).putAll(eventValues);
            } else {
                Map<String, Object> eventValueMap = new HashMap<>();
                eventValueMap.putAll(eventValues);
                this.eventValueMap.put(channel, eventValueMap);
            }
            return this;
        }

        public Builder addChannelEventValue(String channel, String key, Object value) {
            if (channel == null) {
                return this;
            }
            if (eventValueMap.containsKey(channel)) {
                eventValueMap.get(channel).put(key, value);
            } else {
                Map<String, Object> eventValueMap = new HashMap<>();
                eventValueMap.put(key, value);
                this.eventValueMap.put(channel, eventValueMap);
            }
            return this;
        }

        public Builder setChannelEventName(String channel, String eventName) {
            if (channel == null) {
                return this;
            }
            eventNameMap.put(channel, eventName);
            return this;
        }

        public Builder setChannelValue(String channel, float value) {
            if (channel == null) {
                return this;
            }
            valueMap.put(channel, value);
            return this;
        }

        public Builder disableChannel(String channel) {
            if (channel == null) {
                return this;
            }
            channelSwitchMap.put(channel, false);
            return this;
        }

        /**
         * Each call returns a new event from the builder's current state; later setter calls do
         * not reach events already built, except through the shared per-channel parameter maps.
         */
        public WAEvent build() {
            return new WAEvent(this);
        }

    }
}
