package app.poll;

import android.content.Context;
import android.util.Log;

import app.config.ServerSetting;

import com.score.sdk.DeviceInfoCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One polling request. {@link #start} posts the device info with the app's tag, channel and
 * version as JSON to the polling URL (through the server setting); the parsed JSON reply goes to
 * {@link #onResponse}, and its named actions ({@code "actions": {"key": {"url": "..."}}}) to
 * {@link #onActions}. Subclasses override the three hooks; they run on okhttp's worker thread.
 */
public class PollingTask {
    private static final String TAG = "PollingTask";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    protected final Context context;
    protected final String appTag;
    protected final String appChannel;
    protected final String appVersion;

    public PollingTask(Context context, String appTag, String appChannel, String appVersion) {
        this.context = context;
        this.appTag = appTag;
        this.appChannel = appChannel;
        this.appVersion = appVersion;
    }

    /**
     * Posts one polling request. extras, when given, are sent as further fields of the body.
     */
    public void start(final String url, final Map<String, String> extras, final DeviceInfoCallBack callBack) {
        final DeviceInfo deviceInfo = new DeviceInfo(context, callBack);
        final JSONObject body;
        try {
            body = new JSONObject();
            body.put("tag", appTag);
            body.put("channel", appChannel);
            body.put("version", appVersion);
            body.put("device", deviceInfo.toJson());
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "build request " + e);
            return;
        }
        onRequestBuilt(deviceInfo);
        final Request request = new Request.Builder()
                .url(ServerSetting.apply(url))
                .post(RequestBody.create(JSON_TYPE, body.toString()))
                .build();
        new OkHttpClient.Builder().build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResponseBody responseBody = response.body();
                if (!response.isSuccessful() || responseBody == null) {
                    Log.i(TAG, "failed " + response.code());
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(responseBody.string());
                } catch (JSONException e) {
                    Log.i(TAG, "bad response " + e);
                    return;
                }
                PollingTask.this.onResponse(json);
                onActions(parseActions(json));
            }
        });
    }

    private static HashMap<String, ActionInfo> parseActions(final JSONObject json) {
        final HashMap<String, ActionInfo> actions = new HashMap<>();
        final JSONObject actionsJson = json.optJSONObject("actions");
        if (actionsJson != null) {
            final Iterator<String> keys = actionsJson.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                final ActionInfo info = ActionInfo.fromJson(actionsJson.optJSONObject(key));
                if (info != null) {
                    actions.put(key, info);
                }
            }
        }
        return actions;
    }

    /**
     * The request body is built for deviceInfo and is about to be sent.
     */
    public void onRequestBuilt(DeviceInfo deviceInfo) {
    }

    /**
     * The polling reply, parsed.
     */
    public void onResponse(JSONObject jsonObject) {
    }

    /**
     * The actions the reply names, by key (empty when it names none).
     */
    public void onActions(HashMap<String, ActionInfo> actionInfoMap) {
    }
}
