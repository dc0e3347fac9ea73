/*
 * Turns JSON responses into data objects. parseEnvelope reads the top-level code and desc into
 * public fields and returns the JSON object only when code is 200. parseObject and parseList build
 * items with a factory and keep only those whose readFromJson returns true.
 */
package com.syritra.zminifwk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CommonParser  {

    private final static int SUCCESS_CODE = 200;
    public int code = 0;
    public String desc = null;
    public JSONArray dataArray = null;
    public JSONObject dataObject = null;

    public interface IDataFactory<T extends IDataBase> {
        T create();
    }

    /**
     * The factory must be non-null here. The method returns null when readFromJson rejects the
     * object.
     */
    public <T extends IDataBase> T parseObject(IDataFactory<T> factory, final JSONObject dataObject) {
        final T result = factory.create();
        if (result.readFromJson(dataObject)) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Never returns null: a null factory or array gives an empty list, and rejected items are
     * dropped, so three elements with one rejected yield two.
     */
    public <T extends IDataBase> ArrayList<T> parseList(IDataFactory<T> factory, final JSONArray dataArray) {
        final ArrayList<T> result = new ArrayList<>();
        if (factory != null && dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                final T data = factory.create();
                if (data.readFromJson(dataArray.optJSONObject(i))) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * Any parse error or a code other than 200 returns null. A missing code counts as 0, and on an
     * exception desc holds the exception text.
     */
    public JSONObject parseEnvelope(final String content) {
        try {
            final JSONObject json = new JSONObject(content);
            code = json.optInt("code", 0);
            desc = json.optString("desc", "");
            if (code == SUCCESS_CODE) {
                return json;
            }
        } catch (Throwable e) {
            desc = e.toString();
        }
        return null;
    }
}
