/*
 * Holds a profile's image URL, name, email and birthday as strings. One constructor reads them
 * from a JSON object. toString writes them back under the same keys, so its output can be parsed
 * into a JSONObject and passed to that constructor again.
 */
package com.syladex.saydilse.data;

import org.json.JSONObject;

public class Myprofiledata {

    private static final String PROFILE_IMG = "profile_image_url";
    private static final String NAME = "name";
    private static final String EMAIL = "email";
    private static final String MY_BIRTHDAY = "birthday";
    private String profile_image_url;
    private String name;
    private String email;
    private String birthday;

    public Myprofiledata() {
    }

    /**
     * optString gives an empty string for a missing key, so a partial object still yields non-null
     * fields.
     */
    public Myprofiledata(JSONObject jObject) {
        try {
            setProfile_image_url(jObject.optString(PROFILE_IMG));
            setName(jObject.optString(NAME));
            setEmail(jObject.optString(EMAIL));
            setBirthday(jObject.optString(MY_BIRTHDAY));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * org.json drops a key whose value is null, so a null field is missing from this output. After
     * a round trip through the JSON constructor, that field becomes an empty string.
     */
    @Override
    public String toString() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put(PROFILE_IMG, getProfile_image_url());
            jObject.put(NAME, getName());
            jObject.put(EMAIL, getEmail());
            jObject.put(MY_BIRTHDAY, getBirthday());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject.toString();
    }


    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
