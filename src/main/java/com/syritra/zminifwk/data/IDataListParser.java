package com.syritra.zminifwk.data;

import java.util.ArrayList;

/**
 * Parses a response that holds a list of items.
 */
public interface IDataListParser<T extends IDataBase> extends IDataBaseParser<T> {
    ArrayList<T> asList();
}
