package com.wa.sdk.user.model;

/**
 * A platform account bound to the signed-in SDK user.
 */
public class WAAccount {
    private final String platform;
    private final String platformToken;

    public WAAccount(String platform, String platformToken) {
        this.platform = platform;
        this.platformToken = platformToken;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatformToken() {
        return platformToken;
    }
}
