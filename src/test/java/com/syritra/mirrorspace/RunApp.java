package com.syritra.mirrorspace;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import io.busniess.va.splash.SplashActivity;

/**
 * The start command's run: the Application from the manifest, then the launcher activity; the host
 * builds every activity started after it. Each step of {@code app.steps} (space separated:
 * {@code tap:TEXT}, {@code link:URL} (a link tapped in the shown web page), {@code back}, {@code wait:MS})
 * acts like a person. After each screen it saves
 * target/screens/NN.png and prints the screen's visible text. Not matched by surefire's includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        host.settle(1500);
        show(host, 0, "start");
        String steps = System.getProperty("app.steps", "").trim();
        int n = 1;
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            if (step.startsWith("tap:")) {
                host.tap(step.substring(4).replace('_', ' '));
            } else if (step.startsWith("link:")) {
                host.follow(step.substring(5));
            } else if (step.equals("back")) {
                host.top().onBackPressed();
            } else if (step.startsWith("wait:")) {
                host.settle(Long.parseLong(step.substring(5)));
            }
            host.settle(800);
            show(host, n++, step);
        }
    }

    private static void show(AppHost host, int n, String step) throws Exception {
        Activity top = host.top();
        System.out.println("=== screen " + n + " after '" + step + "': "
                + (top == null ? "(no activity left)" : top.getClass().getSimpleName())
                + (host.dialog() != null ? " + dialog" : ""));
        if (top == null) {
            return;
        }
        System.out.print(host.texts());
        System.out.println("screenshot: " + host.screenshot(String.format("%02d", n)).getPath());
    }
}
