/*
 * Holds one saved card record as plain string fields plus a selection flag, with a getter and
 * setter per field and no logic between them. Being Serializable, a whole instance, including the
 * selection flag, can be passed through Java serialization, for example between Android
 * components. Every value, including flags and dates, is kept as the raw string it was given;
 * nothing here parses, validates or converts it.
 */
package com.syladex.saydilse.data;

import java.io.Serializable;

public class Saved_card implements Serializable{

  /**
   * Public key string that matches the ca_user_id field's name, offered to callers that look this
   * value up by key; nothing in this class reads it.
   */
  public static final String CA_USER_ID = "ca_user_id";


  /**
   * Every card field stays null until its setter runs, so callers must handle null from any getter
   * read before the matching set.
   */
  private String ca_id;
  private String ca_user_id;
  private String ca_type;
  private String ca_card_id;
  private String ca_scheduled_date;
  private String ca_created_date;
  private String ca_image_path;
  private String ca_image_url;
  private String ca_margin;
  private String ca_thumb_verient;
  private String ca_hex;
  private String ca_orientation;
  private String ca_card_hex;
  private String ca_editor_type;
  /**
   * UI selection state rather than card data; it starts false and, not being transient, is written
   * out with the other fields when serialized.
   */
  private boolean isSelected;
  private String ca_verient;
  private String ca_is_broadcast;
  private String ca_thumb_url;
  private String ca_user_ids;
  private String ca_seen_data;
  private String ca_sent_time;
  private String ca_is_seen;
  private String ca_sch_card_name;
  private String ca_subcat_id;
  private String ca_card_name;

  private String ca_subcat_name;
  private String ca_card_cat_id;
  private String ca_card_cat_name;

  public String getCa_user_ids() {
    return ca_user_ids;
  }

  public void setCa_user_ids(String ca_user_ids) {
    this.ca_user_ids = ca_user_ids;
  }

  public String getCa_is_broadcast() {
    return ca_is_broadcast;
  }

  public void setCa_is_broadcast(String ca_is_broadcast) {
    this.ca_is_broadcast = ca_is_broadcast;
  }

  public String getCa_is_seen() {
    return ca_is_seen;
  }

  public void setCa_is_seen(String ca_is_seen) {
    this.ca_is_seen = ca_is_seen;
  }

  public String getCa_seen_data() {
    return ca_seen_data;
  }

  public void setCa_seen_data(String ca_seen_data) {
    this.ca_seen_data = ca_seen_data;
  }

  public String getCa_subcat_id() {
    return ca_subcat_id;
  }

  public void setCa_subcat_id(String ca_subcat_id) {
    this.ca_subcat_id = ca_subcat_id;
  }

  public String getCa_sent_time() {
    return ca_sent_time;
  }

  public void setCa_sent_time(String ca_sent_time) {
    this.ca_sent_time = ca_sent_time;
  }

  public String getCa_subcat_name() {
    return ca_subcat_name;
  }

  public void setCa_subcat_name(String ca_subcat_name) {
    this.ca_subcat_name = ca_subcat_name;
  }

  public String getCa_card_cat_id() {
    return ca_card_cat_id;
  }

  public void setCa_card_cat_id(String ca_card_cat_id) {
    this.ca_card_cat_id = ca_card_cat_id;
  }


  public String getCa_card_cat_name() {
    return ca_card_cat_name;
  }

  public void setCa_card_cat_name(String ca_card_cat_name) {
    this.ca_card_cat_name = ca_card_cat_name;
  }

  public String getCa_card_name() {
    return ca_card_name;
  }

  /**
   * Unlike most setters here, this one returns this so calls can be chained, e.g. new
   * Saved_card().setCa_card_name(name) still yields the card.
   */
  public Saved_card setCa_card_name(String ca_card_name) {
    this.ca_card_name = ca_card_name;
    return this;
  }

  public String getCa_id() {
    return ca_id;
  }

  public void setCa_id(String ca_id) {
    this.ca_id = ca_id;
  }

  public String getCa_user_id() {
    return ca_user_id;
  }

  public void setCa_user_id(String ca_user_id) {
    this.ca_user_id = ca_user_id;
  }

  public String getCa_type() {
    return ca_type;
  }

  public void setCa_type(String ca_type) {
    this.ca_type = ca_type;
  }

  public String getCa_card_id() {
    return ca_card_id;
  }

  public void setCa_card_id(String ca_card_id) {
    this.ca_card_id = ca_card_id;
  }

  public String getCa_scheduled_date() {
    return ca_scheduled_date;
  }

  public void setCa_scheduled_date(String ca_scheduled_date) {
    this.ca_scheduled_date = ca_scheduled_date;
  }

  public String getCa_created_date() {
    return ca_created_date;
  }

  public void setCa_created_date(String ca_created_date) {
    this.ca_created_date = ca_created_date;
  }

  public String getCa_image_path() {
    return ca_image_path;
  }

  public void setCa_image_path(String ca_image_path) {
    this.ca_image_path = ca_image_path;
  }
  /**
   * Reads the ca_thumb_url field; this accessor pair is named differently from the field it backs.
   */
  public String getCa_image_thumb_url() {
    return ca_thumb_url;
  }

  public void setCa_image_thumb_url(String ca_thumb_path) {
    this.ca_thumb_url = ca_thumb_path;
  }

  public String getCa_image_url() {
    return ca_image_url;
  }

  public void setCa_image_url(String ca_image_url) {
    this.ca_image_url = ca_image_url;
  }

  public String getCa_hex() {
    return ca_hex;
  }

  public void setCa_hex(String caHex) {
    this.ca_hex = caHex;
  }

  public String getCa_orientation() {
    return ca_orientation;
  }

  /**
   * Writes ca_orientation, the same field getCa_orientation returns, though the setter's name adds
   * image.
   */
  public void setCa_image_orientation(String ca_orientation) {
    this.ca_orientation = ca_orientation;
  }

  public String getCa_margin() {
    return ca_margin;
  }

  /**
   * Stores the value into ca_margin unchanged; the parameter name differs from the field.
   */
  public void setCa_margin(String ca_image_Margin) {
    this.ca_margin = ca_image_Margin;
  }

  /**
   * Backs the ca_editor_type field; the accessor name uses camel case while the field uses
   * underscores.
   */
  public String getCa_editorType() {
    return ca_editor_type;
  }

  public void setCa_editorType(String ca_editor_type) {
    this.ca_editor_type = ca_editor_type;
  }

  public String getCa_verient() {
    return ca_verient;
  }

  public void setCa_verient(String ca_verient) {
    this.ca_verient = ca_verient;
  }
  public String getCa_thumb_verient() {
    return ca_thumb_verient;
  }

  public void setCa_thumb_verient(String ca_thumb_verient) {
    this.ca_thumb_verient = ca_thumb_verient;
  }

  public void setCa_sch_card_name(String ca_sch_card_name) {
    this.ca_sch_card_name = ca_sch_card_name;
  }

  public String getCa_sch_card_name() {
    return ca_sch_card_name;
  }
  /**
   * Autoboxes the primitive flag, so this never returns null and gives false when the flag was
   * never set.
   */
  public Boolean getSelected() {
    return isSelected;
  }

  /**
   * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
   */
  public void setSelected(Boolean selected) {
    isSelected = selected;
  }

  public String getCa_card_hex() {
    return ca_card_hex;
  }

  public void setCa_card_hex(String ca_card_hex) {
    this.ca_card_hex = ca_card_hex;
  }
}
