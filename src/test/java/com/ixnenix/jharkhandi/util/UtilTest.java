/*
 * Robolectric tests of the Util helpers that read and write the app's shared preferences. They
 * cover stored ids, keys and ad links, the open counter, and the rules that decide whether ads,
 * the rate dialog and the local-ad dialog appear. Each test starts from empty preferences, so
 * counts and defaults are those of a fresh install.
 */
package com.ixnenix.jharkhandi.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixnenix.jharkhandi.R;
import com.ixnenix.jharkhandi.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a Setting through Gson as a server reply would be parsed, varying only ads visibility
     * and local-ad frequency; the exit-image fields stay null.
     */
    private void saveSetting(int adsVisibility, int localAdFrequency) {
        Util.saveSetting(context, new Gson().fromJson("{youtube_api_key:k,local_ad_img_link:l,local_ad_img_type:web,"
                + "ads_visibility:" + adsVisibility + ",local_ad_frequency:" + localAdFrequency + "}", Setting.class));
    }

    private void opens(int count) {
        for (int i = 0; i < count; i++) {
            Util.updateAppOpenCount(context);
        }
    }

    @Test
    public void keepsUserId() {
        assertEquals("", Util.getUserId(context));
        Util.saveUserId(context, "7");
        assertEquals("7", Util.getUserId(context));
    }

    @Test
    public void countsAppOpens() {
        // A fresh install already reads 1, and two recorded opens then read 2, not 3.
        assertEquals(1, Util.getAppOpenCount(context));
        opens(2);
        assertEquals(2, Util.getAppOpenCount(context));
    }

    @Test
    public void youtubeKeyFallsBackToBundledString() {
        // Until a key is saved, the bundled apiKey string is returned.
        assertEquals(context.getString(R.string.apiKey), Util.getYoutubeApiKey(context));
        Util.saveYoutubeApiKey(context, "key");
        assertEquals("key", Util.getYoutubeApiKey(context));
    }

    @Test
    public void copiesTextAndIgnoresNull() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text is ignored, leaving the clipboard without a primary clip.
        Util.copyText(context, null);
        assertNull(clipboard.getPrimaryClip());
        Util.copyText(context, "hello");
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sharesTextThroughChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Util.shareIntent(activity, "title", "watch this");
        // Robolectric records the started activity: a chooser whose EXTRA_INTENT carries the
        // shared text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("watch this", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loadsFontsFromAssets() {
        for (String font : new String[] {Util.MUKTAVANI_SEMIBOLD, Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_BOLD}) {
            assertNotNull(Util.getTypeface(context, font));
        }
        // A font not found in assets surfaces as a RuntimeException.
        assertThrows(RuntimeException.class, () -> Util.getTypeface(context, "missing.ttf"));
    }

    @Test
    public void adLinksHaveDefaults() {
        String link = context.getString(R.string.exit_ad_image_default_link);
        String clickLink = context.getString(R.string.exit_ad_image_click_default_link);
        // With nothing saved, exit and local ads share the same default links, and the local ad
        // type defaults to app.
        assertEquals(link + clickLink, Util.getExitImageLink(context) + Util.getExitImageClickLink(context));
        assertEquals(link + clickLink, Util.getLocalAdImageLink(context) + Util.getLocalAdImageClickLink(context));
        assertEquals("app", Util.getLocalAdImageType(context));
    }

    @Test
    public void savesServerSettingsAndCountsAnOpen() {
        saveSetting(1, 4);
        assertEquals("k l web", Util.getYoutubeApiKey(context) + " " + Util.getLocalAdImageLink(context)
                + " " + Util.getLocalAdImageType(context));
        assertEquals(1, Util.getAppOpenCount(context));
    }

    @Test
    public void adsHideWhenServerSaysSoOrSharesAreZero() {
        assertTrue(Util.shouldShowAds(context));
        saveSetting(0, 0);
        assertFalse(Util.shouldShowAds(context));
        saveSetting(1, 0);
        assertTrue(Util.shouldShowAds(context));
        // Writing a share count of 0 directly hides ads even though the server flag is 1.
        context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE).edit()
                .putInt(Util.VIDEO_SHARE_COUNT, 0).apply();
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void rateDialogShowsEveryThirdOpenUntilRated() {
        // Two opens give no prompt and a third gives one; once rated, three more opens bring none.
        opens(2);
        assertFalse(Util.shouldShowRateDialog(context));
        opens(1);
        assertTrue(Util.shouldShowRateDialog(context));
        Util.saveAppRatedToTrue(context);
        opens(3);
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void localAdDialogFollowsFrequency() {
        opens(3);
        // A frequency of 0 keeps the dialog hidden; with 4 it shows after the later opens, and one
        // more open hides it again.
        saveSetting(1, 0);
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        opens(3);
        saveSetting(1, 4);
        assertTrue(Util.shouldShowLocalAdsDialog(context));
        opens(1);
        assertFalse(Util.shouldShowLocalAdsDialog(context));
    }
}
