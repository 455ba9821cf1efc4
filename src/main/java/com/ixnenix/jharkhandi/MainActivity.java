/*
 * Runs at launch: when no user id is stored, it sends the device's ANDROID_ID to the server and
 * saves the id that comes back. Then it requests settings for that id along with the app-open
 * count, and saves them. The settings request waits for the user-id reply, or starts at once when
 * an id is already stored. The failure branches record the open themselves.
 */
package com.ixnenix.jharkhandi;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.ixnenix.jharkhandi.model.Setting;
import com.ixnenix.jharkhandi.services.ApiClient;
import com.ixnenix.jharkhandi.services.ApiService;
import com.ixnenix.jharkhandi.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: gets this device's user id when none is saved, then fetches and stores settings.
 */
public class MainActivity extends Activity {

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.getApiService(this);
        // Util.getUserId yields an empty string when nothing is saved, as UtilTest expects, so a
        // stored id skips the lookup.
        if (!Util.getUserId(this).isEmpty()) {
            getSettings();
            return;
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        apiService.getUserId(deviceId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    Util.saveUserId(MainActivity.this, response.body());
                }
                // Runs even when the body was null, so settings are then requested with an empty
                // user id.
                getSettings();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Without an id no settings are requested; only the open is counted.
                Util.updateAppOpenCount(MainActivity.this);
            }
        });
    }

    private void getSettings() {
        apiService.getSettings(Util.getUserId(this), Util.getAppOpenCount(this)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                if (response.body() != null) {
                    Util.saveSetting(MainActivity.this, response.body());
                } else {
                    Util.updateAppOpenCount(MainActivity.this);
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
                Util.updateAppOpenCount(MainActivity.this);
            }
        });
    }
}
