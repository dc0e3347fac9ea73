package com.syritra.zminifwk.data;

/**
 * Parses a response that holds one item.
 */
public interface IDataParser<T extends IDataBase> extends IDataBaseParser<T> {
    T asData();
}
