// Stand-in for Google Sign-In: no Google service is reached; the last account is kept in a private prefs file of the app.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    /** Action of the sign-in intent; its EXTRA_SCOPES holds the scope URIs asked for. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SCOPES = "com.google.android.gms.auth.api.signin.SCOPES";
    /** Extras of the result intent: the e-mail and name of the account the person picked. */
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.DISPLAY_NAME";

    private static final String PREFS = "google_signin_standin";
    private static Context context;
    private static Set<Scope> requestedScopes = new HashSet<>();

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * Reads the account from a private prefs file, not from Google Play services.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString("email", null);
        if (email == null) {
            return null;
        }
        Set<Scope> scopes = new HashSet<>();
        for (String uri : prefs.getStringSet("scopes", new HashSet<String>())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(email, prefs.getString("name", null), scopes);
    }

    /**
     * Builds the account from the EMAIL extra, not from a real sign-in result, and cancels when no
     * earlier signInIntent call has set the context.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || context == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        Set<Scope> scopes = new HashSet<>(requestedScopes);
        GoogleSignInAccount previous = getLastSignedInAccount(context);
        if (previous != null && email.equals(previous.getEmail())) {
            scopes.addAll(previous.getGrantedScopes());
        }
        Set<String> uris = new HashSet<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        String name = data.getStringExtra(EXTRA_DISPLAY_NAME);
        prefs(context).edit().putString("email", email).putString("name", name).putStringSet("scopes", uris).commit();
        return Tasks.forResult(new GoogleSignInAccount(email, name, scopes));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    /**
     * The account argument is ignored here; the stored scopes return only if the same e-mail signs
     * in again.
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        activity.startActivityForResult(signInIntent(activity, new HashSet<>(Arrays.asList(scopes))), requestCode);
    }

    static Intent signInIntent(Activity activity, Set<Scope> scopes) {
        context = activity.getApplicationContext();
        requestedScopes = new HashSet<>(scopes);
        String[] uris = new String[scopes.size()];
        int i = 0;
        for (Scope scope : scopes) {
            uris[i++] = scope.getScopeUri();
        }
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SCOPES, uris);
    }

    static void forgetAccount(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
