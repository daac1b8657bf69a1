/*
 * Clears EventBus's private static defaultInstance field by reflection as each test's application
 * state is set up, so the first EventBus.getDefault() in the test builds a new bus. A missing or
 * inaccessible field stops setup with IllegalStateException.
 */
package com.allavik.allavik;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Test helper: each Robolectric test starts the app as a fresh process, so it starts with a fresh default EventBus.
 * The sandbox keeps static state between tests, and the old bus still holds the earlier tests' activities, and,
 * when a test ended while a main-thread delivery was queued, a poster that waits for that dropped message forever.
 */
public class FreshEventBus implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
