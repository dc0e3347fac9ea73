/*
 * Shows a fullscreen splash with the app name and version while the virtual core starts up, then
 * either opens the main UI or asks for privacy-policy consent. onCreate chains
 * initCoreWithMinDelay and then checkPolicy through Promises. The consent answer is kept in
 * private SharedPreferences. Agreeing saves true, opens the main activity and finishes the splash.
 * Declining saves false and finishes. Closing the dialog finishes without saving, so the dialog
 * appears again on the next launch.
 */
package io.busniess.va.splash;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.upgrade.DialogFactory;

import com.lody.virtual.client.core.VirtualCore;
import com.syritra.libva.R;
import com.syritra.zminifwk.support.PrivatePolicyActivity;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import app.galvozo.async.Promises;
import app.window.WindowHelper;
import app.window.AppInfo;

import io.busniess.va.abs.ui.VActivity;

import jonathanfinerty.once.Once;

public class SplashActivity extends VActivity {

    private static final long SPLASH_DELAY_MS = 500;
    private static final String POLICY_PREFS_NAME = "DOUBLE_OPEN_POLICY_CONFIG";
    private static final String KEY_ALLOW_POLICY = "key_allow_policy";
    private SharedPreferences prefs = null;
    private boolean allowPolicy = false;
    /**
     * The body is empty, so Back is ignored while the splash or the consent dialog is up.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WindowHelper.setDefault(this);

        Once.beenDone(0, "First launch new Version");


        // The fullscreen flag is set on the window before super.onCreate and before
        // setContentView, so the first drawn frame is already fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // prefs must be set here, before checkPolicy runs. Without it, isPolicyAllowed falls back
        // to the in-memory allowPolicy, which starts false.
        prefs = getSharedPreferences(POLICY_PREFS_NAME, MODE_PRIVATE);


        setContentView(R.layout.activity_splash);
        TextView app_name = (TextView) findViewById(R.id.tv_app_name);
        TextView splash_tag = (TextView) findViewById(R.id.tv_splash_tag);
        app_name.setText(AppInfo.getAppName(this));
        splash_tag.setText(AppInfo.getVersionName(this));

        Promises
                .defer()
                .when(this::initCoreWithMinDelay)
                .done(this::checkPolicy);
    }

    private void ensureVirtualCoreReady() {
        // The core is started with z0 only when R() reports false, so an already running core is
        // left alone.
        if (!VirtualCore.get().R()) {
            VirtualCore.get().z0();
        }
    }

    private void enterMainUi() {
        UiCenterV2.getInstance().startMainActivity(this);
    }

    // Keeps the splash on screen for at least SPLASH_DELAY_MS.
    private void initCoreWithMinDelay() {
        long st = System.currentTimeMillis();
        ensureVirtualCoreReady();
        long ed = System.currentTimeMillis();
        long dt = ed - st;
        // Worked example: if startup took 120 ms, the code sleeps 380 ms. If startup took 500 ms
        // or more, it does not sleep.
        if (dt < SPLASH_DELAY_MS) {
            Promises.sleep(SPLASH_DELAY_MS - dt);
        }
    }

    /**
     * The unused Void parameter lets this method be passed as the done callback of the Promises
     * chain.
     */
    private void checkPolicy( Void i) {
        if (!isPolicyAllowed()) {
            showPolicyDialog();
        } else {
            enterMainUi();
            finish();
            // Passing 0 and 0 turns off the exit and enter animations, so the splash is swapped
            // out with no transition.
            overridePendingTransition(0, 0);
        }
    }

    public static void onPolicyResult(SplashActivity instance,boolean isAllow) {
        instance.handlePolicyResult(isAllow);
    }

    private void handlePolicyResult(boolean isAllow) {
        // The answer is stored even when it is false. Because isPolicyAllowed defaults to false, a
        // stored false still shows the dialog on the next launch.
        savePolicyAllowed(isAllow);
        if (isAllow) {
            enterMainUi();
            finish();
            overridePendingTransition(0, 0);
        } else {
            finish();
        }
    }


    private void setupPolicyText(TextView tvContent) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(
                "    尊敬的用户欢迎使用易开空间！\n"
                        + "    在您使用前请仔细阅读《隐私政策》，我们将严格遵守您同意的各项条款使用您的信息，以便为您提供更好的服务");
        // 33..39 covers the policy title, which opens the policy page
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("type", 0);
                    intent.setClass(SplashActivity.this, PrivatePolicyActivity.class);
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the link styling first, then only the color is replaced. The
                // underline from super stays.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_6CAECC));

            }
        }, 33, 39, 0);
        // Without LinkMovementMethod, the TextView would not pass touches to the ClickableSpan,
        // and the policy title would not open anything.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void showPolicyDialog() {
        final View inflate = View.inflate(this, R.layout.dialog_secret_policy, null);
        final TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        final TextView tv_agree = (TextView) inflate.findViewById(R.id.tv_agree);
        final TextView tv_no_agree = (TextView) inflate.findViewById(R.id.tv_no_agree);
        final ImageView close = (ImageView) inflate.findViewById(R.id.close);
        final Dialog dialog = DialogFactory.getDialog(this, inflate);
        dialog.show();
        // The text is filled in after dialog.show(), but it is still set on the inflated view that
        // the dialog shows.
        setupPolicyText(tv_content);

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
               onPolicyResult(SplashActivity.this, true);
            }
        });

        tv_no_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                onPolicyResult(SplashActivity.this, false);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // This closes the splash without calling savePolicyAllowed, so no answer is
                // recorded.
                finish();
            }
        });
    }

    public boolean isPolicyAllowed() {
        if (prefs != null) {
            // The stored value is read again on every call, with false as the default, so a result
            // saved by apply is picked up. The field is used only when prefs is null.
            allowPolicy = prefs.getBoolean(KEY_ALLOW_POLICY, false);
        }
        return allowPolicy;
    }

    public void savePolicyAllowed(boolean isAllow) {
        allowPolicy = isAllow;
        if (prefs != null) {
            // apply() writes to disk in the background. The in-memory allowPolicy is already
            // updated one line earlier.
            prefs.edit().putBoolean(KEY_ALLOW_POLICY, isAllow).apply();
        }
    }
}
