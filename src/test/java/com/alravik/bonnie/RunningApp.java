package com.alravik.bonnie;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * What each test that runs the app starts from: the host prepared, the server stand-in running on a copy of
 * its data (which the test may edit), and, once launch is called, the app's main screen on it.
 */
abstract class RunningApp {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;
    Activity main;

    @Before
    public void startStandIn() throws Exception {
        Host.prepare();
        server = StartApp.standIn(folder.newFolder("data"));
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Starts the app as the start command does and waits for the home front's cards. */
    void launch() throws Exception {
        main = StartApp.launch(app, server.getBaseUrl());
        StartApp.waitFor(() -> StartApp.loadedCards(main.getWindow().getDecorView()));
    }
}
