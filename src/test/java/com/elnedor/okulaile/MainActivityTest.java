/*
 * Robolectric tests that launch MainActivity against a local HTTP server serving a temporary
 * update.json, then check which update dialog appears, if any. The server starts once per class,
 * and the JVM's HTTP proxy points at it, so requests for the real update host reach it instead.
 * Each test writes its document first, then launches the activity and polls for a dialog.
 */
package com.elnedor.okulaile;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import updateserver.UpdateServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static File folder;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("updates").toFile();
        // Port 0 lets the system pick a free port, which is read back from the bound address.
        int port = UpdateServer.start(folder, 0).getAddress().getPort();
        // Routing plain HTTP through the local server as a proxy leaves the app's configured host
        // untouched; the server answers by request path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private AlertDialog start(String document) throws Exception {
        Files.write(new File(folder, "update.json").toPath(), document.getBytes());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 50 times at 100 ms, about five seconds, draining the main looper so the
        // network callback can post its dialog; it stops early once one exists.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Keys the given JSON members under this build's application ID, the entry the update check
     * compares against.
     */
    private String app(String numbers) {
        return "{\"android\": {\"" + BuildConfig.APPLICATION_ID + "\": {" + numbers + "}}}";
    }

    @Test
    public void optionalDialogFromSampleOpensStore() throws Exception {
        AlertDialog dialog = start(new String(Files.readAllBytes(Paths.get("stubs/updates/update.json"))));
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        assertEquals("A new version of the app is available.", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("market://details?id=com.elnedor.okulaile.marmaraotizm"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void forcedDialogHasNoDismissButton() throws Exception {
        // Version 1.2 with minimum 1.1 must yield the forced variant.
        AlertDialog dialog = start(app("\"version\": 1.2, \"minversion\": 1.1"));
        assertEquals("Update required", shadowOf(dialog).getTitle().toString());
        assertEquals("This version must be updated to go on.", shadowOf(dialog).getMessage().toString());
        // The forced dialog hides its negative button, so it offers no way to dismiss.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void noDialogWhenCurrentOrWithoutEntry() throws Exception {
        assertNull(start(app("\"version\": 1.0")));
        assertNull(start("{\"android\": {\"other.app.id\": {\"version\": 3.0}}}"));
        // At least one of these runs must have reported an exception through Crashlytics.
        assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
    }
}
