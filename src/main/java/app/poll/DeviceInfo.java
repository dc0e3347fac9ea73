package app.poll;

import android.content.Context;
import android.os.Build;

import com.score.sdk.DeviceInfoCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device description a polling request sends: the package, model, system level and screen
 * size read from the context (screen and android id through {@link app.util.DeviceInfo}), and the
 * identifiers the app supplies through its {@link DeviceInfoCallBack}; an android id given there
 * replaces the one read from the system. Identifiers the app does not supply are left out.
 */
public class DeviceInfo {
    private final String packageName;
    private final String model;
    private final int sdkInt;
    private final int screenWidth;
    private final int screenHeight;
    private final String androidId;
    private final String oaid;
    private final String imei;
    private final String imsi;
    private final String macAddress;

    public DeviceInfo(Context context, DeviceInfoCallBack callBack) {
        final app.util.DeviceInfo system = new app.util.DeviceInfo();
        system.loadDeviceInfo(context);
        packageName = context.getPackageName();
        model = Build.MODEL;
        sdkInt = Build.VERSION.SDK_INT;
        screenWidth = system.getScreenWidth();
        screenHeight = system.getScreenHeight();
        final String givenId = callBack != null ? callBack.getAndroidId() : null;
        androidId = givenId != null ? givenId : system.getAndroidId();
        oaid = callBack != null ? callBack.getOaid() : null;
        imei = callBack != null ? callBack.getImei() : null;
        imsi = callBack != null ? callBack.getImsi() : null;
        macAddress = callBack != null ? callBack.getMacAddress() : null;
    }

    /**
     * The fields as sent: package, model, sdk_int, screen_width, screen_height, android_id, oaid,
     * imei, imsi, mac (null ones omitted).
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("package", packageName);
        json.put("model", model);
        json.put("sdk_int", sdkInt);
        json.put("screen_width", screenWidth);
        json.put("screen_height", screenHeight);
        json.put("android_id", androidId);
        json.put("oaid", oaid);
        json.put("imei", imei);
        json.put("imsi", imsi);
        json.put("mac", macAddress);
        return json;
    }

    @Override
    public String toString() {
        return "DeviceInfo{package=" + packageName + ", model=" + model + ", sdk=" + sdkInt
                + ", screen=" + screenWidth + "x" + screenHeight + ", androidId=" + androidId
                + ", oaid=" + oaid + ", imei=" + imei + ", imsi=" + imsi + ", mac=" + macAddress + '}';
    }
}
