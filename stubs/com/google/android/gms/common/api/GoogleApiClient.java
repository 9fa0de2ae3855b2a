// Stand-in for Google Play services (Play Games sign-in, achievements, leaderboards): no network.
package com.google.android.gms.common.api;

/**
 * A sign-in that the user starts always succeeds and is remembered for the rest of the process; a
 * silent connect succeeds only after such a sign-in.
 */
public class GoogleApiClient {

    /** Connect only if a player signed in earlier: never shows a sign-in. */
    public static final int SIGN_IN_MODE_OPTIONAL = 2;
    /** Connect, having the player sign in if none has. */
    public static final int SIGN_IN_MODE_REQUIRED = 1;

    private static boolean sPlayerSignedIn = false;
    private boolean mConnected = false;

    public void connect(final int pSignInMode) {
        if (pSignInMode == SIGN_IN_MODE_REQUIRED) {
            sPlayerSignedIn = true;
        }
        this.mConnected = sPlayerSignedIn;
    }

    public boolean isConnected() {
        return this.mConnected;
    }
}
