/*
 * Carries the install details the home screen needs for one app: package name, path, label,
 * whether it is dynamic, target SDK and requested permissions. It can be built from an AppData
 * record, from the raw values, or from a Parcel, and it is written back with writeToParcel.
 * getPackageUri picks a package-scheme URI or a file URI depending on the dynamic flag.
 */
package io.busniess.va.home.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.support.text.util.StringUtil;

import e.a.a.g.k0.AppData;

import java.io.File;

public class AppInfoLite implements Parcelable {
    public AppInfoLite(AppData appData) {
        // The label is turned into a String with String.valueOf, so a non-String label still fits
        // the String field.
        this(appData.packageName, appData.path, String.valueOf(appData.label),
                appData.dynamic,
                appData.targetSdkVersion,
                appData.requestedPermissions);
    }

    public Uri getPackageUri() {
        // A dynamic entry is addressed by package name, for example "package:com.example.app",
        // while any other entry is addressed by its file path as a file URI.
        if (dynamic)
            return Uri.parse(StringUtil.newBuilder("package:").append(packageName).toString());
        return Uri.fromFile(new File(path));
    }

    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel in) {
            return new AppInfoLite(in);
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.path);
        dest.writeString(this.label);
        dest.writeByte(this.dynamic ? (byte) 1 : (byte) 0);
        dest.writeInt(this.targetSdkVersion);
        dest.writeStringArray(this.requestedPermissions);
    }

    public String packageName;
    public String path;
    public String label;
    public boolean dynamic;
    public String[] requestedPermissions;
    public int targetSdkVersion;

    public AppInfoLite(String packageName, String path, String label, boolean dynamic, int targetSdkVersion, String[] requestedPermissions) {
        this.packageName = packageName;
        this.path = path;
        this.label = label;
        this.dynamic = dynamic;
        this.targetSdkVersion = targetSdkVersion;
        this.requestedPermissions = requestedPermissions;
    }

    /**
     * targetSdkVersion is not set here, so it stays at the int default of 0.
     */
    public AppInfoLite(String packageName, String path, String label, boolean dynamic, String[] requestedPermissions) {
        this.packageName = packageName;
        this.path = path;
        this.label = label;
        this.dynamic = dynamic;
        this.requestedPermissions = requestedPermissions;
    }

    public AppInfoLite(Parcel in) {
        this.packageName = in.readString();
        this.path = in.readString();
        this.label = in.readString();
        this.dynamic = in.readByte() != 0;
        this.targetSdkVersion = in.readInt();
        // createStringArray reads the array written by writeStringArray and keeps its length.
        this.requestedPermissions = in.createStringArray();
    }
}
