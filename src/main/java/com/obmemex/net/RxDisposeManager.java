/*
 * Process-wide registry that maps request tags to RxJava Disposables, so requests can be cancelled
 * by tag. get() creates the single instance lazily, using double-checked locking on the volatile
 * field. add replaces any earlier disposable stored under an equal tag. cancel disposes one entry
 * and removes it, and cancelAll does this for every tag. remove and removeAll only forget entries
 * without disposing them.
 */
package com.obmemex.net;

import android.support.v4.util.ArrayMap;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.disposables.Disposable;

/**
 * 取消请求管理
 */
public class RxDisposeManager {
    /**
     * 单例
     */
    private static volatile RxDisposeManager sInstance;
    /**
     * Holds at most one disposable per tag, keyed by the tag's equals and hashCode.
     */
    private ArrayMap<Object, Disposable> maps = new ArrayMap<>();

    public static RxDisposeManager get() {
        if (sInstance == null) {
            synchronized (RxDisposeManager.class) {
                if (sInstance == null) {
                    sInstance = new RxDisposeManager();
                }
            }
        }
        return sInstance;
    }

    private RxDisposeManager() {
    }

    public void add(Object tag, Disposable disposable) {
        maps.put(tag, disposable);
    }

    public void remove(Object tag) {
        if (!maps.isEmpty()) {
            maps.remove(tag);
        }
    }

    public void removeAll() {
        if (!maps.isEmpty()) {
            maps.clear();
        }
    }

    /**
     * An unknown tag is a no-op. An entry that is already disposed is only removed, not disposed
     * again.
     */
    public void cancel(Object tag) {
        if (maps.isEmpty()) {
            return;
        }
        if (maps.get(tag) == null) {
            return;
        }
        if (!maps.get(tag).isDisposed()) {
            maps.get(tag).dispose();
        }
        maps.remove(tag);
    }

    public void cancelAll() {
        if (maps.isEmpty()) {
            return;
        }
        // cancel() removes entries, so iterate over a copy of the keys
        Set<Object> keys = new HashSet<>(maps.keySet());
        for (Object apiKey : keys) {
            cancel(apiKey);
        }
    }

}
