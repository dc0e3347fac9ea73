package e.a.a.g.k0;

import android.graphics.drawable.Drawable;

/**
 * One game in {@code GalvoZoRepository}: its id (package name), display name and icon (may be
 * null).
 */
public class GalvoZo {
    public final String pkg;
    public final String name;
    public final Drawable icon;

    public GalvoZo(String pkg, String name, Drawable icon) {
        this.pkg = pkg;
        this.name = name;
        this.icon = icon;
    }
}
