/*
 * Stand-in for Google+'s Plus (com.google.android.gms.plus), a service that cannot be had here. The
 * current person is the Google user the settings saydilse.google.id/.name give, on a client that is
 * connected with Plus.API; no setting gives a birthday, so it is not known.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api<Object> API = new Api<Object>("Plus.API");

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            String id = System.getProperty("saydilse.google.id");
            if (client == null || !client.hasConnectedApi(API) || id == null || id.isEmpty()) {
                return null;
            }
            final String name = System.getProperty("saydilse.google.name");
            return new Person() {
                @Override
                public String getDisplayName() {
                    return name;
                }

                @Override
                public String getBirthday() {
                    return null;
                }
            };
        }
    };

    private Plus() {
    }
}
