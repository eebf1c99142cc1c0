/*
 * Stand-in for Account Kit's PhoneNumber: country code, national number and country ISO code.
 */
package com.facebook.accountkit;

/**
 * Unlike Account Kit's PhoneNumber, not Parcelable; the configuration parcels its fields.
 */
public class PhoneNumber {

    private final String countryCode;
    private final String phoneNumber;
    private final String countryCodeIso;

    public PhoneNumber(String countryCode, String phoneNumber, String countryCodeIso) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.countryCodeIso = countryCodeIso;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryCodeIso() {
        return countryCodeIso;
    }
}
