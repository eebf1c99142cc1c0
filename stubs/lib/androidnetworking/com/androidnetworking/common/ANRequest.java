/*
 * Stand-in for Fast Android Networking's request and its builder. build() makes an OkHttp
 * request; getAsJSONObject/getAsJSONArray send it and hand the parsed answer, or an ANError for
 * an HTTP error, a connection failure or an unparsable body, to the listener on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A single Builder here serves every HTTP method, unlike Fast Android Networking's separate
 * builders such as its GET and POST builders, and each parsed answer or error is posted to the
 * main looper.
 */
public class ANRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;
    private final Request request;

    private ANRequest(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(new Answer() {
            @Override
            public void parse(String body) throws JSONException {
                final JSONObject json = new JSONObject(body);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }

            @Override
            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        send(new Answer() {
            @Override
            public void parse(String body) throws JSONException {
                final JSONArray json = new JSONArray(body);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }

            @Override
            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    private interface Answer {
        void parse(String body) throws JSONException;

        void fail(ANError error);
    }

    private void send(final Answer answer) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(answer, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    fail(answer, new ANError(e));
                    return;
                }
                if (!response.isSuccessful()) {
                    fail(answer, new ANError(response, body));
                    return;
                }
                try {
                    answer.parse(body);
                } catch (JSONException e) {
                    fail(answer, new ANError(e));
                }
            }
        });
    }

    private static void fail(final Answer answer, final ANError error) {
        post(new Runnable() {
            @Override
            public void run() {
                answer.fail(error);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {

        private final OkHttpClient client;
        private final String method;
        private final Request.Builder request;
        private RequestBody body;

        public Builder(OkHttpClient client, String method, String url) {
            this.client = client;
            this.method = method;
            this.request = new Request.Builder().url(url);
        }

        public Builder addHeaders(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        /**
         * The object (a Gson JsonObject here) is sent as its JSON text.
         */
        public Builder addApplicationJsonBody(Object object) {
            body = RequestBody.create(JSON, new Gson().toJson(object));
            return this;
        }

        public Builder setTag(Object tag) {
            request.tag(tag);
            return this;
        }

        /**
         * OkHttp has no request priorities: the value is not used.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public Builder doNotCacheResponse() {
            request.cacheControl(new CacheControl.Builder().noStore().build());
            return this;
        }

        public ANRequest build() {
            RequestBody sent = body;
            if (sent == null && !method.equals("GET")) {
                sent = RequestBody.create(null, new byte[0]);
            }
            return new ANRequest(client, request.method(method, sent).build());
        }
    }
}
