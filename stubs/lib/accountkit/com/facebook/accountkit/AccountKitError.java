/*
 * Stand-in for Account Kit's login error. The stand-in's only error is a login started without a
 * phone number.
 */
package com.facebook.accountkit;

public class AccountKitError {

    public enum Type {
        ARGUMENT_ERROR("Falta el número de teléfono");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
