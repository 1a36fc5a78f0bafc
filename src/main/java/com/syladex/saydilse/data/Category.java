/*
 * Parses one category entry from a JSON object into plain fields. These are its name with HTML
 * turned into text, a background image path prefixed with a caller-supplied base, a colour, ids,
 * the sub-category, the editor type and a display name. A favourite count and an image resource id
 * are never read from JSON and change only through their setters.
 */
package com.syladex.saydilse.data;

import android.text.Html;

import org.json.JSONObject;

public class Category {

    private static final String CAT_NAME = "main_category_name";
    private static final String CAT_IMAGE = "main_category_bg_image";
    private static final String CAT_ID = "main_category_id";
    private static final String CAT_SUB_CAT_NAME = "sub_category_name";
    private static final String CAT_SUB_CAT_ID = "sub_category_id";
    /**
     * The editor type key here is editor_type_name, not the editor_type key that AllCards reads.
     */
    private static final String CAT_EDITOR_TYPE = "editor_type_name";
    private static final String CAT_COLOR = "main_category_bg_color";
    private static final String CAT_DISPLAY_NAME = "display_name";

    private String cat_name;
    private String cat_image;
    /**
     * Defaults to 0; the constructor never sets it.
     */
    private int cat_fav_count;

    private String main_category_id;
    private String sub_cat_id;
    private String sub_cat_name;
    private String cat_bg_color;
    private String editor_type;
    private String display_name;

    public int getCat_image_resource() {
        return cat_image_resource;
    }

    public void setCat_image_resource(int cat_image_resource) {
        this.cat_image_resource = cat_image_resource;
    }

    /**
     * An int that stays 0 until setCat_image_resource is called.
     */
    private int cat_image_resource;


    /**
     * data is a base prefix, and missing keys give "" through optString. Any exception, such as
     * from a null jsonObject, is printed and leaves the fields already set in place while the rest
     * stay null.
     */
    public Category(String data, JSONObject jsonObject) {
        try {
            // Trimmed, then HTML entities and tags become plain text, e.g. "A &amp; B" becomes "A
            // & B".
            setCat_name(Html.fromHtml(jsonObject.optString(CAT_NAME).trim()).toString());
            // Only the JSON value is trimmed, not data, e.g. data "img/" and " a.png " give
            // "img/a.png".
            setCat_image(data + jsonObject.optString(CAT_IMAGE).trim());
            setCatColor(jsonObject.optString(CAT_COLOR));
            setCatId(jsonObject.optString(CAT_ID));
            setSubCatId(jsonObject.optString(CAT_SUB_CAT_ID));
            setSubCatName(jsonObject.optString(CAT_SUB_CAT_NAME));
            setEditor_type(jsonObject.optString(CAT_EDITOR_TYPE));
            setDisplay_name(jsonObject.optString(CAT_DISPLAY_NAME));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_image() {
        return cat_image;
    }

    public void setCat_image(String cat_image) {
        this.cat_image = cat_image;
    }

    public int getCat_fav_count() {
        return cat_fav_count;
    }

    public void setCat_fav_count(int cat_fav_count) {
        this.cat_fav_count = cat_fav_count;
    }

    public String getCatId() {
        return main_category_id;
    }

    public void setCatId(String cat_id) {
        this.main_category_id = cat_id;
    }

    public String getCat_bg_color() {
        return cat_bg_color;
    }

    public void setCatColor(String cat_color) {
        this.cat_bg_color = cat_color;
    }

    public String getSubCatId() {
        return sub_cat_id;
    }

    public void setSubCatId(String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public String getSubCatName() {
        return sub_cat_name;
    }

    public void setSubCatName(String sub_cat_name) {
        this.sub_cat_name = sub_cat_name;
    }

    public String getEditor_type() {
        return editor_type;
    }

    public void setEditor_type(String editor_type) {
        this.editor_type = editor_type;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }
}
