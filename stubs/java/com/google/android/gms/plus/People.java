/*
 * Stand-in for Google+'s People (com.google.android.gms.plus). Plus.PeopleApi is the one
 * implementation.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public interface People {

    Person getCurrentPerson(GoogleApiClient client);
}
