/*
 * Holds an immutable pair of a country code such as "+91" and a country name, both fixed at
 * construction.
 */
package com.velnoria.directory.country;

public class CountryModel {

    private final String countryCode;
    private final String countryname;

    public CountryModel(String countryCode, String countryname) {
        this.countryCode = countryCode;
        this.countryname = countryname;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryname() {
        return countryname;
    }
}
