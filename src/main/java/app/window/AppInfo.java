/*
 * Reads the running app's label, version name and icon from PackageManager. Each method catches
 * any Throwable, so callers get a fallback value instead of an exception.
 */
package app.window;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class AppInfo {
	
	/**应用图标**/
	public static Drawable getAppIcon(Context context)
	{
		return getAppIcon(context,context.getPackageName());
	}
	
	/**应用名称**/
	public static String getAppName(Context context)
	{
        String appName = null;
		try
		{
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = context.getApplicationInfo();
			CharSequence label = pm.getApplicationLabel(info);
			appName = label.toString();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		// A failed lookup leaves null, which is turned into an empty string so callers need no
		// null check.
		if(appName==null)
		{
			appName="";
		}
		return appName;
	}
	
	/**版本号**/
	public static String getVersionName(Context context)
	{
		String versionName="";
		try
		{
			PackageManager packageManager = context.getPackageManager();
			// Flags 0 asks for the basic package info, which is enough for versionName; on failure
			// the result stays empty.
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName= packInfo.versionName;
		}
		catch (Throwable e)
		{
		}
		return versionName;
	}
	
	/**应用图标**/
	public static Drawable getAppIcon(Context context,String packageName)
	{
		Drawable icon = null;
		try
		{
			icon = context.getPackageManager().getApplicationIcon(packageName);
		}
		catch (Throwable e)
		{
		}
		// An empty ColorDrawable is returned when the lookup fails, so the result is never null.
		if(icon==null)icon=new ColorDrawable();
		return icon;
	}
}
