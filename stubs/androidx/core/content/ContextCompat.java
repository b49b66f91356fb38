// Stand-in for androidx.core (Google's library, not served by a reachable registry): hands on to
// the framework's own method.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
