package com.galdarix.uhome.uAnalytics;

import com.galdarix.uhome.stubs.CloudServer;
import com.galdarix.uhome.uAnalytics.e.HttpClient2;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The app's start sends analytics events, so before each test's app starts the analytics address
 * points at this machine: at a cloud replacement kept up for the whole test run. A test that reads
 * the events starts its own and sets the address again before it starts the app.
 */
public class LoopbackAnalytics implements TestEnvironmentLifecyclePlugin {
    /**
     * Static, so the first setup starts the server and every later test in the run reuses it.
     */
    private static CloudServer cloud;

    @Override
    public void onSetupApplicationState() {
        try {
            if (cloud == null) {
                cloud = new CloudServer(0);
            }
        } catch (IOException e) {
            // The plugin method declares no checked exceptions, so the failure is rethrown
            // unchecked.
            throw new UncheckedIOException(e);
        }
        // Set before every app start, which undoes any address an earlier test set.
        HttpClient2.url = cloud.url() + "/uAnalytics/log";
    }
}
