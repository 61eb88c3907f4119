/*
 * Holds one config's version and its components in two nested TreeMaps, so platforms, and the
 * modules within each platform, iterate in ascending key order. getSupportedComponents returns
 * that same map, not a copy.
 */
package com.wa.sdk.core;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * One parsed config file of assets/wingsdk: its version and its components, keyed by platform
 * and then by module.
 */
public class WASdkConfig {
    private final String version;
    private final SortedMap<String, SortedMap<String, WAComponent>> supportedComponents = new TreeMap<>();

    public WASdkConfig(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public SortedMap<String, SortedMap<String, WAComponent>> getSupportedComponents() {
        return supportedComponents;
    }

    /**
     * Creates a platform's inner map for its first component. A later component with the same
     * platform and module replaces the earlier one.
     */
    void addComponent(WAComponent component) {
        SortedMap<String, WAComponent> modules = supportedComponents.get(component.getPlaf());
        if (modules == null) {
            modules = new TreeMap<>();
            supportedComponents.put(component.getPlaf(), modules);
        }
        modules.put(component.getModule(), component);
    }
}
