package com.syladex.saydilse.data;

/**
 * One row of the country picker: the country's name and its dial code without "+", e.g. "India"
 * and "91".
 */
public class CountryList {

    private String country_name;
    private String country_code;

    public CountryList(String country_name, String country_code) {
        this.country_name = country_name;
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }
}
