// Stand-in for Google Play services' com.google.android.gms.plus.People (no Play services here).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/** Google+ people: the signed-in user's profile. */
public interface People {

    /** The profile of the account last signed in, or null (none, or client not connected to Plus.API). */
    Person getCurrentPerson(GoogleApiClient client);

    /** Result of loading people (nothing loads them here). */
    interface LoadPeopleResult {
    }
}
