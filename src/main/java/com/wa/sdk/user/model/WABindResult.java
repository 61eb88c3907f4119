package com.wa.sdk.user.model;

/**
 * A platform account bound to the signed-in user.
 */
public class WABindResult {
    private final String platform;

    public WABindResult(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
