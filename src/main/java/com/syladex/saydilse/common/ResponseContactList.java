/*
 * Carries one contact-list response: status flags, error code and message, a sync date, the
 * contacts in data, and oauth token values, all as public fields.
 */
package com.syladex.saydilse.common;

import java.util.List;

public class ResponseContactList {
    public String action;
    public boolean tokenUpdated;
    public boolean maintenance_break;
    public boolean login;
    public boolean sign_up;
    public String last_date;
    public List<data> data;
    public Oauth oauth;
    public int errorCode;
    public String errorMessage;

    /**
     * Non-static inner classes, so each instance is tied to an enclosing ResponseContactList.
     */
    public class data {
        public String contact_id;
        public String device_contact_id;
        public List<String> contact_numbers;
        public List<String> contact_email_id;
        public List<String> server_id;
        public String contact_name;
    }

    public class Oauth {
        public String access_token;
        public String scope;
        public String refresh_token;
    }

}
