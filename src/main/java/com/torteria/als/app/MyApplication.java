/*
 * Builds the app-wide singletons when the process starts: an encrypted preferences store, a 5 MiB
 * HTTP response cache, and a Retrofit API client plus a Picasso image loader that share one
 * OkHttpClient. onCreate fills the static fields in a fixed order, because initNetwork reads the
 * cache through the companion getter, which throws if the cache is still unset. Other code reaches
 * these objects through Companion. Before onCreate has run, its getters for the cache, the client
 * and the preferences throw rather than return null, but the cart LiveData holder has no such
 * check.
 */
package com.torteria.als.app;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import model.CartState;

import com.torteria.als.api.ApiService;
import net.RequestInterceptor;

import app.cart.CartUtilsKt;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class MyApplication extends Application {
    public static final Companion companion = new Companion(null);
    public static Cache myCache;
    public static ApiService retrofitClient;
    public static SharedPreferences pref;
    /**
     * Shared cart state holder. It stays null until setServiceHolder is called, and
     * getServiceHolder returns it without any check.
     */
    private static MutableLiveData<CartState> serviceHolder;

    static {
        new ArrayList<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The AES-256-GCM master key protects the file named secret_shared_prefs. In that
            // file, keys are encrypted with AES-256-SIV and values with AES-256-GCM.
            MasterKey masterKey = new MasterKey.Builder(this).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
            Intrinsics.checkNotNullExpressionValue(masterKey, "Builder(this)\n          …GCM)\n            .build()");
            pref = EncryptedSharedPreferences.create(this, "secret_shared_prefs", masterKey, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            // Key or file setup failures are rethrown unchecked, so the application fails to start
            // instead of running with pref unset.
            throw new IllegalStateException(e);
        }
        File cacheDir = getCacheDir();
        Intrinsics.checkNotNullExpressionValue(cacheDir, "cacheDir");
        // 5242880 bytes is 5 × 1024 × 1024, a 5 MiB disk cache in the app cache directory. It must
        // be assigned before initNetwork runs, because initNetwork reads it through getMyCache.
        myCache = new Cache(cacheDir, 5242880L);
        CartUtilsKt.ensureDeviceId();
        initNetwork();
    }

    private final void initNetwork() {
        Gson gson = new GsonBuilder().create();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new NetworkLogListener());
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // One client carries the cache, both interceptors and 30-second read and connect timeouts,
        // and it is reused for Picasso below. RequestInterceptor is added first, so the logging
        // interceptor sees each request after RequestInterceptor has changed it.
        OkHttpClient client = new OkHttpClient.Builder().cache(companion.getMyCache()).addInterceptor(new RequestInterceptor()).addInterceptor(httpLoggingInterceptor).readTimeout(30L, TimeUnit.SECONDS).connectTimeout(30L, TimeUnit.SECONDS).build();
        // The base URL can be overridden with the system property als.baseUrl, and the default is
        // used otherwise. Retrofit rejects a base URL that does not end with a slash.
        ApiService apiService = new Retrofit.Builder().baseUrl(System.getProperty("als.baseUrl", "https://api.farm-shop.example/farmservice/service/1/")).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build().create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(apiService, "Builder()\n            .b…trofitClient::class.java)");
        companion.setRetrofitClient(apiService);
        try {
            Picasso picasso = new Picasso.Builder(getApplicationContext()).downloader(new OkHttp3Downloader(client)).build();
            // Picasso.setSingletonInstance throws if a singleton already exists. The catch passes
            // the error to log and startup continues.
            Picasso.setSingletonInstance(picasso);
        } catch (Exception e) {
            companion.log(e.toString());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // messages are discarded
        public final void log(String message) {
            Intrinsics.checkNotNullParameter(message, "log");
        }

        public final MutableLiveData<CartState> getServiceHolder() {
            return MyApplication.serviceHolder;
        }

        public final void setServiceHolder(MutableLiveData<CartState> holder) {
            MyApplication.serviceHolder = holder;
        }

        /**
         * Returns the cache or throws an uninitialized-property exception, so the return null
         * after it is never reached.
         */
        public final Cache getMyCache() {
            Cache cache = MyApplication.myCache;
            if (cache != null) {
                return cache;
            }
            Intrinsics.throwUninitializedPropertyAccessException("myCache");
            return null;
        }

        /**
         * Rejects null, so the getter's check can only fail before the first assignment.
         */
        public final void setMyCache(Cache cache) {
            Intrinsics.checkNotNullParameter(cache, "<set-?>");
            MyApplication.myCache = cache;
        }

        /**
         * Same pattern as getMyCache: it throws until onCreate has run initNetwork.
         */
        public final ApiService getRetrofitClient() {
            ApiService apiService = MyApplication.retrofitClient;
            if (apiService != null) {
                return apiService;
            }
            Intrinsics.throwUninitializedPropertyAccessException("retrofitClient");
            return null;
        }

        public final void setRetrofitClient(ApiService apiService) {
            Intrinsics.checkNotNullParameter(apiService, "<set-?>");
            MyApplication.retrofitClient = apiService;
        }

        /**
         * Throws until onCreate has created the encrypted preferences.
         */
        public final SharedPreferences getPref() {
            SharedPreferences sharedPreferences = MyApplication.pref;
            if (sharedPreferences != null) {
                return sharedPreferences;
            }
            Intrinsics.throwUninitializedPropertyAccessException("pref");
            return null;
        }

        public final void setPref(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "<set-?>");
            MyApplication.pref = sharedPreferences;
        }
    }
}
