package com.ixlerel.dev648196.app908598;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder of a local service: bound clients read the service through a reference that can return
 * null once the service is gone.
 */
public class ServiceBinder<S> extends Binder {

    public final WeakReference<S> serviceReference;

    public ServiceBinder(S service) {
        serviceReference = new WeakReference<>(service);
    }
}
