package app.sdk.identity;

import android.content.Context;

import app.config.ServerSetting;
import app.util.DeviceInfo;
import app.util.LazyValue;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataParser;
import com.syritra.zminifwk.data.repository.NetRepository;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Client of the real-name identity service, keyed by this device's android id:
 * {@code GET /identity/status?device=ID} answers the device's status, and
 * {@code POST /identity/verify?device=ID} with the form fields {@code name} and {@code id_card}
 * verifies a name and resident id for it. Both answer in the usual envelope
 * ({@code {"code":200,"desc":"ok","msg":{...}}}); results reach the callback on the main thread.
 */
public class RealNameVerifier {
    private static final String SERVER = "http://203.0.113.10:8889";

    private static final LazyValue<RealNameVerifier> FACTORY = new LazyValue<RealNameVerifier>() {
        @Override
        public RealNameVerifier create() {
            return new RealNameVerifier();
        }
    };

    public static RealNameVerifier getInstance() {
        return FACTORY.get();
    }

    private static String deviceQuery(final Context context) throws UnsupportedEncodingException {
        final DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.loadDeviceInfo(context);
        final String deviceId = deviceInfo.getAndroidId();
        return "?device=" + URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8");
    }

    /**
     * Asks for this device's status; msg is {@code {"status":"1"}} when certified, else "0".
     */
    public void queryStatus(final Context context, final NetRepository.ILoadDataCallback<RealNameStatus> callback) throws UnsupportedEncodingException {
        final String url = ServerSetting.apply(SERVER + "/identity/status" + deviceQuery(context));
        NetRepository.getInstance().getData(new MsgParser<>(RealNameStatus::new), url, callback);
    }

    /**
     * Sends name and resident id for this device; msg is
     * {@code {"result":0,"message":"ok","verified":true}} on success.
     */
    public void verifyIdentity(final Context context, final String name, final String idCard, final NetRepository.ILoadDataCallback<IdentifyResult> callback) throws UnsupportedEncodingException {
        final String url = ServerSetting.apply(SERVER + "/identity/verify" + deviceQuery(context));
        final HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("id_card", idCard);
        NetRepository.getInstance().loadData(new MsgParser<>(IdentifyResult::new), url, NetRepository.METHOD_POST, params, callback);
    }

    /**
     * The answer to a verification: result code (0 success), message, and whether the pair was
     * verified.
     */
    public static class IdentifyResult implements IDataBase {
        private int result;
        private String message;
        private boolean verified;

        public int getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

        public boolean isVerified() {
            return verified;
        }

        @Override
        public boolean readFromJson(JSONObject json) {
            if (json == null) {
                return false;
            }
            result = json.optInt("result", -1);
            message = json.optString("message", "");
            verified = json.optBoolean("verified", false);
            return true;
        }
    }

    /**
     * The device's certification status as the service sends it ("1" certified).
     */
    public static class RealNameStatus implements IDataBase {
        private String status;

        public String getStatus() {
            return status;
        }

        @Override
        public boolean readFromJson(JSONObject json) {
            if (json == null) {
                return false;
            }
            status = json.optString("status", "");
            return true;
        }
    }

    /**
     * Reads the envelope and the one object under "msg".
     */
    private static class MsgParser<T extends IDataBase> extends CommonParser implements IDataParser<T> {
        private final IDataFactory<T> factory;

        MsgParser(IDataFactory<T> factory) {
            this.factory = factory;
        }

        @Override
        public T asData() {
            return parseObject(factory, dataObject);
        }

        @Override
        public boolean parseResponse(String content) {
            final JSONObject root = parseEnvelope(content);
            dataObject = root != null ? root.optJSONObject("msg") : null;
            return dataObject != null;
        }
    }
}
