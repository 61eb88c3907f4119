package com.wa.sdk.user.model;

/**
 * The player's answer to the game review prompt.
 */
public interface WAGameReviewCallback {

    void onError(int code, String message);

    void onReject();

    /**
     * The player chose to give feedback to customer service instead.
     */
    void onOpenAiHelp();

    void onReviewComplete();
}
