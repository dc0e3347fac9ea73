/*
 * Tests InstallHelper in two parts. isNewVersion must be true only for a higher versionCode of the
 * same package. getApkInfo reads name and version from an archive on disk and returns null for a
 * missing file. installPackageNormal starts the installer through a FileProvider content URI with
 * a read grant, and also opens the unknown-sources settings screen when package installs are not
 * allowed. Robolectric's package manager and started-activity queue stand in for the system.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class InstallHelperTest {
    /** Only a higher versionCode of the same package is new. */
    @Test
    public void isNewVersionOnlyForHigherCodeOfSamePackage() {
        // Null on either side, a different package, or an equal or lower code all give false.
        assertFalse(InstallHelper.isNewVersion(null, info("a", 2)));
        assertFalse(InstallHelper.isNewVersion(info("a", 1), null));
        assertFalse(InstallHelper.isNewVersion(info("a", 1), info("b", 2)));
        assertFalse(InstallHelper.isNewVersion(info("a", 2), info("a", 2)));
        assertFalse(InstallHelper.isNewVersion(info("a", 3), info("a", 2)));
        assertTrue(InstallHelper.isNewVersion(info("a", 2), info("a", 3)));
    }

    /** A downloaded package (the app's own resource archive) is read, then handed to the installer via the FileProvider. */
    @Test
    public void apkInfoThenInstallerIntentThroughFileProvider() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Properties config = new Properties();
        // The Android Gradle plugin's unit-test config names the resource archive built for this
        // app; it serves as a real package file.
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        final File apk = new File(app.getFilesDir(), "upgrade.apk");
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath());

        final PackageInfo archive = InstallHelper.getApkInfo(app, apk.getPath());
        assertNotNull(archive);
        // Package name and versionCode come from the app's own build.
        assertEquals("com.syritra.mirrorspace", archive.packageName);
        assertEquals(101, archive.versionCode);
        assertNull(InstallHelper.getApkInfo(app, new File(app.getFilesDir(), "none.apk").getPath()));

        // With installs not allowed, a missing file returns false and starts nothing.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        assertFalse(InstallHelper.installPackageNormal(app, new File(app.getFilesDir(), "none.apk").getPath()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // An existing file returns true and starts two activities, read back below.
        assertTrue(InstallHelper.installPackageNormal(app, apk.getPath()));
        final Intent install = shadowOf(app).getNextStartedActivity(); // latest first
        final Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The settings screen targets this app through a package: URI.
        assertEquals("package:com.syritra.mirrorspace", settings.getDataString());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI combines the FileProvider authority, the package name plus
        // .fileprovider, with a files path for the app's files directory. The read grant lets the
        // installer open it.
        assertEquals("content://com.syritra.mirrorspace.fileprovider/files/upgrade.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Once installs are allowed, only the installer intent is started, with no settings
        // screen.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(InstallHelper.installPackageNormal(app, apk.getPath()));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A PackageInfo with only the two fields isNewVersion compares.
     */
    private static PackageInfo info(String packageName, int versionCode) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        return info;
    }
}
