package com.talrevik.LFapp.util;

/**
 * The logged-in user: the phone number set at login.
 */
public class UserConstant {
    /**
     * Empty until login sets it; shared by the whole process.
     */
    public static String USER_PHONE = "";
}
