package com.syritra.libfunreader.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.common.reader.network.NetworkType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Connectivity broadcasts reach the observers as connect (with the network's kind) or disconnect. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {

    private static void network(Context context, NetworkInfo.State state, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, 0, true, state));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void observersHearConnectAndDisconnect() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        NetWorkChangeObserver observer = new NetWorkChangeObserver() {
            @Override
            public void onNetDisconnected() {
                heard.add("off");
            }

            @Override
            public void onNetConnected(NetworkType type) {
                heard.add(type.name());
            }
        };
        NetWorkChangeReceiver.registerReceiver(context);
        NetWorkChangeReceiver.registerObserver(observer);
        NetWorkChangeReceiver.registerObserver(observer);
        network(context, NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI);
        network(context, NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI);
        network(context, NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE);
        network(context, NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_ETHERNET);
        NetWorkChangeReceiver.unRegisterObserver(observer);
        network(context, NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI);
        NetWorkChangeReceiver.unRegisterReceiver(context);
        assertEquals(List.of("off", "NETWORK_WIFI", "NETWORK_MOBILE", "NETWORK_UNKNOWN"), heard);
    }
}
