package com.selrobex.starrtcsdk.socket;

/**
 * Turns the error key of a failed or error event into the string given to listeners.
 */
public class StarErrorCode {
    /**
     * No key table ships with this part of the SDK, so a key is passed on as it came.
     */
    public static String getErrorCode(String errorKey) {
        // A null key comes back as null, so listeners may receive null.
        return errorKey;
    }
}
