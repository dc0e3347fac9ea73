/*
 * Static helpers for an Activity's or Dialog's window: system bar colours, light or dark bar
 * icons, navigation bar hiding, full screen, orientation and status-bar padding. The Activity and
 * Dialog overloads only fetch the Window and pass it to the Window overload that does the work.
 * Most visibility helpers read the decor view's current system UI flags, set or clear bits, and
 * write them back, so their calls combine. setDefault(Window) is the exception: it replaces all
 * the flags at once. Bar sizes come from framework dimension resources looked up by name.
 */
package app.window;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class WindowHelper {
	public WindowHelper() {
	}
	
	/**
	 * Zero means the height has not been found yet, so when the resource is missing every call
	 * looks it up again.
	 */
	private static int cachedStatusBarHeight=0;

	public static void cancelFullScreen(Activity activity){
		cancelFullScreen(activity.getWindow());
	}
	
	
	/**取消方向改变事件**/
	public static void cancleOrientation(Activity ac)
	{
		// SCREEN_ORIENTATION_UNSPECIFIED hands orientation back to the system.
		ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	/**当前Activity是否含有某个flag**/
	public static final boolean containFlag (Window window,int imask){
		try {
			WindowManager.LayoutParams params=window.getAttributes();
			// True if any bit of imask is set, not only when all are; a failure reading the
			// attributes yields false.
			return (params.flags&imask)!=0;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static int getNavigationBarHeight(Context context) {
		 // Returns 0 when no navigation bar is detected or the framework has no such dimension.
		 if (hasNavBar(context)) {
			 Resources res = context.getResources();
	            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
	            if (resourceId > 0) {
	                return res.getDimensionPixelSize(resourceId);
	            }
	        }
	        return 0;
	}
	
	/**dp转px**/
	public static float dpToPx(Context context, float dp) {
		// Example: density 2.0 turns 16 dp into 32 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**屏幕宽度（像素）**/
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**屏幕高度（像素）**/
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context mContext) {     
        // The first non-zero height is kept for the rest of the process, read through whichever
        // Context arrives first.
        if (cachedStatusBarHeight ==0){
        	int statusBarHeight = 0;
        	int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        	if (resourceId > 0) {
        		statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        		cachedStatusBarHeight=statusBarHeight ;
        	}         
        }
          
        return cachedStatusBarHeight;     
	}
	
	public static boolean hasNavBar(Context context) {    
	    // The framework bool config_showNavigationBar decides first. Where it does not exist, a
	    // missing hardware menu key is taken as a sign of an on-screen bar.
	    int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
	    if (id != 0) {
	        boolean hasNav = context.getResources().getBoolean(id);
	        // check override flag
	        String sNavBarOverride = null;
	        try {
	            Class<?> c = Class.forName("android.os.SystemProperties");
	            Method m = c.getDeclaredMethod("get", String.class);
	            m.setAccessible(true);
	            // The hidden SystemProperties.get is reached by reflection; any failure leaves the
	            // override null, so the config value stands.
	            sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
	        } catch (Throwable e) {
	        }
	       
	        // "1" forces no navigation bar and "0" forces one; any other value keeps the config
	        // value.
	        if ("1".equals(sNavBarOverride)) {
	            hasNav = false;
	        } else if ("0".equals(sNavBarOverride)) {
	            hasNav = true;
	        }
	        return hasNav;
	    }
	    else
	    {
	    	ViewConfiguration vc = ViewConfiguration.get(context);
		    return !vc.hasPermanentMenuKey();
	    }
	    
	}
	
	/**隐藏actionbar**/
	public static void hideActionBar(Activity activity){
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null)
		{
		    actionBar.hide();
		}
	}
	/**设置Activity背景**/
	public static void setBackgroundDrawableResource(Activity activity,int resid){
		Window window=activity.getWindow();
		window.setBackgroundDrawableResource(resid);
	}

	public static void setDefault(Activity activity){
		// Portrait is locked before the window is styled; the Dialog overload skips this step.
		setRequestedOrientation(activity);
		setDefault(activity.getWindow());
	}
	
	public static void setRequestedOrientation(Activity activity){
		try
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public static void setFullScreen(Activity activity) {
		setFullScreen(activity.getWindow());
	}
	
	public static void setNBAlwaysHide(final Window window){
		// Hides the navigation bar again whenever the system UI visibility changes.
		final View.OnSystemUiVisibilityChangeListener callback = new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				setNBVisibility(window,false,false);
			}
		};
		setNBVisibility(window,false,false);
		// Registering this replaces any visibility listener already set on the decor view.
		window.getDecorView().setOnSystemUiVisibilityChangeListener(callback);
	}
	
	public static void setNBBackgrountColor(Activity activity, int color) {
		setNBBackgrountColor(activity.getWindow(), color);
	}
	/**设置底部导航栏风格**/
	public static void setNBMode(Activity activity, boolean isBlackMode) {
		setNBMode(activity.getWindow(), isBlackMode);
	}
	
	/**设置底部导航栏**/
	public static void setNBVisibility(Activity activity, boolean visible, boolean full) {
		setNBVisibility(activity.getWindow(), visible, full);
	}
	
	public static void setSBBackgrountColor(Activity activity, int color) {
		setSBBackgrountColor(activity.getWindow(), color);
	}
	/**设置状态栏风格**/
	public static void setSBMode(Activity activity, boolean isBlackMode) {
		if(activity!=null){
			setSBMode(activity.getWindow(), isBlackMode);
		}
	}
	/**给状态栏预留空间**/
	public static void setSBPadding(Context context, View paddingView) {
		if(paddingView!=null){
			int sblHeight = WindowHelper.getStatusBarHeight(context);
			if (sblHeight != 0) {
				// Only the top padding is replaced; when the height is unknown (0), the view keeps
				// its padding.
				paddingView.setPadding(paddingView.getPaddingLeft(), sblHeight, paddingView.getPaddingRight(), paddingView.getPaddingBottom());
			}
		}
		
	}
	
	/**
	 * Unlike the other helpers, this is an instance method. It sets or clears the given bits in
	 * the window flags and writes the attributes back; errors are printed and dropped.
	 */
	public void setWindowFlag(Window window,final int bits, boolean on) {
		try
		{
			WindowManager.LayoutParams winParams =window.getAttributes();
			 if (on) {
			        winParams.flags |= bits;
			    } else {
			        winParams.flags &= ~bits;
			    }
			 window.setAttributes(winParams);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	   

	}

	//Dialog 处理
	public static void cancelFullScreen(Dialog dialog) {
		cancelFullScreen(dialog.getWindow());
	}

	public static void setFullScreen(Dialog dialog) {
		setFullScreen(dialog.getWindow());
	}
	
	public static void setNBBackgrountColor(Dialog dialog, int color) {
		setNBBackgrountColor(dialog.getWindow(), color);
	}
	/**设置底部导航栏风格**/
	public static void setNBMode(Dialog dialog, boolean isBlackMode) {
		setNBMode(dialog.getWindow(), isBlackMode);
	}
	/**设置底部导航栏**/
	public static void setNBVisibility(Dialog dialog, boolean visible, boolean full) {
		setNBVisibility(dialog.getWindow(), visible, full);
	}
	
	
	public static void setSBBackgrountColor(Dialog dialog, int color) {
		setSBBackgrountColor(dialog.getWindow(), color);
	}
	
	/**设置状态栏风格**/
	public static void setSBMode(Dialog dialog, boolean isBlackMode) {
		if(dialog!=null){
			setSBMode(dialog.getWindow(), isBlackMode);
		}
	}
	
	public static void cancelFullScreen(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void setDefault(Dialog dialog) {
		
		setDefault(dialog.getWindow());
	}
	
	public static void setFullScreen(Window window) {
		// Passing the same value and mask turns on only FULLSCREEN and leaves the other flags as
		// they are.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public static void setNBBackgrountColor(Window window, int color) {
		window.setNavigationBarColor(color);
	}
	
	
	public static void setNBMode(Window window, boolean isBlackMode) {
	    View decorView = window.getDecorView();
	    //底部导航栏
	    int vis = decorView.getSystemUiVisibility();
	    if (isBlackMode) {
	        // isBlackMode true sets the light-navigation-bar flag, which asks the system to draw
	        // dark navigation icons.
	        vis |=View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
	    } else {
	        vis &=~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
	    }
	    decorView.setSystemUiVisibility(vis);
	}
	
	
	public static void setNBVisibility(Window window, boolean visible, boolean full) {
		   View decorView = window.getDecorView();
	    	int vis = decorView.getSystemUiVisibility();
	    	// All three hide bits are set first and then cleared case by case. With visible false,
	    	// all three stay. With visible and full, the bar shows but the layout still extends
	    	// under it. With visible and not full, both are cleared. IMMERSIVE_STICKY stays set in
	    	// every case.
	    	vis|=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	    	vis|=View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    	vis|=View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	    	if(visible){
	    		vis&=~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	    		if(!full){
	    			vis&=~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	    		}
	    	}
	    	decorView.setSystemUiVisibility(vis);

	}
	public static void setSBBackgrountColor(Window window, int color) {
		window.setStatusBarColor(color);
	}
	
	public static void setSBMode(Window window, boolean isBlackMode) {
		if(window!=null){
			View decorView = window.getDecorView();
		    //状态栏文字颜色
		    int vis = decorView.getSystemUiVisibility();
		    if (isBlackMode) {
		        // As with the navigation bar, true here asks for dark status-bar text and icons.
		        vis |=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		    } else {
		        vis &=~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		    }
		    decorView.setSystemUiVisibility(vis);
		}
	}
	
	/**
	 * 透明状态栏和导航栏，布局延伸到状态栏下，隐藏底部导航栏
	 * **/
	public static void setDefault(Window window) {
		   // The translucent flags are cleared so the colours set below are drawn, which also
		   // needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; colour 0 is fully transparent.
		   window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		   window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		   setNBBackgrountColor(window, 0);
		   setSBBackgrountColor(window, 0);
		   
		   // This replaces every system UI flag at once, so it must run before setSBMode and
		   // setNBMode, which then edit the result.
		   window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				   |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		   
		   // Net effect: the LIGHT_STATUS_BAR bit set just above is cleared again, giving light
		   // status icons, while dark navigation icons are requested.
		   setSBMode(window, false);//状态栏文字颜色
		   setNBMode(window, true);//底部导航栏颜色
		  
	}
	
	
	
}
