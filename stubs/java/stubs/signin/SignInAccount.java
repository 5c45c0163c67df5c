// Stand-in helper of the Facebook, Twitter and Google SDK stand-ins: the account SignInActivity hands back.
package stubs.signin;

import android.content.Intent;

/**
 * The account a user gave on SignInActivity, read from its result intent. Fields the user left
 * blank are null.
 */
public final class SignInAccount {

    public final String id;
    public final String name;
    public final String email;
    public final String photoUrl;
    public final String birthday;

    /** The account the Google stand-ins signed in last (Plus.PeopleApi / AccountApi answer from it). */
    private static SignInAccount lastGoogle;

    private SignInAccount(Intent data) {
        id = data.getStringExtra(SignInActivity.EXTRA_ID);
        name = data.getStringExtra(SignInActivity.EXTRA_NAME);
        email = data.getStringExtra(SignInActivity.EXTRA_EMAIL);
        photoUrl = data.getStringExtra(SignInActivity.EXTRA_PHOTO_URL);
        birthday = data.getStringExtra(SignInActivity.EXTRA_BIRTHDAY);
    }

    /** The account in a result intent, or null when there is none (no intent or no id). */
    public static SignInAccount fromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInActivity.EXTRA_ID) == null
                || data.getStringExtra(SignInActivity.EXTRA_ID).trim().isEmpty())
            return null;
        return new SignInAccount(data);
    }

    /** The account of a sign-in result: only an OK result carrying an id has one. */
    public static SignInAccount fromResult(int resultCode, Intent data) {
        return resultCode == android.app.Activity.RESULT_OK ? fromIntent(data) : null;
    }

    public static synchronized void setLastGoogle(SignInAccount account) {
        lastGoogle = account;
    }

    public static synchronized SignInAccount getLastGoogle() {
        return lastGoogle;
    }
}
