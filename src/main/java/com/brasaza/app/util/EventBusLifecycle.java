package com.brasaza.app.util;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import de.greenrobot.event.EventBus;

/**
 * Ties an activity's or fragment's EventBus registration to its lifecycle: bind registers the
 * owner at once and unregisters it when the owner is destroyed.
 */
public class EventBusLifecycle {

    /**
     * The owner needs at least one public onEvent* method, or EventBus refuses to register it.
     * Binding an owner that is already registered (a fragment whose view is created again, a
     * second call from onResume) keeps the one registration.
     */
    public static void bind(final LifecycleOwner owner) {
        final EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(owner)) {
            return;
        }
        eventBus.register(owner);
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    eventBus.unregister(owner);
                }
            }
        });
    }
}
