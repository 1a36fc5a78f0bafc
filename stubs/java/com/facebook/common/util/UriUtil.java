/*
 * Stand-in for Fresco's UriUtil (com.facebook.common.util), which cannot run under Robolectric here.
 * Only the scheme name the app builds its resource Uris with.
 */
package com.facebook.common.util;

public class UriUtil {

    /** Scheme of a Uri that names an app resource by id: res:<id> or res:///<id>. */
    public static final String LOCAL_RESOURCE_SCHEME = "res";

    private UriUtil() {
    }
}
