/*
 * saveObject turns an object into bytes with Java serialization, bytesToHexString writes each byte
 * as two uppercase hex digits, and the text is committed under the given key. readObject reverses
 * this through hexStringToBytes and an ObjectInputStream, and deleteObject removes the key. Read
 * failures are printed and end in null, so a caller gets the same null for a missing key as for a
 * value that cannot be restored.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Stores serializable objects in the app-private "fn" preferences file as hex text.
 */
public class PreUtilsObject {
    /**
     * 描述：保存object对象
     */
    public static void saveObject(Context ctx, String key, Object obj) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("fn", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedata = sp.edit();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // obj must be Serializable; otherwise writeObject throws NotSerializableException, an
            // IOException, so the failure is logged and nothing is stored.
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            //以十六进制字符串保存
            String hexString = new String(bytesToHexString(bos.toByteArray()));
            sharedata.putString(key, hexString);
            // commit writes synchronously and returns only after the preferences file is updated.
            sharedata.commit();
            Log.e("", "保存obj成功");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }

    private static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        // src.length is only the starting capacity; the buffer grows to the two characters per
        // byte it ends up holding.
        StringBuffer hexBuffer = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255: -1 becomes 255, giving "ff"
            // and then "FF", while 10 gives "a", padded to "0A".
            String str = Integer.toHexString(src[i] & 0xFF);
            // Pads single-digit values with a leading zero to keep every byte exactly two
            // characters, which hexStringToBytes relies on.
            if (str.length() < 2) {
                hexBuffer.append(0);
            }
            hexBuffer.append(str.toUpperCase());
        }
        return hexBuffer.toString();
    }

    /**
     * 描述：获取保存的Object对象
     */
    public static Object readObject(Context ctx, String key) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("fn", Context.MODE_PRIVATE);
            // A missing key and an empty stored string both give null.
            if (sp.contains(key)) {
                String hexString = sp.getString(key, "");
                if (TextUtils.isEmpty(hexString)) {
                    return null;
                } else {
                    byte[] bytes = hexStringToBytes(hexString);
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    // Callers must cast the result; a class that cannot be loaded ends in
                    // ClassNotFoundException and a null return.
                    return ois.readObject();
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] hexStringToBytes(String hexString) {
        // Uppercasing lets lowercase hex digits through; an odd length cannot form whole bytes and
        // gives null.
        hexString = hexString.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        int nLen = hexString.length() / 2;
        byte[] b = new byte[nLen];
        // Each pass reads two characters, since i is also advanced inside the loop, so i is odd at
        // the store and i / 2 is the byte index. "0A" gives 0 * 16 + 10 = 10 in b[0]; "FF" gives
        // 255, stored as the byte -1.
        for (int i = 0; i < hexString.length(); i++) {
            int nTmp;
            int c = hexString.charAt(i);
            if (c >= '0' && c <= '9') {
                nTmp = c - '0';
            } else if (c >= 'A' && c <= 'F') {
                nTmp = c - 'A' + 10;
            } else {
                // Any character outside 0-9 and A-F rejects the whole string with null.
                return null;
            }
            nTmp *= 16;
            i++;
            c = hexString.charAt(i);
            if (c >= '0' && c <= '9') {
                nTmp += c - '0';
            } else if (c >= 'A' && c <= 'F') {
                nTmp += c - 'A' + 10;
            } else {
                return null;
            }
            b[i / 2] = (byte) nTmp;
        }
        return b;
    }

    /**
     * 描述：删除保存的Object对象
     */
    public static void deleteObject(Context ctx, String key) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("fn", Context.MODE_PRIVATE);
            // Removes the key only when present; any failure is printed and not rethrown.
            if (sp.contains(key)) {
                SharedPreferences.Editor sfe = sp.edit();
                sfe.remove(key);
                sfe.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
