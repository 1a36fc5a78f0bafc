/*
 * Stand-in for Google+'s Person (com.google.android.gms.plus.model.people): a user's profile.
 */
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    /** The birthday, or null when it is not known. */
    String getBirthday();
}
