/*
 * Keeps values in one private SharedPreferences file reached through App.context, so callers pass
 * no Context. put stores booleans and ints as such and everything else as String.valueOf text, and
 * the typed getters read them back by key. saveObject and readObject add Java serialization on
 * top: the object's bytes become Base64 text stored with put and decoded again on read.
 */
package com.talrevik.LFapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.talrevik.LFapp.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * App-wide preferences on the application context; objects are stored serialized.
 */
public class PrefUtility {
    private static SharedPreferences prefs() {
        return App.context.getSharedPreferences("PrefUtility", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after sees the new value.
        editor.apply();
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void del(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void saveObject(String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The object and everything it references must be Serializable, or writeObject throws
            // and the catch leaves the stored key unchanged.
            out.writeObject(object);
            out.close();
            put(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object readObject(String key) {
        String text = get(key, null);
        if (text == null) {
            return null;
        }
        try {
            // This returns null when the key is absent or the text can't be decoded back into an
            // object; callers cast the result themselves.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
