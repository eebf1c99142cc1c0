/*
 * Stand-in for Account Kit's login types; only phone login is used.
 */
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
