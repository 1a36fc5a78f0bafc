/*
 * Builds one menu category from a JSON object: its name, id and background image, plus a list of
 * subcategories read from the "sub_category" array. Each array entry becomes a MenuSubcategory.
 * All reading happens once in the constructor, and the setters can replace any value afterwards.
 * Missing keys come back from optString as empty strings, not null.
 */
package com.syladex.saydilse.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItems {

    private static final String CAT_IMAGE = "main_category_bg_image";
    private static final String CAT_ID = "main_category_id";
    private static final String CAT_NAME = "main_category_name";
    private ArrayList<MenuSubcategory> sub_category;
    private String cat_name;
    private String cat_id;
    private String cat_image;

    public MenuItems(JSONObject jsonObject) {
        setCat_name(jsonObject.optString(CAT_NAME));
        setCat_id(jsonObject.optString(CAT_ID));
        setCat_image(jsonObject.optString(CAT_IMAGE));

        // A missing or non-array "sub_category" is replaced by an empty array, so getSubCategories
        // returns an empty list rather than null.
        JSONArray jsonArray = jsonObject.optJSONArray("sub_category");
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }

        ArrayList<MenuSubcategory> subcategory = new ArrayList<>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An entry that is not a JSON object fails this cast and the empty catch skips it,
                // so the list can be shorter than the array: three entries with one plain string
                // give two subcategories.
                JSONObject subCatObj = (JSONObject) jsonArray.get(i);
                MenuSubcategory sc = new MenuSubcategory();
                sc.setSub_category_id(subCatObj.optString("sub_category_id"));
                sc.setSub_category_name(subCatObj.optString("sub_category_name"));
                sc.setEditor_type_name(subCatObj.optString("editor_type_name"));
                subcategory.add(sc);
            } catch (Exception e) {

            }
        }

        setSubCategories(subcategory);
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public ArrayList<MenuSubcategory> getSubCategories() {
        return sub_category;
    }

    public void setSubCategories(ArrayList<MenuSubcategory> subCategories) {
        sub_category = subCategories;
    }

    public String getCat_image() {
        return cat_image;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters here, which return void.
     */
    public MenuItems setCat_image(String cat_image) {
        this.cat_image = cat_image;
        return this;
    }
}
