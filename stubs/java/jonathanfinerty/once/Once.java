/* Stand-in for the "Once" library: answers whether a tag was marked done; nothing here marks one. */
package jonathanfinerty.once;

public class Once {
    /** Whether the tag was marked done in the given scope: never, as the app marks none. */
    public static boolean beenDone(int scope, String tag) {
        return false;
    }
}
