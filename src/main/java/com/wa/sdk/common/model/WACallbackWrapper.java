package com.wa.sdk.common.model;

/**
 * Passes every result on to the wrapped callback; subclasses override the results they handle
 * themselves. A null callback takes nothing.
 */
public class WACallbackWrapper<T> implements WACallback<T> {
    private final WACallback<T> mCallback;

    public WACallbackWrapper(WACallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(int code, String message, T result) {
        if (mCallback != null) {
            mCallback.onSuccess(code, message, result);
        }
    }

    @Override
    public void onCancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    @Override
    public void onError(int code, String message, T result, Throwable throwable) {
        if (mCallback != null) {
            mCallback.onError(code, message, result, throwable);
        }
    }
}
