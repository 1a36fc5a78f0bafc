/*
 * Represents one selectable recipient option parsed from JSON, with a full image URL and a
 * selection flag that starts false.
 */
package com.syladex.saydilse.data;

import org.json.JSONObject;

public class ToWhoms {
private static final String TO_WHOM_NAME="to_whom_name";
private static final String TO_WHOM_ID="to_whom_id";
private static final String TO_WHOM_IMAGE_URL="to_whom_image_url";
    private String to_whom_id, to_whom_name, to_whom_image_url;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Any exception inside is printed and swallowed, so a null object leaves every string field
     * null instead of failing the caller.
     */
    public ToWhoms(String path, JSONObject object){
      try{
        setTo_whom_id(object.optString(TO_WHOM_ID));
        setTo_whom_name(object.optString(TO_WHOM_NAME));
        // The image key's value is appended to path by plain concatenation, so path must carry any
        // needed separator; a missing key leaves just path, and a null path yields text starting
        // with null.
        setTo_whom_image_url(path+object.optString(TO_WHOM_IMAGE_URL));
        setSelected(false);
      }catch (Exception e){
        e.printStackTrace();
      }
    }

    public String getTo_whom_id() {
        return to_whom_id;
    }

    public ToWhoms setTo_whom_id(String to_whom_id) {
        this.to_whom_id = to_whom_id;
        return this;
    }

    public String getTo_whom_name() {
        return to_whom_name;
    }

    public ToWhoms setTo_whom_name(String to_whom_name) {
        this.to_whom_name = to_whom_name;
        return this;
    }

    public String getTo_whom_image_url() {
        return to_whom_image_url;
    }

    public ToWhoms setTo_whom_image_url(String to_whom_image_url) {
        this.to_whom_image_url = to_whom_image_url;
        return this;
    }
}
