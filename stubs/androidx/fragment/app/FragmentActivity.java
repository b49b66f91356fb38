// Stand-in for androidx.fragment (Google's library, not served by a reachable registry): the
// framework's own Activity, as the app uses no fragments.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Unlike androidx's FragmentActivity, this has no getSupportFragmentManager.
 */
public class FragmentActivity extends Activity {
}
