/*
 * Stand-in for Account Kit's login result, returned by the stand-in AccountKitActivity: an
 * authorization code, a cancel, or an error. No access token is ever given (code login).
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike Account Kit, where the login result is an interface and getAccessToken gives an
 * AccessToken object, this stub is a plain class whose getAccessToken always gives a null String.
 */
public class AccountKitLoginResult implements Parcelable {

    private final String authorizationCode;
    private final boolean cancelled;
    private final AccountKitError error;

    public AccountKitLoginResult(String authorizationCode, boolean cancelled, AccountKitError error) {
        this.authorizationCode = authorizationCode;
        this.cancelled = cancelled;
        this.error = error;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    public AccountKitError getError() {
        return error;
    }

    public String getAccessToken() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorizationCode);
        dest.writeInt(cancelled ? 1 : 0);
        dest.writeInt(error == null ? -1 : error.getErrorType().ordinal());
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String code = in.readString();
            boolean cancelled = in.readInt() == 1;
            int type = in.readInt();
            return new AccountKitLoginResult(code, cancelled,
                    type < 0 ? null : new AccountKitError(AccountKitError.Type.values()[type]));
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
