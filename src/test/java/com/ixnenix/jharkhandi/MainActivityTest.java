/*
 * Launches MainActivity under Robolectric with and without a BackendServer, then waits for its
 * asynchronous callbacks to reach shared preferences.
 */
package com.ixnenix.jharkhandi;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.ixnenix.jharkhandi.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Retrofit calls back on OkHttp's thread here. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, before the closing assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void launchSavesUserIdAndSettings() throws Exception {
        // The backend numbers devices from 1, so this first device becomes user "1".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        BackendServer backend = new BackendServer(context.getString(R.string.base_url));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The saved key shows getSettings finished, which happens only after the user-id
            // reply.
            await(() -> Util.getYoutubeApiKey(context).equals("stub-youtube-key"));
            assertEquals("1", Util.getUserId(context));
            assertEquals(1, Util.getAppOpenCount(context));

            // A second launch finds the stored id and goes straight to getSettings; the count
            // reaching 2 shows that this path records an open too.
            Robolectric.buildActivity(MainActivity.class).setup();
            await(() -> Util.getAppOpenCount(context) == 2);
            assertEquals("1", Util.getUserId(context));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void launchWithoutBackendStillCountsTheOpen() throws Exception {
        // Nothing listens on base_url here, so the user-id call fails and only the open count is
        // written.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE).contains(Util.APP_OPEN_COUNT));
        assertEquals("", Util.getUserId(context));
    }
}
