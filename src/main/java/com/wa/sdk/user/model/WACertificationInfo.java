package com.wa.sdk.user.model;

/**
 * Real-name certification state of the signed-in user; result type of the certification calls.
 */
public class WACertificationInfo {
}
