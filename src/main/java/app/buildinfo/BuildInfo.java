/*
 * Fixed build constants: version name and code, application id, build type, and a debug flag set
 * to false.
 */
package app.buildinfo;

public final class BuildInfo {
  public static final String VERSION_NAME = "1.0.1";

  public static final int VERSION_CODE = 101;

  public static final String APPLICATION_ID = "com.syritra.mirrorspace";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

}
