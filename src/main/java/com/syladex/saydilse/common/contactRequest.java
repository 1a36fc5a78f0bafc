package com.syladex.saydilse.common;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body of export_contacts (ApiList.contactlist), written by Gson:
 * {"contacts": {"data": [{"contact_name", "device_contact_id", "contact_numbers": [..]}, ..],
 * "device_id", "user_id", "time_zone"}, "access_token", "scope", "refresh_token"}.
 * Gson leaves out null fields.
 */
public class contactRequest {

    public contacts contacts;
    public String access_token;
    public String scope;
    public String refresh_token;

    public static class contacts {
        public List<data> data = new ArrayList<>();
        public String device_id;
        public String user_id;
        public String time_zone;
    }

    /**
     * One phone row. contact_name_list is only the senders' duplicate-check helper and is not sent.
     */
    public static class data {
        public String contact_name;
        public String device_contact_id;
        public List<String> contact_numbers = new ArrayList<>();
        public transient List<String> contact_name_list = new ArrayList<>();
    }
}
