package com.syritra.libfunreader.net;

import app.common.reader.network.NetworkType;

/**
 * 网络状态变化观察者
 */
public interface NetWorkChangeObserver {
    //当前没有网络,

    void onNetDisconnected();

    //网络已连接
    void onNetConnected(NetworkType type);
}
