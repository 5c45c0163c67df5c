// Stand-in for Google Play services' com.google.android.gms.plus.Plus (no Play services, no network here).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import stubs.signin.SignInAccount;

/**
 * Google+ entry points. PeopleApi and AccountApi answer from the account Google sign-in read last
 * (GoogleSignInApi.getSignInResultFromIntent); absent name reads as "".
 */
public final class Plus {

    public static final Api<?> API = new Api<Object>("Plus.API");

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            final SignInAccount account = signedIn(client);
            if (account == null)
                return null;
            return new Person() {
                @Override
                public String getId() {
                    return account.id;
                }

                @Override
                public String getDisplayName() {
                    return account.name != null ? account.name : "";
                }

                @Override
                public String getBirthday() {
                    return account.birthday;
                }

                @Override
                public Image getImage() {
                    return new Image() {
                        @Override
                        public String getUrl() {
                            return account.photoUrl;
                        }
                    };
                }
            };
        }
    };

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            SignInAccount account = signedIn(client);
            if (account == null)
                return null;
            return account.email != null ? account.email : "";
        }
    };

    private Plus() {
    }

    /**
     * The account comes from the last Google sign-in on this app's own sign-in screen, not from
     * the client, which is only checked for a connection to API; the real Plus API reads the
     * account the client itself is signed in with.
     */
    private static SignInAccount signedIn(GoogleApiClient client) {
        return client != null && client.hasConnectedApi(API) ? SignInAccount.getLastGoogle() : null;
    }
}
