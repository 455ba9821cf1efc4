/*
 * Lazily builds one ApiService on the base_url string resource and returns that same instance on
 * later calls. Being synchronized keeps two first callers from each building one.
 */
package com.ixnenix.jharkhandi.services;

import android.content.Context;

import com.ixnenix.jharkhandi.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's one ApiService. Scalars comes before Gson so that Call<String> reads a plain body.
 */
public class ApiClient {

    private static ApiService apiService;

    public static synchronized ApiService getApiService(Context context) {
        // Only the first caller's context is read, so the base URL is fixed for the process.
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}
