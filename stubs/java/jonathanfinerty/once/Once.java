/* Stand-in for the "Once" library: an in-memory record of tags that were marked done. */
package jonathanfinerty.once;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Once {
    private static final Set<String> done = Collections.synchronizedSet(new HashSet<>());

    /** Whether the tag was marked done; the scope is not distinguished. */
    public static boolean beenDone(int scope, String tag) {
        return done.contains(tag);
    }

    public static void markDone(String tag) {
        done.add(tag);
    }
}
