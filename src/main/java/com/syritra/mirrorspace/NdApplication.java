/*
 * Starts the app. A VirtualAppInit delegate is hooked into attachBaseContext and onCreate,
 * MainActivity is set as UiCenterV2's main activity, and the SDK and game services are set up
 * depending on VirtualCore's V() and W() checks. When both hold, the scheduler gets two slot
 * activities, every stored or newly launched game is added to GalvoZoRepository with its icon, and
 * the repository starts games through GalvoZoLauncherActivity.startById.
 */
package com.syritra.mirrorspace;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.ads.TtAdCenter;
import app.page.stub.PlaceholderPage;
import app.galvozo.file.GameFileCtrl;
import app.sdk.SdkEntry;
import app.util.DebugHelper;

import app.host.VirtualAppInit;

import com.lody.virtual.client.core.VirtualCore;
import com.syritra.galvozo.GalvoZoLauncherActivity;
import com.syritra.galvozo.GalvoZoScheduler;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import io.busniess.va.home.repo.GalvoZoRepository;

public class NdApplication extends Application {
    private static final String TAG = "NdApplication";
    private final VirtualAppInit hostDelegate = new VirtualAppInit();

    @Override
    public void attachBaseContext(Context base) {
        DebugHelper.track("NdApplication attachBaseContext Start");
        super.attachBaseContext(base);
        hostDelegate.attachBase(this, base);
        DebugHelper.track("NdApplication attachBaseContext Finish");
    }

    @Override
    public void onCreate() {
        DebugHelper.track("NdApplication onCreate Start");
        super.onCreate();

        hostDelegate.onAppCreate(this);

        //设置全局界面
        UiCenterV2.getInstance().setMainActivity(this, MainActivity.class);

        //初始化非游戏封盘模块
        if (VirtualCore.get().V()) {
            SdkEntry.preInit(this, new TtAdCenter(), new PlaceholderPage(),
                    "com.syritra.mirrorspace",
                    "101", "AD_N1023");
            SdkEntry.init(this);
        }

        if (VirtualCore.get().V() && VirtualCore.get().W()) {
            //初始化游戏基础服务
            GameFileCtrl.getInstance().attach(this);
            // Two classes give the scheduler two slots to alternate between when games differ.
            GalvoZoScheduler.init(this, GalvoZoActivity1.class, GalvoZoActivity2.class);

            //设置游戏添加回调
            GalvoZoScheduler.addGalvoZoObserver(this, (param) -> {
                Log.i(TAG, "onAddGalvoZo " + param);

                Drawable drawable;
                // A null or unreadable iconPath leaves drawable null, and any exception is caught,
                // so the game is still added without an icon.
                try {
                    drawable = BitmapDrawable.createFromPath(param.iconPath);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                    drawable = null;
                }

                //外部扩展加入游戏
                GalvoZoRepository.getInstance().addGame(param.gameId,
                        param.gameName,
                        drawable);
            }, true);

            //设置游戏启动回调
            GalvoZoRepository.getInstance().setDelegate(GalvoZoLauncherActivity::startById);
        }
        DebugHelper.track("NdApplication onCreate Finish");
    }
}
