/*
 * Plain holder for one contact: name, phone and email text, user id, local and server ids, a sync
 * flag, a version, a last timestamp and a selection flag. Several constructors fill different
 * subsets of these fields and leave the rest null, or 0 for ct_app_contact_id. Every field also
 * has a getter and setter, and setCheak returns the instance for chaining.
 */
package com.syladex.saydilse.data;

public class Contacts  {


    private String ct_id;
    private String ct_user_id;
    private String ct_name;

    /**
     * Filled only through setCheak; no constructor sets it.
     */
    private  String cheak;
    private  String ct_phones;
    private  String ct_emails;
    private String ct_sync_flag;
    private String ct_server_id;
    private String ct_contact_id;
    /**
     * A primitive int, so it reads 0 whenever the constructor used does not set it.
     */
    private int ct_app_contact_id;
    private String ct_version;
    private String ct_last_time_stamp;
    /**
     * Boxed, and null unless the Boolean constructor or setSelected sets it.
     */
    private Boolean isSelected;

    public Contacts() {
    }

    /**
     * Leaves ct_id and all sync, server and version fields null.
     */
    public Contacts(String ct_user_id, String ct_name, String ct_phones, String ct_emails) {
        this.ct_user_id = ct_user_id;
        this.ct_name = ct_name;
        this.ct_phones = ct_phones;
        this.ct_emails = ct_emails;
    }

    public Contacts(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Contacts(String ct_id, String ct_user_id, String ct_name, String ct_phones, String ct_emails) {
        this.ct_id = ct_id;
        this.ct_user_id = ct_user_id;
        this.ct_name = ct_name;
        this.ct_phones = ct_phones;
        this.ct_emails = ct_emails;
    }


    /**
     * Takes ct_sync_flag before ct_server_id, while the ten-argument constructor below takes them
     * in the opposite order. Because both are Strings, the compiler cannot tell a swapped pair
     * apart.
     */
    public Contacts(String ct_id, String ct_user_id, String ct_name, String ct_phones, String ct_emails, String ct_sync_flag, String ct_server_id, String ct_contact_id) {
        this.ct_id = ct_id;
        this.ct_user_id = ct_user_id;
        this.ct_name = ct_name;
        this.ct_phones = ct_phones;
        this.ct_emails = ct_emails;
        this.ct_sync_flag = ct_sync_flag;
        this.ct_server_id = ct_server_id;
        this.ct_contact_id = ct_contact_id;
    }

    /**
     * Parameter order here is server id, then sync flag, the reverse of the eight-argument
     * constructor above.
     */
    public Contacts(String ct_id, String ct_user_id, String ct_name, String ct_phones, String ct_emails, String ct_server_id, String ct_sync_flag, String ct_contact_id, int ct_app_contact_id, String ct_version) {
        this.ct_id = ct_id;
        this.ct_user_id = ct_user_id;
        this.ct_name = ct_name;
        this.ct_phones = ct_phones;
        this.ct_emails = ct_emails;
        this.ct_sync_flag = ct_sync_flag;
        this.ct_server_id = ct_server_id;
        this.ct_contact_id = ct_contact_id;
        this.ct_app_contact_id = ct_app_contact_id;
        this.ct_version = ct_version;
    }

    /**
     * Parameters start with ct_emails and put ct_id, ct_user_id, ct_name and ct_phones last, so
     * callers must follow this order and not the one used by the other constructors. This is the
     * only constructor that sets ct_last_time_stamp.
     */
    public Contacts(String ct_emails, String ct_sync_flag, String ct_server_id, String ct_contact_id, int ct_app_contact_id, String ct_version, String ct_last_time_stamp, String ct_id, String ct_user_id, String ct_name, String ct_phones) {
        this.ct_id = ct_id;
        this.ct_user_id = ct_user_id;
        this.ct_name = ct_name;
        this.ct_phones = ct_phones;
        this.ct_emails = ct_emails;
        this.ct_sync_flag = ct_sync_flag;
        this.ct_server_id = ct_server_id;
        this.ct_contact_id = ct_contact_id;
        this.ct_app_contact_id = ct_app_contact_id;
        this.ct_version = ct_version;
        this.ct_last_time_stamp = ct_last_time_stamp;
    }

    public String getCt_id() {
        return ct_id;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

    public String getCt_user_id() {
        return ct_user_id;
    }

    public void setCt_user_id(String ct_user_id) {
        this.ct_user_id = ct_user_id;
    }

    public String getCt_name() {
        return ct_name;
    }

    public void setCt_name(String ct_name) {
        this.ct_name = ct_name;
    }

    public String getCt_phones() {
        return ct_phones;
    }

    public void setCt_phones(String ct_phones) {
        this.ct_phones = ct_phones;
    }

    public String getCt_emails() {
        return ct_emails;
    }

    public void setCt_emails(String ct_emails) {
        this.ct_emails = ct_emails;
    }

    public String getCt_sync_flag() {
        return ct_sync_flag;
    }

    public void setCt_sync_flag(String ct_sync_flag) {
        this.ct_sync_flag = ct_sync_flag;
    }

    public String getCt_server_id() {
        return ct_server_id;
    }

    public void setCt_server_id(String ct_server_id) {
        this.ct_server_id = ct_server_id;
    }

    public String getCt_contact_id() {
        return ct_contact_id;
    }

    public void setCt_contact_id(String ct_contact_id) {
        this.ct_contact_id = ct_contact_id;
    }

    public int getCt_app_contact_id() {
        return ct_app_contact_id;
    }

    public void setCt_app_contact_id(int ct_app_contact_id) {
        this.ct_app_contact_id = ct_app_contact_id;
    }

    public String getCt_version() {
        return ct_version;
    }

    public void setCt_version(String ct_version) {
        this.ct_version = ct_version;
    }

    public String getCt_last_time_stamp() {
        return ct_last_time_stamp;
    }

    public void setCt_last_time_stamp(String ct_last_time_stamp) {
        this.ct_last_time_stamp = ct_last_time_stamp;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getCheak() {
        return cheak;
    }

    public Contacts setCheak(String cheak) {
        this.cheak = cheak;
        return this;
    }
}
