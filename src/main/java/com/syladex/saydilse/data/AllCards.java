/*
 * Holds one card record, built field by field, from a Parcel, or from a JSON object whose keys are
 * the string constants below. The JSON constructor puts a caller-supplied base string in front of
 * the card image, thumbnail and variants paths, and takes colour and margin values from its own
 * arguments rather than from the JSON. Getters and setters then expose each field. Some setters
 * return the instance so calls can be chained; the others return nothing.
 */
package com.syladex.saydilse.data;

import android.os.Parcel;

import java.io.Serializable;

import org.json.JSONObject;

public class AllCards implements Serializable {

    private static final String CAT_NAME_SEARCH = "main_category_name" ;
    private static final String SUB_CAT_ID = "sub_category_id";
    private static final String SUB_CAT_NAME = "sub_category_name";
    private String cat_name_search;

    /**
     * Defaults to false and no constructor touches it, so only setCat_dwnld_flag changes it.
     */
    private boolean cat_dwnld_flag = false;

    public boolean isCat_dwnld_flag() {
        return cat_dwnld_flag;
    }

    public void setCat_dwnld_flag(boolean cat_dwnld_flag) {
        this.cat_dwnld_flag = cat_dwnld_flag;
    }

    private static final String CARD_ID = "card_id";
    private static final String CARD_ORIANTATION = "card_orientation";
    private static final String CARD_NAME = "card_name";
    private static final String CARD_URL = "card_url";
    private static final String CARD_THUMB_URL = "card_thumb_url";
    private static final String CARD_MARGINS = "margin";
    private static final String CARD_VERIANTS = "variants";
    private static final String CARD_THUMB_VERIANTS = "variants_thumb";
    private static final String CARD_EDITOR_TYPE = "editor_type";
    private static final String CARD_THEME_HEX = "hex";
    private static final String CARD_THEME_RGB = "rgb";

    private String card_id;
    private String car_oriantation;
    private String card_name;
    private String card_url;
    private String card_thumb_url;
    private String margin;
    private String varients;
    private String thumb_varients;
    private String sub_category_name;
    private String sub_category_id;

    private String editor_type;
    private String hex;
    private String rgb;
    /**
     * Kept as text, not a boolean; the JSON constructor sets it to the string "False".
     */
    private String card_liked;

    /**
     * Reads twelve strings in a fixed order, which must match the order they were written in,
     * since Parcel values carry no names. Sub-category and search fields are not read here and
     * stay null.
     */
    protected AllCards(Parcel in) {
        card_id = in.readString();
        car_oriantation = in.readString();
        card_name = in.readString();
        card_url = in.readString();
        card_thumb_url = in.readString();
        editor_type = in.readString();
        margin = in.readString();
        varients = in.readString();
        thumb_varients = in.readString();
        hex = in.readString();
        rgb = in.readString();
        card_liked = in.readString();
    }

    /**
     * Stores each argument as given, with no base prefix added to URLs or variants as the JSON
     * constructor does. sub_category_id and cat_name_search are not set here.
     */
    public AllCards(String card_id, String sub_category_name, String card_oriantation, String card_name, String card_url, String card_thumb_url, String editor_type, String margin, String varients, String thumb_varients, String hex, String rgb, String card_liked) {
        this.card_id = card_id;
        this.sub_category_name = sub_category_name;
        this.car_oriantation = card_oriantation;
        this.card_name = card_name;
        this.card_url = card_url;
        this.card_thumb_url = card_thumb_url;
        this.editor_type = editor_type;
        this.margin = margin;
        this.varients = varients;
        this.thumb_varients = thumb_varients;
        this.hex = hex;
        this.rgb = rgb;
        this.card_liked = card_liked;
        // Each of these writes back the value just assigned above, so the fields end exactly as
        // passed in.
        setCar_oriantation(car_oriantation);
        setCard_image_variants(varients);
        setThumb_varients(thumb_varients);
        setHex(hex);
    }


    /**
     * data is a base prefix joined to the relative paths from the JSON, while hex, cardBorder and
     * rgb come straight from the caller. optString returns "" for a missing key, so an absent key
     * yields "" (or data alone for prefixed fields), not null. If jsonObject is null the first
     * call throws, the exception is printed, and every string field stays null.
     */
    public AllCards(String data, JSONObject jsonObject, String hex, String cardBorder, String rgb) {
        try {
            setCard_id(jsonObject.optString(CARD_ID));
            setCard_name(jsonObject.optString(CARD_NAME));
            setCard_url(data + jsonObject.optString(CARD_URL));
            setCard_thumb_url(data + jsonObject.optString(CARD_THUMB_URL));
            setCar_oriantation(jsonObject.optString(CARD_ORIANTATION));
            setEditorType(jsonObject.optString(CARD_EDITOR_TYPE));
            // The literal "9-9" goes between the base and the variants value, e.g. data "base/"
            // and variants "v1" give "base/9-9v1". Thumbnail variants get no prefix at all.
            setCard_image_variants(data + "9-9" + jsonObject.optString(CARD_VERIANTS));
            setThumb_varients(jsonObject.optString(CARD_THUMB_VERIANTS));

            setCard_margin(cardBorder);
            setHex(hex);
            setRgb(rgb);

            // Each card built from JSON starts as not liked, stored as the text "False".
            setCard_liked("False");
            setSub_category_name(jsonObject.optString(SUB_CAT_NAME));
            setSub_category_id(jsonObject.optString(SUB_CAT_ID));
            setCat_nameSearch(jsonObject.optString(CAT_NAME_SEARCH));

        } catch (Exception exe) {
            exe.printStackTrace();
        }

    }

    public String getCard_margin() {
        return margin;
    }

    /**
     * Returns this so calls can be chained. setCard_image_variants, setEditorType, setHex, setRgb
     * and setSub_category_id do the same, while the other setters return void.
     */
    public AllCards setCard_margin(String card_margin) {
        this.margin = card_margin;
        return this;
    }

    public String getCard_image_variants() {
        return varients;
    }

    public AllCards setCard_image_variants(String card_image_variants) {
        this.varients = card_image_variants;
        return this;
    }

    public String getThumb_varients() {
        return thumb_varients;
    }

    public void setThumb_varients(String thumb_varients) {
        this.thumb_varients = thumb_varients;
    }

    public String getEditorType() {
        return editor_type;
    }

    public AllCards setEditorType(String editor_type) {
        this.editor_type = editor_type;
        return this;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCar_oriantation() {
        return car_oriantation;
    }

    public void setCar_oriantation(String car_oriantation) {
        this.car_oriantation = car_oriantation;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_url() {
        return card_url;
    }

    public void setCard_url(String card_url) {
        this.card_url = card_url;
    }

    public String getCard_thumb_url() {
        return card_thumb_url;
    }

    public void setCard_thumb_url(String card_thumb_url) {
        this.card_thumb_url = card_thumb_url;
    }


    public String getHex() {
        return hex;
    }

    public AllCards setHex(String hex) {
        this.hex = hex;
        return this;
    }

    public String getRgb() {
        return rgb;
    }

    public AllCards setRgb(String rgb) {
        this.rgb = rgb;
        return this;
    }
    public String getCard_liked() {
        return card_liked;
    }

    public void setCard_liked(String card_liked) {
        this.card_liked = card_liked;
    }

    public String getSub_category_name() {
        return sub_category_name;
    }

    public void setSub_category_name(String sub_category_name) {
        this.sub_category_name = sub_category_name;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public AllCards setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
        return this;
    }

    /**
     * Holds the main_category_name value; the JSON constructor is the only constructor that sets
     * it.
     */
    public void setCat_nameSearch(String cat_name) {
        this.cat_name_search = cat_name;
    }

    public String getCat_NameSearch() {
        return cat_name_search;
    }

}
