/*
 * Builds a canvas entry from a JSON object's canvas_id and canvas_name, starting unselected, with
 * chainable setters for both strings and a plain selection flag.
 */
package com.syladex.saydilse.data;

import org.json.JSONObject;

public class Canvas {

    private static final String CANVAS_ID = "canvas_id";
    private static final String CANVAS_NAME = "canvas_name";

    private String canvas_id;
    private String canvas_name;

    private boolean selected;


    /**
     * optString gives "" for a missing key. A null jsonObject throws inside the try, the exception
     * is printed, and both strings stay null.
     */
    public Canvas(JSONObject jsonObject) {
        try {

            setCanvas_id(jsonObject.optString(CANVAS_ID));
            setCanvas_name(jsonObject.optString(CANVAS_NAME));
            setSelected(false);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    public String getCanvas_id() {
        return canvas_id;
    }

    public Canvas setCanvas_id(String canvas_id) {
        this.canvas_id = canvas_id;
        return this;
    }

    public String getCanvas_name() {
        return canvas_name;
    }

    public Canvas setCanvas_name(String canvas_name) {
        this.canvas_name = canvas_name;
        return this;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
