/*
 * Checks, installs and removes Android packages. Version checks compare the versionCode of two
 * PackageInfo objects for the same package, read either from the installed app or from an APK
 * archive. installPackageNormal hands the APK to the system installer through a VIEW intent whose
 * URI comes from getUriFromFile. The silent install and uninstall call hidden PackageManager
 * methods by reflection and then poll once a second until the expected state appears or a time
 * limit passes. Both silent paths block the calling thread, for up to about two minutes and one
 * minute, so they should not run on the main thread.
 */
package app.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InstallHelper {
    /**
     * False unless both infos exist and name the same package; after that only a strictly higher
     * versionCode counts. Example: installed 12 and archive 13 gives true, while 13 and 13 gives
     * false.
     */
    public static boolean isNewVersion(PackageInfo oldInfo, PackageInfo newInfo) {

        if (oldInfo == null || newInfo == null
                || !oldInfo.packageName.equals(newInfo.packageName)) {
            return false;
        }

        return newInfo.versionCode > oldInfo.versionCode;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getAppInfo(context, packageName) != null;
    }

    /**
     * Returns null when the package isn't installed, because the thrown NameNotFoundException is
     * caught here; isInstalled relies on that null.
     */
    public static PackageInfo getAppInfo(Context context, String packageName) {
        PackageInfo result = null;
        try {
            PackageManager pm = context.getPackageManager();
            result = pm.getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public static PackageInfo getApkInfo(Context context, String apkPath) {
        PackageInfo result = null;
        try {
            PackageManager pm = context.getPackageManager();
            // GET_ACTIVITIES also fills in the archive's activity list.
            result = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true once the installer activity has been started, not when installation ends; false
     * for a missing file or any thrown error.
     */
    public static boolean installPackageNormal(Context context, String apkFilePath) {
        boolean ret = false;
        File file = new File(apkFilePath);
        if (!file.exists()) {
            return false;
        }

        try {
            // The settings screen opens and the install intent is launched straight after it,
            // without waiting for the user's choice.
            if (!hasInstallPermission(context)) {
                startInstallPermissionSettingActivity(context);
            }

            Intent intent = getInstallIntent(context, apkFilePath);
            // The extra grants apply when both the device and the app's target are Android N or
            // later, which is when getUriFromFile returns a content URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
                if (targetSdkVersion >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }

            context.startActivity(intent);
            ret = true;
        } catch (Throwable e) {
        }

        return ret;
    }

    public static boolean hasInstallPermission(Context context) {
        // Before Android O there is no per-app install permission to check, so it counts as
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    public static void startInstallPermissionSettingActivity(Context context) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        // NEW_TASK lets a context that isn't an activity start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the installed versionCode ends up equal to the archive's. It returns
     * false when the same or a newer version is already installed, and on any failure.
     */
    public static boolean installPackageSilently(Context context, String apkFilePath) {
        boolean ret = false;
        PackageInfo apkInfo = getApkInfo(context, apkFilePath);
        String packageName = "";
        if (apkInfo != null) {
            packageName = apkInfo.packageName;
        }

        Method installMethod = null;
        int installFlags = 0;
        try {
            Class<?> packageManagerClazz = PackageManager.class;
            // installPackage and its observer interface aren't in the public SDK, so both are
            // looked up by name, and the replace flag comes from a hidden constant.
            Class<?> installObserverClass = Class.forName("android.content.pm.IPackageInstallObserver");
            installMethod = packageManagerClazz.getDeclaredMethod("installPackage", Uri.class, installObserverClass, int.class, String.class);
            // install flag
            Field field = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
            field.setAccessible(true);
            // The field is static, so the instance argument is null.
            installFlags = field.getInt(null);
        } catch (Throwable e) {
        }

        Uri packageUri = getUriFromFile(context, new File(apkFilePath));
        PackageManager pm = context.getPackageManager();

        boolean replaceExisting = false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds a package removed with its data kept; a lookup
            // that throws leaves replaceExisting false.
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (installedInfo != null) {
                if (!isNewVersion(installedInfo, apkInfo)) {
                    return false;
                }
                replaceExisting = true;
            }
        } catch (Throwable e) {
        }
        // the replace flag is only kept when an older version is already installed
        if (!replaceExisting) {
            installFlags = 0;
        }

        try {
            // Null observer and null installer name. The call returns before installation ends,
            // hence the polling below; any reflective failure lands in the catch and leaves ret
            // false.
            installMethod.invoke(pm, packageUri, null,
                    installFlags, null);

            long sleepCnt = 0;
            PackageInfo info = null;
            // Polls once a second for up to 120 seconds; a version other than the archive's, such
            // as the old one still present, counts as not yet done.
            do {
                Thread.sleep(1000);
                sleepCnt += 1000;
                try {
                    info = pm.getPackageInfo(packageName, 0);
                } catch (Throwable e) {
                }

                if (info != null && info.versionCode != apkInfo.versionCode) {
                    info = null;
                }
            } while (info == null && sleepCnt < 120000);

            // After a timeout info is null, so ret stays false.
            if (info != null && info.versionCode == apkInfo.versionCode) {
                ret = true;
            }
        } catch (Exception e) {
        }

        return ret;
    }

    public static Intent getInstallIntent(Context context, String apkFilePath) {
        File file = new File(apkFilePath);
        Uri packageUri = getUriFromFile(context, file);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(packageUri, "application/vnd.android.package-archive");

        return intent;
    }

    /**
     * Returns true when the package can no longer be found after deletePackage: first after a
     * fixed 5 second wait, then checked every second.
     */
    public static boolean unInstallPackageSilently(Context context, String packageName) {
        boolean ret = false;
        try {
            Class<?> packageManagerClazz = PackageManager.class;
            Class<?> observerClass = Class.forName("android.content.pm.IPackageDeleteObserver");
            Method deleteMethod = packageManagerClazz.getDeclaredMethod("deletePackage", String.class, observerClass, int.class);

            PackageManager pm = context.getPackageManager();
            deleteMethod.invoke(pm, packageName, null, 0);

            // The counter starts at 5000 to count the first sleep, so the loop ends at about 60
            // seconds in all: 5000 ms plus 55 one-second polls.
            long sleepCnt = 5000;
            PackageInfo info;
            Thread.sleep(sleepCnt);
            do {
                Thread.sleep(1000);
                sleepCnt += 1000;

                info = null;
                try {
                    // NameNotFoundException leaves info null, which ends the loop as uninstalled;
                    // other errors reach the outer catch and give false.
                    info = pm.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
            } while (info != null && sleepCnt < 60000);

            if (info == null) {
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI can't be handed to other apps, so a FileProvider with
            // authority packageName plus ".fileprovider" serves the file; it must be declared with
            // a path that covers it.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
