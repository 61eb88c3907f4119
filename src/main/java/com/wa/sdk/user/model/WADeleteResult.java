package com.wa.sdk.user.model;

/**
 * Outcome of an account deletion request; result type of requestDeleteAccount.
 */
public class WADeleteResult {
}
