/*
 * Builds one subcategory entry from a JSON object, copying its name, id, editor type and theme
 * colour strings into fields read back through getters.
 */
package com.syladex.saydilse.data;

import org.json.JSONObject;

public class SubCategory {

  /**
   * Private JSON key names, used only by the constructor below.
   */
  private static final String SUB_CAT_NAME = "sub_category_name";
  private static final String SUB_CAT_ID = "sub_category_id";
  private static final String EDITOR_TYPE = "editor_type_name";
  private static final String THEME_HEX = "hex";
  private static final String THEME_RGB = "rgb";
  private String sub_category_id, sub_category_name, editor_type_name, hex, rgb;

  /**
   * Each field comes from optString, so a missing key yields an empty string rather than null or
   * an exception; a null objCategory throws NullPointerException on the first read.
   */
  public SubCategory(JSONObject objCategory) {

    setSubCategoryName(objCategory.optString(SUB_CAT_NAME));
    setSubCategoryId(objCategory.optString(SUB_CAT_ID));

    setEditorTypeName(objCategory.optString(EDITOR_TYPE));

    setHex(objCategory.optString(THEME_HEX));
    setRGB(objCategory.optString(THEME_RGB));

  }

  public String getHex() {
    return hex;
  }

  /**
   * setHex and setRGB return this for chaining, unlike the other three setters.
   */
  public SubCategory setHex(String hex) {
    this.hex = hex;
    return this;
  }

  public String getRGB() {
    return rgb;
  }

  public SubCategory setRGB(String rgb) {
    this.rgb = rgb;
    return this;
  }

  public String getEditorTypeName() {
    return editor_type_name;
  }

  public void setEditorTypeName(String editor_type_name) {
    this.editor_type_name = editor_type_name;
  }

  public String getSubCategoryId() {
    return sub_category_id;
  }

  public void setSubCategoryId(String sub_category_id) {
    this.sub_category_id = sub_category_id;
  }

  public String getSubCategoryName() {
    return sub_category_name;
  }

  public void setSubCategoryName(String sub_category_name) {
    this.sub_category_name = sub_category_name;
  }
}
