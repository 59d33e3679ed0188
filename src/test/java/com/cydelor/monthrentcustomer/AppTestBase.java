package com.cydelor.monthrentcustomer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** Each test gets a fresh backend stand-in on port 80 (the hosts file points the app's hosts here). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.startOn(80);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
