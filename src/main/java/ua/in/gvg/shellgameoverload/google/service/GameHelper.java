package ua.in.gvg.shellgameoverload.google.service;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the Play Games client. onStart connects without showing a sign-in, and
 * beginUserInitiatedSignIn lets the player sign in when a Google screen is asked for.
 */
public class GameHelper {

    private final GoogleApiClient mGoogleApiClient = new GoogleApiClient();

    public void onStart() {
        mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_REQUIRED);
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }
}
