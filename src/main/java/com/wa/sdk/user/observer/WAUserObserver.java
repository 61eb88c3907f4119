package com.wa.sdk.user.observer;

/**
 * Is told about the game user the SDK reports for.
 */
public interface WAUserObserver {

    void onUpdateGameUserId(String gameUserId);

    void onFirstEnterGame();
}
