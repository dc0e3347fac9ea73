/*
 * Builds full-screen dialogs for the upgrade flow. getDialog wraps any content view in a Dialog
 * whose window takes the display size from WindowHelper, has an empty background and requests
 * hidden navigation with sticky immersive mode. getConfirmDialog inflates a confirm layout and
 * wires both of its buttons to one listener. getLoadingDialog wraps a spinner view built in code
 * by createLoadingView. Both of these callers build on getDialog and then set their own cancel
 * options, so those calls must come after getDialog returns or its defaults would win.
 */
package app.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.window.WindowHelper;

import com.syritra.zminifwk.R;

public class DialogFactory {


  /**
   * 获取等待框
   */
  private static View createLoadingView(Context context) {

    // The outer frame fills the dialog window so that the fixed-size box below can be centered
    // inside it.
    FrameLayout frameLayout = new FrameLayout(context);
    ViewGroup.LayoutParams frameLayoutLP = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    frameLayout.setLayoutParams(frameLayoutLP);


    // Side length of the square box in pixels, from WindowHelper.dpToPx applied to 100; the cast
    // drops any fraction.
    int frameSize = (int) WindowHelper.dpToPx(context,100f);

    LinearLayout loaddingLayout = new LinearLayout(context);
    loaddingLayout.setGravity(Gravity.CENTER);
    loaddingLayout.setOrientation(LinearLayout.VERTICAL);
    loaddingLayout.setBackground(context.getResources().getDrawable(R.drawable.app_upgrade_loadding));
    FrameLayout.LayoutParams loaddingLayoutLP = new FrameLayout.LayoutParams(
        frameSize,frameSize);
    loaddingLayoutLP.gravity = Gravity.CENTER;

    frameLayout.addView(loaddingLayout, loaddingLayoutLP);

    // The spinner is centered by the vertical LinearLayout's own CENTER gravity.
    ProgressBar progressBar = new ProgressBar(context);
    FrameLayout.LayoutParams progressBarLP = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    progressBarLP.gravity = Gravity.CENTER;

    loaddingLayout.addView(progressBar,progressBarLP);

    return frameLayout;
  }

  /**
   * Only a tap on the submit view posts message what=1 to resultHandler, after the dialog is
   * dismissed; the cancel view, the back key and any other dismissal send nothing, and a null
   * handler is skipped.
   */
  public static Dialog getConfirmDialog(final Context context, final Handler resultHandler) {
    final View contentLayout = View.inflate(context, R.layout.app_upgrade_dialog_confrim, null);
    final Dialog dialog = getDialog(context, contentLayout);

    TextView titleView = contentLayout.findViewById(R.id.tv_tile);
    TextView cancelView = contentLayout.findViewById(R.id.tv_cancle);
    final TextView submitView = contentLayout.findViewById(R.id.tv_submit);

    titleView.setText("确定使用流量下载？");

    View.OnClickListener listener = new View.OnClickListener(){

      @Override
      public void onClick(View v) {
        dialog.dismiss();

        // Both buttons share this listener, so a reference comparison with the clicked view tells
        // them apart.
        if (submitView == v) {
          if (resultHandler != null) {
            resultHandler.sendEmptyMessage(1);
          }
        }
      }
    };

    cancelView.setOnClickListener(listener);
    submitView.setOnClickListener(listener);

    // Overrides getDialog's default so a stray tap outside can't close the prompt, while the back
    // key can still cancel it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(true);

    return dialog;
  }

  /**
   * Theme id 0 lets Dialog fall back to the context's default dialog theme.
   */
  public static Dialog getDialog(final Context context, View contentLayout) {
    final Dialog dialog = new Dialog(context, 0);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentView(contentLayout);

      final Window window = dialog.getWindow();
      View decorView = window.getDecorView();
      int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
      // OR-ing in the current flags keeps what the decor view already requested instead of
      // replacing it.
      uiOptions |= decorView.getSystemUiVisibility();
      decorView.setSystemUiVisibility(uiOptions);

      // Each system UI visibility change, such as the bars showing after a swipe, calls
      // WindowHelper.setNBVisibility on this dialog with false and true.
      window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

          @Override
          public void onSystemUiVisibilityChange(int visibility) {
              WindowHelper.setNBVisibility(dialog, false, true);
          }
      });
      // An empty ColorDrawable is transparent and replaces the theme's window background, so only
      // the content view draws.
      window.setBackgroundDrawable(new ColorDrawable());
      WindowManager.LayoutParams lp = window.getAttributes();
      // The window takes the size WindowHelper reports for the display, so a MATCH_PARENT content
      // view such as the loading frame covers that whole area.
      lp.width = WindowHelper.getDisplayWidth(context);
      lp.height = WindowHelper.getDisplayHeight(context);
      window.setAttributes(lp);
      window.setGravity(Gravity.CENTER);
    return dialog;
  }

  /**
   * cancelable decides only whether the back key closes the dialog; outside touches never do.
   */
  public static Dialog getLoadingDialog(final Context context, boolean cancelable) {
    View contentLayout = createLoadingView(context);

    Dialog dialog = getDialog(context, contentLayout);

    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(cancelable);

    return dialog;
  }
}
