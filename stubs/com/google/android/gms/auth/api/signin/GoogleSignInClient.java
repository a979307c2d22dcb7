// Stand-in for Google Sign-In: the sign-in intent and sign-out; see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent(activity, options.scopes);
    }

    /**
     * Clears the stored account and succeeds at once, without any network call.
     */
    public Task<Void> signOut() {
        GoogleSignIn.forgetAccount(activity);
        return Tasks.forResult(null);
    }
}
