/*
 * Holds one notification: its ids, sender, card image URLs, date, flags, category data and reply
 * text. Nearly every field is a string with a getter and setter and no checks or conversion, so
 * callers parse any numbers or flags themselves. Six public constants give a table name and five
 * key names for code that stores these records. There are two exceptions: isSelected is a public
 * Boolean, and special is a primitive boolean.
 */
package com.syladex.saydilse.data;

public class NotificationData {

    /**
     * Only nt_id, nt_user_id, nt_sender_id, nt_download_flag and nt_read_flag have a key constant.
     * The other fields have none in this class.
     */
    public static final String TABLE_NOTIFICATION = "tbl_notification";
    public static final String NT_ID = "nt_id";
    public static final String NT_USER_ID = "nt_user_id";
    public static final String NT_SENDER_ID = "nt_sender_id";
    public static final String NT_DOWNLOAD_FLAG = "nt_download_flag";
    public static final String NT_READ_FLAG = "nt_read_flag";
    private String nt_id;
    private String nt_user_id;
    private String nt_sender_id;
    private String nt_sender_name;
    private String nt_share_id;
    private String nt_card_url;
    private String nt_thumb_card_url;
    private String nt_date;
    private String nt_read_flag;
    private String nt_download_flag;
    private String nt_notification_id;
    private String nt_notification_display_count;
    /**
     * This field is public and can be set directly, bypassing setSelected. As a Boolean it starts
     * as null, and unboxing it before it is set throws a NullPointerException.
     */
    public Boolean isSelected;
    private String nt_thank_you_name;
    /**
     * As a primitive, this defaults to false until setSpecial is called.
     */
    private boolean special;
    private String nt_sub_category_id;
    private String nt_sub_category_name;
    /**
     * This is kept separate from nt_thank_you_name, and each has its own getter and setter.
     */
    private String nt_thank_you;
    private String main_cat_id;
    private String main_cat_name;
    private String main_cat_image;
    private String reply;
    private String nt_notification_card_orientation;
    private String nt_notification_sds_card;

    public String getNt_notification_card_orientation() {
        return nt_notification_card_orientation;
    }

    public void setNt_notification_card_orientation(String nt_notification_card_orientation) {
        this.nt_notification_card_orientation = nt_notification_card_orientation;
    }

    public String getNt_notification_sds_card() {
        return nt_notification_sds_card;
    }

    public void setNt_notification_sds_card(String nt_notification_sds_card) {
        this.nt_notification_sds_card = nt_notification_sds_card;
    }

    public String getMain_cat_id() {
        return main_cat_id;
    }

    /**
     * This setter and the other category, reply and thank-you setters return this for chaining.
     * The remaining setters return void, so a chain must end before one of them.
     */
    public NotificationData setMain_cat_id(String main_cat_id) {
        this.main_cat_id = main_cat_id;
        return this;
    }

    public String getMain_cat_name() {
        return main_cat_name;
    }

    public NotificationData setMain_cat_name(String main_cat_name) {
        this.main_cat_name = main_cat_name;
        return this;
    }

    public String getMain_cat_image() {
        return main_cat_image;
    }

    public NotificationData setMain_cat_image(String main_cat_image) {
        this.main_cat_image = main_cat_image;
        return this;
    }

    public String getReply() {
        return reply;
    }

    public NotificationData setReply(String reply) {
        this.reply = reply;
        return this;
    }

    public String getNt_sub_category_id() {
        return nt_sub_category_id;
    }

    public NotificationData setNt_sub_category_id(String nt_sub_category_id) {
        this.nt_sub_category_id = nt_sub_category_id;
        return this;
    }

    public String getNt_sub_category_name() {
        return nt_sub_category_name;
    }

    public NotificationData setNt_sub_category_name(String nt_sub_category_name) {
        this.nt_sub_category_name = nt_sub_category_name;
        return this;
    }

    public String getNt_thank_you() {
        return nt_thank_you;
    }

    public NotificationData setNt_thank_you(String nt_thank_you) {
        this.nt_thank_you = nt_thank_you;
        return this;
    }

    public String getNt_id() {
        return nt_id;
    }

    public void setNt_id(String nt_id) {
        this.nt_id = nt_id;
    }

    public String getNt_user_id() {
        return nt_user_id;
    }

    public void setNt_user_id(String nt_user_id) {
        this.nt_user_id = nt_user_id;
    }

    public String getNt_sender_id() {
        return nt_sender_id;
    }

    public void setNt_sender_id(String nt_sender_id) {
        this.nt_sender_id = nt_sender_id;
    }

    public String getNt_sender_name() {
        return nt_sender_name;
    }

    public void setNt_sender_name(String nt_sender_name) {
        this.nt_sender_name = nt_sender_name;
    }

    public String getNt_share_id() {
        return nt_share_id;
    }

    public void setNt_share_id(String nt_share_id) {
        this.nt_share_id = nt_share_id;
    }

    public String getNt_card_url() {
        return nt_card_url;
    }

    public void setNt_card_url(String nt_card_url) {
        this.nt_card_url = nt_card_url;
    }

    public String getNt_thumb_card_url() {
        return nt_thumb_card_url;
    }

    public void setNt_thumb_card_url(String nt_thumb_card_url) {
        this.nt_thumb_card_url = nt_thumb_card_url;
    }

    public String getNt_date() {
        return nt_date;
    }

    public void setNt_date(String nt_date) {
        this.nt_date = nt_date;
    }

    public String getNt_read_flag() {
        return nt_read_flag;
    }

    /**
     * The flag is stored as text, so callers compare strings rather than booleans.
     */
    public void setNt_read_flag(String nt_read_flag) {
        this.nt_read_flag = nt_read_flag;
    }

    public String getNt_download_flag() {
        return nt_download_flag;
    }

    public void setNt_download_flag(String nt_download_flag) {
        this.nt_download_flag = nt_download_flag;
    }

    public String getNt_thank_you_name() {
        return nt_thank_you_name;
    }

    public void setNt_thank_you_name(String nt_thank_you_name) {
        this.nt_thank_you_name = nt_thank_you_name;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public String getNt_notification_id() {
        return nt_notification_id;
    }

    public void setNt_notification_id(String nt_notification_id) {
        this.nt_notification_id = nt_notification_id;
    }

    public String getNt_notification_display_count() {
        return nt_notification_display_count;
    }

    /**
     * The count is kept as a string, so it must be parsed before any arithmetic, and a non-numeric
     * value fails only there.
     */
    public void setNt_notification_display_count(String nt_notification_display_count) {
        this.nt_notification_display_count = nt_notification_display_count;
    }
}
