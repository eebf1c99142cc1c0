/*
 * Stand-in for Account Kit's login configuration: the phone number the login starts with. The
 * stand-in only does phone login with a code, so the login and response types are not kept.
 */
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.accountkit.PhoneNumber;

/**
 * Keeps only the default country code and the initial phone number, the two values it parcels,
 * while Account Kit's configuration carries more settings.
 */
public class AccountKitConfiguration implements Parcelable {

    private final String defaultCountryCode;
    private final PhoneNumber initialPhoneNumber;

    AccountKitConfiguration(String defaultCountryCode, PhoneNumber initialPhoneNumber) {
        this.defaultCountryCode = defaultCountryCode;
        this.initialPhoneNumber = initialPhoneNumber;
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public PhoneNumber getInitialPhoneNumber() {
        return initialPhoneNumber;
    }

    public static class AccountKitConfigurationBuilder {

        private String defaultCountryCode;
        private PhoneNumber initialPhoneNumber;

        /**
         * Both arguments are dropped in this stub, while Account Kit keeps the login type and
         * response type in the configuration.
         */
        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String countryCode) {
            this.defaultCountryCode = countryCode;
            return this;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber phoneNumber) {
            this.initialPhoneNumber = phoneNumber;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(defaultCountryCode, initialPhoneNumber);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultCountryCode);
        dest.writeInt(initialPhoneNumber == null ? 0 : 1);
        if (initialPhoneNumber != null) {
            dest.writeString(initialPhoneNumber.getCountryCode());
            dest.writeString(initialPhoneNumber.getPhoneNumber());
            dest.writeString(initialPhoneNumber.getCountryCodeIso());
        }
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel in) {
            String defaultCountryCode = in.readString();
            PhoneNumber phone = in.readInt() == 0 ? null
                    : new PhoneNumber(in.readString(), in.readString(), in.readString());
            return new AccountKitConfiguration(defaultCountryCode, phone);
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };
}
