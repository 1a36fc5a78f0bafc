/*
 * Represents one selectable tone option parsed from JSON, holding its id, name and a selection
 * flag that starts false.
 */
package com.syladex.saydilse.data;

import org.json.JSONObject;

public class Tones {
/**
 * These two constants hold the tone_name and tone_id keys the constructor reads.
 */
private static final String TO_WHOM_NAME="tone_name";
private static final String TO_WHOM_ID="tone_id";
    private String tone_id, tone_name;
    private boolean selected;


    /**
     * Missing keys become empty strings via optString; any exception, such as from a null object,
     * is printed and swallowed, leaving the fields null.
     */
    public Tones(JSONObject object){
      try{
        setTone_id(object.optString(TO_WHOM_ID));
        setTone_name(object.optString(TO_WHOM_NAME));
        setSelected(false);
      }catch (Exception e){
        e.printStackTrace();
      }
    }

    public String getTone_id() {
        return tone_id;
    }

    public Tones setTone_id(String tone_id) {
        this.tone_id = tone_id;
        return this;
    }

    public String getTone_name() {
        return tone_name;
    }

    public Tones setTone_name(String tone_name) {
        this.tone_name = tone_name;
        return this;
    }



    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
