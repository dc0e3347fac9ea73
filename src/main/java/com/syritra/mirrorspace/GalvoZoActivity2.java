package com.syritra.mirrorspace;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.util.Log;

/**
 * A separate class only so the scheduler can keep a second game activity. All behaviour comes from
 * GalvoZoActivity1.
 */
public class GalvoZoActivity2 extends GalvoZoActivity1 {
    private static final String TAG = "NdGameActivity1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.w(TAG, "NdGameActivity1");
        super.onCreate(savedInstanceState);
    }
}
