/*
 * Three change notices: the signed-in account, a platform binding with its bound flag, and
 * real-name certification.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Changes made in the account manager.
 */
public interface WAAccountCallback {

    void onLoginAccountChanged(WALoginResult result);

    void onBoundAccountChanged(boolean bound, WABindResult result);

    void onRealNameAuthChanged(WAResult<WACertificationInfo> result);
}
