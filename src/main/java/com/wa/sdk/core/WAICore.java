package com.wa.sdk.core;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;

/**
 * The core ("CORE") component of a platform.
 */
public interface WAICore {

    void openReview(Activity activity, WACallback<Boolean> callback);
}
