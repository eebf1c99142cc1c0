/*
 * Stand-in for the Fast Android Networking library, which is not served. Requests are built as
 * the app calls them and sent through OkHttp; answers come back on the main thread.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient sClient;

    public static void initialize(Context context) {
        sClient = new OkHttpClient();
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder(client(), "GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder(client(), "POST", url);
    }

    public static ANRequest.Builder patch(String url) {
        return new ANRequest.Builder(client(), "PATCH", url);
    }

    private static OkHttpClient client() {
        if (sClient == null) {
            throw new IllegalStateException("Call AndroidNetworking.initialize(Context) first");
        }
        return sClient;
    }
}
