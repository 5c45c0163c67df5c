// Stand-in for Google Play services' com.google.android.gms.plus.model.people.Person (no Play services here).
package com.google.android.gms.plus.model.people;

/** A Google+ profile. */
public interface Person {

    String getId();

    String getDisplayName();

    /** The birthday as the user gave it, or null. */
    String getBirthday();

    Image getImage();

    /** The profile photo. */
    interface Image {
        /** The photo's address, or null when the profile has none. */
        String getUrl();
    }
}
