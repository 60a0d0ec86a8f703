/*
 * Wraps a Robolectric test in a plain main method: main runs the nested Run class through JUnit,
 * prints each failure's trace and exits with 0 on success or 1 otherwise. Run's rule brings the
 * servers up before the test and down after it. The test then drives the launcher screen and the
 * service it starts, waits for a device, reports the screen and the device list, and writes a PNG.
 */
package com.galdarix.uhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part only. Runs the cloud replacement and the gateway stand-in on loopback
 * with the app pointed at them (StandIns), opens the manifest's launcher screen under Robolectric
 * as the launcher does, starts the service that screen asks for, prints the screen's texts and
 * saves a screenshot as target/start.png.
 */
public class Start {

    /**
     * The fixed qualifiers give a 360 by 640 dp screen, so the printed layout and the screenshot
     * size match on every run. Native graphics mode makes draw produce real pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Run {
        /**
         * As a JUnit rule, StandIns points SocketChannel and the cloud client at its servers
         * before the test and stops them after it, even when the test fails.
         */
        @Rule
        public final StandIns standIns = new StandIns();

        @Test
        public void run() throws Exception {
            // The package's launch intent resolves the manifest's launcher activity, so the test
            // names no screen class; setup takes it through create, start and resume as the
            // launcher would.
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            // Robolectric records started services instead of running them. The first one the
            // screen asked for is taken and driven through onCreate and onStartCommand, with flags
            // 0 and start id 1. If none was asked for, asked is null and the test fails here.
            Intent asked = shadowOf(app).getNextStartedService();
            Class<? extends Service> service = Class.forName(asked.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, asked).create().startCommand(0, 1);
            // Blocks, running the main looper, until the SDK lists at least one device.
            StandIns.await("the purifier on the network", () -> !uSDKDeviceManager.getSingleInstance().getDeviceList().isEmpty());

            System.out.println("== " + screen.getClass().getSimpleName() + " (" + launcher.getComponent().getClassName() + ")");
            print(screen.getWindow().getDecorView());
            // The list is iterated as Object and cast, so every entry must be a uSDKDevice.
            for (Object found : uSDKDeviceManager.getSingleInstance().getDeviceList()) {
                uSDKDevice device = (uSDKDevice) found;
                System.out.println("== " + service.getSimpleName() + ": purifier " + device.getDeviceMac()
                        + " " + device.getStatus() + " (gateway 127.0.0.1:" + standIns.gateway.getPort()
                        + ", cloud " + standIns.cloud.url() + ")");
            }

            // setup has already laid out the decor view, so its width and height size the bitmap.
            // Drawing the view onto that canvas renders the screen as shown.
            View root = screen.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory, and the target directory must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/start.png");
        }

        /**
         * Walks the view tree depth-first and prints each shown TextView, subclasses such as
         * buttons included. It prints the view's text, or its hint in brackets when the text is
         * empty, and skips views that have neither.
         */
        private static void print(View view) {
            if (view instanceof TextView && view.isShown()) {
                TextView text = (TextView) view;
                String shown = text.getText().length() > 0 ? text.getText().toString()
                        : text.getHint() == null ? "" : "(" + text.getHint() + ")";
                if (!shown.isEmpty()) {
                    // A view without an id is named by its parent's id, so that parent must have
                    // one or the lookup throws.
                    System.out.println(view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(
                            view.getId() != View.NO_ID ? view.getId() : ((View) view.getParent()).getId()) + ": " + shown);
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * The exit code tells whoever started the program whether the run succeeded.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
