package com.syladex.saydilse.common;

/**
 * Where the backend lives. The base comes from the "saydilse.server" setting and ends with "/".
 */
public class RestApi {

    public static String WS_URL = System.getProperty("saydilse.server", "http://localhost:8086/");

    /**
     * Static pages (terms, privacy policy, about) are served under this prefix.
     */
    public static String STATIC_PAGE_PREFIX = WS_URL + "static/";

    /**
     * Full address of a service path such as "/ServicesV5/upload_card".
     */
    public static String createURI(String path) {
        return WS_URL + "index.php" + path;
    }
}
