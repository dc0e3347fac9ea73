package com.syritra.zminifwk.data;

import org.json.JSONObject;

/**
 * A data item that fills itself from one JSON object; false means the object was not usable.
 */
public interface IDataBase {
    boolean readFromJson(JSONObject json);
}
