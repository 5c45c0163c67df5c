package com.lorrilix.axom;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import backend.ApiServer;

/**
 * Starts the backend replacement once for the test JVM, before any test, and points the app's
 * base URL setting (system property axom.api.url) at it.
 */
public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        System.setProperty("axom.api.url", ApiServer.start(0) + "/");
    }
}
