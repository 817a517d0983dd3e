/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as lower-case hex, two
 * digits per byte.
 */
package com.talrevik.LFapp.view.activity.all_mine.md5mode;

import java.security.MessageDigest;

/**
 * MD5 of a password, as 32 lower-case hex digits.
 */
public class StringMD5 {
    public String StringMD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x keeps each byte's leading zero, so 16 bytes always give 32 characters: 0x0a
                // becomes "0a", not "a", and a negative byte such as -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing algorithm or charset, or a null text, surfaces as an unchecked
            // IllegalStateException, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
