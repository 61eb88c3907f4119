package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WACallback;

/**
 * Outcome of binding a platform account, with the prompts a binding may raise on the way.
 */
public interface WABindCallback extends WACallback<WABindResult> {

    /**
     * The platform account already belongs to another user, who can sign in with it instead.
     */
    void onLoginAccount(String userPlatform);

    void onBindingAccount(String userPlatform, String token);
}
