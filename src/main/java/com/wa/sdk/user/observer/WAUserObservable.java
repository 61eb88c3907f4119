/*
 * Keeps a list of WAUserObservers with no duplicates and passes each notification to all of them
 * in the order they registered.
 */
package com.wa.sdk.user.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of a user component, told in the order they registered.
 */
public class WAUserObservable {
    /**
     * Copy-on-write, so an observer may register or unregister during a notify loop without a
     * ConcurrentModificationException. The running loop keeps the snapshot it started with.
     */
    private final List<WAUserObserver> mObservers = new CopyOnWriteArrayList<>();

    public void registerObserver(WAUserObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(WAUserObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyUpdateGameUserId(String gameUserId) {
        for (WAUserObserver observer : mObservers) {
            observer.onUpdateGameUserId(gameUserId);
        }
    }

    public void notifyFirstEnterGame() {
        for (WAUserObserver observer : mObservers) {
            observer.onFirstEnterGame();
        }
    }
}
