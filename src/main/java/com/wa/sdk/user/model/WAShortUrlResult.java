package com.wa.sdk.user.model;

/**
 * Outcome of the user-center notice screen; result type of its calls.
 */
public class WAShortUrlResult {
}
