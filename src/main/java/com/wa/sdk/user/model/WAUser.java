package com.wa.sdk.user.model;

/**
 * An SDK user's account information; result type of getAccountInfo.
 */
public class WAUser {
}
