/*
 * Holds named policy objects in memory, stores them in SharedPreferences and notifies observers
 * registered for each key. init starts a private HandlerThread that first reloads stored policies.
 * startPolling starts a PollingTask whose onActions fetches each action's URL through
 * NetRepository. Each loaded policy is posted back to that thread, saved, and passed to deliver,
 * which updates the cache and calls the key's weakly held observers. startPolling relies on init
 * having run, since a loaded policy is dropped while no handler exists.
 */
package com.syritra.zminifwk.policy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import app.sdk.SdkEntry;
import app.sdk.policy.PolicyData;
import app.util.LazyValue;
import app.poll.ActionInfo;
import app.poll.DeviceInfo;
import app.poll.PollingTask;

import com.score.sdk.DeviceInfoCallBack;
import com.syritra.zminifwk.data.repository.NetRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyCenter {

    private static final String TAG = "PolicyCenter";

    public interface IPolicyObserver {

        void onChanged(final String key, final PolicyData data);
    }

    private static final LazyValue<PolicyCenter> FACTORY = new LazyValue<PolicyCenter>() {
        @Override
        public PolicyCenter create() {
            return new PolicyCenter();
        }
    };

    /**
     * Replaced by each startPolling call.
     */
    private PollingTask poller = null;
    private HandlerThread thread = null;
    /**
     * Null until init runs. Loaded policies are delivered only once it is set.
     */
    private Handler handler = null;
    /**
     * Latest PolicyData per key, guarded by its own lock, separate from the observers lock.
     */
    private final HashMap<String, PolicyData> cache = new HashMap<>();
    private SharedPreferences prefs = null;
    /**
     * Weak references, so registering does not keep an observer alive. Cleared entries are skipped
     * in deliver and stay in the list.
     */
    private final HashMap<String, ArrayList<WeakReference<IPolicyObserver>>> observers = new HashMap<>();

    public static PolicyCenter getInstance() {
        return FACTORY.get();
    }

    /**
     * Adding the same observer twice gets it called twice per change. Values already cached when
     * it registers are not sent to it.
     */
    public void addObserver(final String key, final IPolicyObserver observer) {
        synchronized (observers) {
            ArrayList<WeakReference<IPolicyObserver>> keyObservers = observers.get(key);
            if (keyObservers == null) {
                keyObservers = new ArrayList<>();
                observers.put(key, keyObservers);
            }
            keyObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * Returns null until a policy for this key has been restored or loaded.
     */
    public PolicyData getPolicy(final String key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    /**
     * Only the first call starts the thread, and later calls return at once. The restore runs on
     * that thread, so cached values are not ready when init returns.
     */
    public void init(final Application application) {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("zmpc");
        thread.start();

        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same preferences file that PolicyDeliverTask writes to.
                prefs = application.getSharedPreferences("syritra_policy", Context.MODE_PRIVATE);
                final Map<String, ?> map = prefs.getAll();
                if (map != null) {
                    // Restore stored policies that are not in memory yet
                    for (Map.Entry<String, ?> entry : map.entrySet()) {
                        final Object value = entry.getValue();
                        // Only string values are read, and entries of other types are skipped.
                        if (value instanceof String) {
                            final String key = entry.getKey();
                            final String content = (String) value;
                            synchronized (PolicyCenter.this.cache) {
                                if (PolicyCenter.this.cache.containsKey(key)) {
                                    continue;
                                }
                                try {
                                    // A stored value that fails to parse or that readFromJson
                                    // rejects is skipped and left in the preferences.
                                    final PolicyData data = new PolicyData(content);
                                    if (data.readFromJson(new JSONObject(content))) {
                                        // deliver runs while the cache lock is held here and takes
                                        // that lock again, which Java's reentrant monitors allow.
                                        // Observers are therefore called under it.
                                        PolicyCenter.this.deliver(key, data);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * An empty key or null data is ignored. Both callers run on the handler thread: init's restore
     * and PolicyDeliverTask.
     */
    private void deliver(final String key, final PolicyData data) {
        if (TextUtils.isEmpty(key) || data == null) {
            return;
        }
        synchronized (cache) {
            cache.put(key, data);
        }
        final ArrayList<WeakReference<IPolicyObserver>> keyObservers;
        synchronized (observers) {
            // A copy, so observers added meanwhile, on any thread, don't break the loop below.
            keyObservers = observers.containsKey(key) ? new ArrayList<>(observers.get(key)) : null;
        }
        if (keyObservers != null) {
            for (WeakReference<IPolicyObserver> observer : keyObservers) {
                try {
                    // A collected observer yields null and is skipped. An exception from one
                    // observer is printed and the rest still run.
                    final IPolicyObserver target = observer != null ? observer.get() : null;
                    if (target != null) {
                        target.onChanged(key, data);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call builds a new PollingPoller from SdkEntry's app tag, channel and version. The
     * device-info callback reports null for every identifier.
     */
    public void startPolling(final Context context) {
        poller = new PollingPoller(this, context,
                SdkEntry.getAppTag(), SdkEntry.getAppChannel(), SdkEntry.getAppVersionName());
        poller.start("http://203.0.113.10:8889/b/v3?gz=1", null, new DeviceInfoCallBack() {
            @Override
            public String getAndroidId() {
                return null;
            }

            @Override
            public String getOaid() {
                return null;
            }

            @Override
            public String getImei() {
                return null;
            }

            @Override
            public String getImsi() {
                return null;
            }

            @Override
            public String getMacAddress() {
                return null;
            }
        });
    }

    /**
     * An inner class, so it can reach PolicyCenter.this. It also keeps the center in a field for
     * getHandler.
     */
    public class PollingPoller extends PollingTask {
        final PolicyCenter center;

        public PollingPoller(PolicyCenter center, Context context, String appTag, String appChannel, String appVersion) {
            super(context, appTag, appChannel, appVersion);
            this.center = center;
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            // The base handling runs first, and the response is only logged here, indented by one
            // space.
            super.onResponse(jsonObject);
            try {
                Log.i(TAG, "afterPolling " + jsonObject.toString(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestBuilt(DeviceInfo deviceInfo) {
            super.onRequestBuilt(deviceInfo);
            Log.i(TAG, "beforePolling " + deviceInfo);
        }

        /**
         * Each action with a non-empty URL triggers one GET parsed by PolicyParser, and the map
         * key becomes the policy key. Null actions and empty URLs are skipped.
         */
        @Override
        public void onActions(final HashMap<String, ActionInfo> actionInfoMap) {
            if (actionInfoMap == null) {
                return;
            }
            for (Map.Entry<String, ActionInfo> entry : actionInfoMap.entrySet()) {
                final String key = entry.getKey();
                final ActionInfo actionInfo = entry.getValue();
                if (actionInfo == null || TextUtils.isEmpty(actionInfo.getUrl())) {
                    continue;
                }
                NetRepository.getInstance().getData(new PolicyData.PolicyParser(), actionInfo.getUrl(), new PolicyLoadCallback(this, key));
            }
        }

        /**
         * Carries one key from NetRepository's main-thread callback to the PolicyCenter handler
         * thread.
         */
        private class PolicyLoadCallback implements NetRepository.ILoadDataCallback<PolicyData> {
            final PollingPoller poller;
            final String key;

            public PolicyLoadCallback(PollingPoller poller, String key) {
                this.poller = poller;
                this.key = key;
            }

            /**
             * Runs on the main thread and hands the policy to the handler thread. If init has not
             * run, the data is dropped.
             */
            @Override
            public void onLoad(PolicyData policyData) {
                Log.i(TAG, " data = " + policyData + " " + PolicyCenter.getHandler(poller.center));


                if (PolicyCenter.getHandler(poller.center) != null) {
                    PolicyCenter.getHandler(poller.center).post(new PolicyDeliverTask(this, policyData));
                }

            }

            /**
             * A no-data result leaves the cache and the stored value unchanged.
             */
            @Override
            public void onNoNewData() {

            }

            private class PolicyDeliverTask implements Runnable {
                final PolicyLoadCallback loadCallback;
                final PolicyData data;

                public PolicyDeliverTask(PolicyLoadCallback policyLoadCallback, PolicyData policyData) {
                    loadCallback = policyLoadCallback;
                    data = policyData;
                }

                @Override
                public void run() {
                    // Stored under its key so that init restores it on the next start.
                    loadCallback.poller.context.getSharedPreferences("syritra_policy", Context.MODE_PRIVATE)
                            .edit().putString(loadCallback.key, data.getContent()).apply();
                    // apply() writes asynchronously, so the cache and observers update right away
                    // while the disk write may finish later.
                    PolicyCenter.this.deliver(loadCallback.key, data);
                }
            }
        }
    }

    /**
     * Static accessor for the handler field. Returns null before init.
     */
    private static Handler getHandler(PolicyCenter center) {
        return center.handler;
    }
}
