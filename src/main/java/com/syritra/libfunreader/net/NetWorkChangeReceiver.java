/*
 * Turns connectivity broadcasts into observer callbacks through one shared receiver instance held
 * by the nested holder. Static methods add or remove observers and register or unregister that
 * instance with a Context. On each connectivity broadcast it asks NetworkUtils for the current
 * type and fans the result out to the registered observers. The observer list is shared between
 * the static methods and onReceive.
 */
package com.syritra.libfunreader.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.common.reader.network.NetworkType;
import app.common.reader.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    /**
     * Reached only through the holder's single instance, so this list is in effect global to every
     * caller.
     */
    private List<NetWorkChangeObserver>observers = new ArrayList<>();
    //单例模式
    public static class ReceiverHolder{
        /**
         * Built when the holder class is first initialised, which happens on the first getInstance
         * call.
         */
        private static final NetWorkChangeReceiver INSTANCE = new NetWorkChangeReceiver();
        private ReceiverHolder(){

        }
        public static NetWorkChangeReceiver getInstance(){
            return INSTANCE;
        }
    }

    //分发通知
    private void  dispatchNetworkChange (NetworkType networkType){
        // NETWORK_NO is the only type treated as disconnected; any other type, whatever it is,
        // goes to onNetConnected.
        if(networkType== NetworkType.NETWORK_NO){
            for(NetWorkChangeObserver observer:observers){
                observer.onNetDisconnected();
            }
        }else{
            for(NetWorkChangeObserver observer:observers){
                observer.onNetConnected(networkType);
            }
        }
    }
    /**注册监听网络变化对象
     */
    public static void registerObserver(NetWorkChangeObserver observer){
        if(observer==null){
            return;
        }
        // A repeated registration is ignored, so each observer gets at most one callback per
        // broadcast.
        if(!ReceiverHolder.getInstance().observers.contains(observer)){
            ReceiverHolder.getInstance().observers.add(observer);
        }
    }
    /**注册监听网络变化广播
     */
    public static void registerReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Until this runs, onReceive is never called, even if observers are registered.
        context.registerReceiver(ReceiverHolder.getInstance(), intentFilter);
    }
    /**取消注册监听网络变化对象
     */
    public static void unRegisterObserver(NetWorkChangeObserver observer){
        if(observer==null){
            return;
        }
        if(ReceiverHolder.getInstance().observers==null){
            return;
        }
        ReceiverHolder.getInstance().observers.remove(observer);
    }
    /**
     * 取消注册监听网络变化广播
     */
    public static void unRegisterReceiver(Context context){

        context.unregisterReceiver(ReceiverHolder.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action that reaches this receiver is ignored.
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
           NetworkType type = NetworkUtils.getNetworkType(context);
           dispatchNetworkChange(type);

        }
    }
}
