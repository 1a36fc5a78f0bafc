/*
 * Plain holder for a broadcast entry's id, name and user id plus a selection flag, filled through
 * one of three constructors or the setters.
 */
package com.syladex.saydilse.data;

public class Broadcast  {
    private String br_id;

    private String br_name;
    private String br_user_id;
    /**
     * Boxed Boolean that stays null unless the one-argument constructor or setSelected sets it, so
     * unboxing getSelected() unchecked can throw.
     */
    private Boolean isSelected;

    public Broadcast() {
    }

    public Broadcast(String br_id, String br_name, String br_user_id) {
        this.br_id = br_id;
        this.br_name= br_name;
        this.br_user_id = br_user_id;
    }

    public Broadcast(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getBr_id() {
        return br_id;
    }

    public void setBr_id(String br_id) {
        this.br_id = br_id;
    }



    public String getBr_name() {
        return br_name;
    }

    public void setBr_name(String br_name) {
        this.br_name = br_name;
    }

    public String getBr_user_id() {
        return br_user_id;
    }

    public void setBr_user_id(String br_user_id) {
        this.br_user_id = br_user_id;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
