/*
 * Mutable sign-in record filled field by field through setters. A fresh instance has null strings,
 * false booleans and 0 in both int markers, so until they are set, isBindAccount and
 * isGuestAccount read as not bound and not a guest.
 */
package com.wa.sdk.user.model;

/**
 * An account's sign-in: the SDK user and token, the platform signed in with and the account's
 * state.
 */
public class WALoginResult {
    /**
     * The SDK's own user id and token, kept apart from platformUserId and platformToken, which
     * describe the platform account the user signed in with.
     */
    private String userId;
    private String token;
    private String platform;
    private String platformUserId;
    private String platformToken;
    /**
     * A boolean, while the bind and guest markers below are ints whose getters document 1 and 0.
     */
    private boolean bindMobile;
    private int isBindAccount;
    private int isGuestAccount;
    /**
     * firstLogin has a default of false, so a caller that never calls setFirstLogin reports the
     * sign-in as not the first one.
     */
    private boolean firstLogin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    /**
     * 1 when a platform account is bound, else 0.
     */
    public int getIsBindAccount() {
        return isBindAccount;
    }

    public void setIsBindAccount(int isBindAccount) {
        this.isBindAccount = isBindAccount;
    }

    /**
     * 1 for a guest account, else 0.
     */
    public int getIsGuestAccount() {
        return isGuestAccount;
    }

    public void setIsGuestAccount(int isGuestAccount) {
        this.isGuestAccount = isGuestAccount;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    @Override
    public String toString() {
        // Prints only platform, userId and token. platformUserId, platformToken and every flag are
        // left out of any log line built from this.
        return "WALoginResult{platform=" + platform + ", userId=" + userId + ", token=" + token + "}";
    }
}
