/*
 * Holds one subcategory's name, id and editor type name as strings. MenuItems fills each field
 * from the JSON entry, and each setter returns this so calls can be chained.
 */
package com.syladex.saydilse.data;

public class MenuSubcategory {

    private String sub_category_name;
    private String sub_category_id;
    private String editor_type_name;

    public String getSub_category_name() {
        return sub_category_name;
    }

    public MenuSubcategory setSub_category_name(String sub_category_name) {
        this.sub_category_name = sub_category_name;
        return this;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public MenuSubcategory setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
        return this;
    }

    public String getEditor_type_name() {
        return editor_type_name;
    }

    public MenuSubcategory setEditor_type_name(String editor_type_name) {
        this.editor_type_name = editor_type_name;
        return this;
    }
}
