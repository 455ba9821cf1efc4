/*
 * Keeps app state in one private SharedPreferences file: the user ID, a YouTube API key, ad links
 * and flags, a rated flag and an app open counter, with getters that fall back to string resources
 * or fixed defaults when a key is absent. saveSetting copies a server Setting into that file and
 * bumps the open counter, which shouldShowRateDialog and shouldShowLocalAdsDialog then test with
 * modulo checks. The remaining helpers load bundled fonts, copy text to the clipboard and open a
 * share chooser.
 */
package com.ixnenix.jharkhandi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.Toast;

import com.ixnenix.jharkhandi.R;
import com.ixnenix.jharkhandi.model.Setting;

public class Util {

    /**
     * Read by getAppOpenCount and the dialog checks, and incremented by both updateAppOpenCount
     * and saveSetting.
     */
    public static final String APP_OPEN_COUNT = "appOpencount";
    /**
     * Name of the single preferences file every helper here opens in MODE_PRIVATE.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    /**
     * Stored flag written by saveSetting; it is separate from the R.string.ADS_VISIBILITY resource
     * that shouldShowAds also checks.
     */
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String IS_APP_RATED = "isAppRated";
    public static final String USER_ID = "userid";

    /**
     * Font file names for getTypeface, which looks them up under the fonts folder of the assets.
     */
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";

    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";

    /**
     * Each call builds a new Typeface from fonts/ plus the given name, for example
     * fonts/MuktaVaani-Bold.ttf.
     */
    public static Typeface getTypeface(Context context, String typefaceName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
    }

    public static void saveUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns an empty string when no ID has been saved yet.
        return sharedPreferences.getString(USER_ID, "");
    }

    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // An absent counter reads as 0 here, so the first call stores 1.
        int lastCount = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int newCount = lastCount + 1;
        editor.putInt(APP_OPEN_COUNT, newCount);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getInt already sees newCount.
        editor.apply();
    }

    public static void saveYoutubeApiKey(Context context, String youtubeApiKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(YOUTUBE_API_KEY, youtubeApiKey);
        editor.apply();
    }

    public static int getAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Defaults to 1 rather than 0, so before any increment this reports 1, the same value the
        // first increment stores.
        return sharedPreferences.getInt(APP_OPEN_COUNT, 1);
    }

    public static String getYoutubeApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Falls back to the bundled R.string.apiKey until saveYoutubeApiKey or saveSetting stores
        // a key.
        return sharedPreferences.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
    }

    public static void copyText(Context context, String text) {
        // Null text is ignored, so nothing is copied and no toast appears.
        if (text != null) {
            ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareIntent(Context context, String title, String descp) {
        // Only the text is required; a null title is still put as the subject extra.
        if (descp != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, descp);
            // The intent sets no FLAG_ACTIVITY_NEW_TASK, so context must be an Activity for
            // startActivity to work.
            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_via)));
        }
    }


    public static String getExitImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Defaults to the exit image resource until saveSetting stores a local ad link; the click
        // link below likewise reuses the exit click default.
        return sharedPreferences.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_TYPE, "app");
    }

    public static boolean shouldShowAds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Reading the same key with defaults 10 and 1 makes both values 0 only when a 0 is
        // actually stored; with the key missing they are 10 and 1 and shares stays true.
        int sharesCount = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 10);
        int sharesCount1 = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 1);
        boolean shares = true;
        if (sharesCount == 0 && sharesCount1 == 0) {
            shares = false;
        }
        // All three must hold: the stored flag (true when absent), the share check, and the
        // resource string exactly equal to YES, case-sensitive.
        return sharedPreferences.getBoolean(ADS_VISIBILITY, true) && shares && context.getString(R.string.ADS_VISIBILITY).equals("YES");
    }

    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean isAppRated = sharedPreferences.getBoolean(IS_APP_RATED, false);
        // Once saveAppRatedToTrue has run, this always returns false.
        if (isAppRated) {
            return false;
        }
        int openCount = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
        // With the counter at 3, 6 or 9 this returns true; an absent counter reads as 1 and
        // returns false.
        return openCount % 3 == 0;
    }

    public static boolean shouldShowLocalAdsDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int frequency = sharedPreferences.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        // A frequency of 0, also the default before any Setting is saved, disables the dialog and
        // keeps the modulo below from dividing by zero.
        if (frequency == 0) {
            return false;
        }
        int openCount = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
        // For example, frequency 4 shows the dialog at open counts 4, 8 and 12.
        return openCount % frequency == 0;
    }

    public static void saveAppRatedToTrue(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    public static void saveSetting(Context context, Setting setting) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null string from the server removes its key, so a later getString returns the getter's
        // default.
        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());
        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());
        // Any positive ads_visibility enables ads; zero or a negative value disables them.
        if (setting.getAds_visibility() > 0) {
            editor.putBoolean(ADS_VISIBILITY, true);
        } else {
            editor.putBoolean(ADS_VISIBILITY, false);
        }
        // The counter bump shares this editor, so the one apply commits it together with the
        // settings; an absent counter starts from 0, so the first save stores 1.
        int lastOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        lastOpenCount++;
        editor.putInt(APP_OPEN_COUNT, lastOpenCount);
        editor.apply();
    }
}
