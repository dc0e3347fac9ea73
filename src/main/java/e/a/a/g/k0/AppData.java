package e.a.a.g.k0;

/**
 * An app's data as {@code AppInfoLite} copies it: package name, path, label, dynamic flag, target
 * SDK and requested permissions.
 */
public class AppData {
    public String packageName;
    public String path;
    public CharSequence label;
    public boolean dynamic;
    public int targetSdkVersion;
    public String[] requestedPermissions;
}
