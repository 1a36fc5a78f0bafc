package com.syladex.saydilse.data;

/**
 * One phone-book row (a phone number or an e-mail address) as read from the device's contacts.
 */
public class ContactRequest {

    private String contact_id;
    private String contact_name;
    private String contact_number;
    private String contact_email;
    private String contact_type;
    private String phonebook_id;

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    /**
     * The row's MIME type: a phone or an e-mail item.
     */
    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    /**
     * The phone-book data row's _ID.
     */
    public String getPhonebook_id() {
        return phonebook_id;
    }

    public void setPhonebook_id(String phonebook_id) {
        this.phonebook_id = phonebook_id;
    }
}
