package com.syritra.mirrorspace;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubs.server.ContentServer;

/**
 * The start command's main: starts the stub server on a free loopback port, points the server
 * setting {@code app.server} at it, then runs the app under Robolectric ({@link RunApp}). The
 * steps a person takes (see RunApp) come from the arguments or the property {@code app.steps}, e.g.
 * {@code -Dapp.steps="tap:同意 tap:诗词"}.
 */
public final class Launcher {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        ContentServer server = ContentServer.start(0);
        System.setProperty("app.server", server.baseUrl());
        if (args.length > 0) {
            System.setProperty("app.steps", String.join(" ", args));
        }
        System.out.println("stub server at " + server.baseUrl());
        Result r = JUnitCore.runClasses(RunApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        System.out.println("Launcher: run=" + r.getRunCount() + " failed=" + r.getFailureCount());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
