package com.pridenor.newapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the backend stand-in, launches the manifest's launcher
 * activity as the Android system would, and prints what the screen shows. Not a test: surefire
 * runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppHost host = new AppHost();
        host.launch();
        host.advance(3000);
        System.out.println(host.screen());
    }
}
