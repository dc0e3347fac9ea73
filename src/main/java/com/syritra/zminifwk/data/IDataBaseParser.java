/*
 * Contract for parsers that take a raw response string and report whether they accepted it.
 */
package com.syritra.zminifwk.data;

import org.json.JSONException;

public interface IDataBaseParser<T extends IDataBase> {
    boolean parseResponse(final String content) throws JSONException;
}
