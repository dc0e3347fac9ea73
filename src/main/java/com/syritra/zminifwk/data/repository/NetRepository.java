/*
 * Fetches data over HTTP with OkHttp and hands parsed results to callbacks on the main thread.
 * loadData and loadDataList build the request, enqueue it, and on OkHttp's thread feed a
 * successful body to the given parser. postData and postList then choose between onLoad and
 * onNoNewData on the main Looper. A network error, a non-successful status, a missing body, a
 * rejected response or a JSONException all lead to onNoNewData. getData and getDataList are GET
 * shortcuts with no parameters.
 */
package com.syritra.zminifwk.data.repository;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.config.ServerSetting;
import app.util.LazyValue;

import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;
import com.syritra.zminifwk.data.IDataParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;

public class NetRepository {

    private final static String TAG = "NetRepository";

    /**
     * Any method value other than METHOD_POST builds a GET.
     */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    private static final LazyValue<NetRepository> FACTORY = new LazyValue<NetRepository>() {
        @Override
        public NetRepository create() {
            return new NetRepository();
        }
    };

    public interface IBaseLoadDataCallback {
        void onNoNewData();
    }

    public interface ILoadDataCallback<T extends IDataBase> extends IBaseLoadDataCallback {
        void onLoad(final T data);
    }


    public interface ILoadDataListCallback<T extends IDataBase> extends IBaseLoadDataCallback {
        void onLoad(final ArrayList<T> list);
    }

    /**
     * Bound to the main Looper, so callbacks run on the UI thread whatever thread OkHttp answers
     * on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The URL passes through ServerSetting.apply first. For POST, a non-empty map becomes
     * multipart form fields, e.g. {"a":"1"} gives one part named a. GET ignores repParam.
     */
    private Request buildRequest(final String url, int method, final Map<String, String> repParam) {
        Request.Builder builder = new Request.Builder()
                .url(ServerSetting.apply(url));
        if (method == METHOD_POST) {
            if (repParam != null && !repParam.isEmpty()) {
                final MultipartBody.Builder fb = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : repParam.entrySet()) {
                    fb.addFormDataPart(entry.getKey(), entry.getValue());
                }
                builder.post(fb.build());
            } else {
                // OkHttp requires a body for POST, so a null or empty map still sends an empty
                // text/plain body.
                builder.post(RequestBody.create(MediaType.parse("text/plain"), ""));
            }
        } else {
            builder.get();
        }
        return builder.build();
    }

    public static NetRepository getInstance() {
        return FACTORY.get();
    }

    /**
     * Null data selects onNoNewData. The callback runs later on the main thread, not inside this
     * call.
     */
    private <T extends IDataBase> void postData(final ILoadDataCallback<T> callback, final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    callback.onLoad(data);
                } else {
                    callback.onNoNewData();
                }
            }
        });
    }

    /**
     * An empty list counts as no data, the same as null.
     */
    private <T extends IDataBase> void postList(final ILoadDataListCallback<T> callback, final ArrayList<T> items) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (items != null && !items.isEmpty()) {
                    callback.onLoad(items);
                } else {
                    callback.onNoNewData();
                }
            }
        });
    }

    public <T extends IDataBase, P extends IDataParser<T>> void loadData(final P parser, final String url, int method, Map<String, String> repParam, final ILoadDataCallback<T> callback) {
        Log.i(TAG, "load " + url);
        // A new OkHttpClient is built for each call, so requests share no client settings or
        // connections.
        new OkHttpClient.Builder().build().newCall(buildRequest(url, method, repParam)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure " + e);
                NetRepository.this.postData(callback, null);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // Records whether a result was already posted, so the fallback after close fires
                // only when the success path did not.
                boolean handled = false;
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        // Reads the whole body into memory. An OkHttp body can be read only once.
                        final String respString = body.string();
                        Log.i(TAG, "onResponse " + respString);
                        try {
                            if (parser.parseResponse(respString)) {
                                handled = true;
                                // A parser that accepts the response but returns null from asData
                                // still ends in onNoNewData through postData.
                                NetRepository.this.postData(callback, parser.asData());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Releases the response on every path that reaches this point, whether or not
                // parsing succeeded.
                response.close();
                if (!handled) {
                    NetRepository.this.postData(callback, null);
                }
            }
        });
    }

    public <T extends IDataBase, P extends IDataParser<T>> void getData(final P parser, final String url, final ILoadDataCallback<T> callback) {
        loadData(parser, url, METHOD_GET, null, callback);
    }

    /**
     * Follows the same flow as loadData, but an accepted parser yields a list through asList, and
     * an empty list is reported as onNoNewData.
     */
    public <T extends IDataBase, P extends IDataListParser<T>> void loadDataList(final P parser, final String url, int method, Map<String, String> repParam, final ILoadDataListCallback<T> callback) {
        Log.i(TAG, "load " + url);
        new OkHttpClient.Builder().build().newCall(buildRequest(url, method, repParam)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure " + e);
                NetRepository.this.postList(callback, null);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                boolean handled = false;
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        final String respString = body.string();
                        Log.i(TAG, "onResponse " + respString);
                        try {
                            if (parser.parseResponse(respString)) {
                                handled = true;
                                NetRepository.this.postList(callback, parser.asList());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                response.close();
                if (!handled) {
                    NetRepository.this.postList(callback, null);
                }
            }
        });
    }

    public <T extends IDataBase, P extends IDataListParser<T>> void getDataList(final P parser, final String url, final ILoadDataListCallback<T> callback) {
        loadDataList(parser, url, METHOD_GET, null, callback);
    }

}
