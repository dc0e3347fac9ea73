/*
 * Fixed release settings: the main, extension and library package names, the build type, and a
 * debug flag set to false.
 */
package app.config;

public final class AppConfig {
  public static final String EXT_PACKAGE_NAME = "com.syritra.mirrorspace.addon";
  public static final String LIBRARY_PACKAGE_NAME = "com.syritra.libva";
  public static final boolean DEBUG = false;
  public static final String MAIN_PACKAGE_NAME = "com.syritra.mirrorspace";
  public static final String BUILD_TYPE = "release";
}
