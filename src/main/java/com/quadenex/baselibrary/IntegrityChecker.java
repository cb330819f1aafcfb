/*
 * Checks values obtained from the context against expected ones and finishes the activity when
 * they differ. checkAsync works on a worker thread. It reflectively fetches an object from the
 * context, hashes the bytes of its first entry, and compares the hex digest with knownDigests,
 * then finishes the activity in onPostExecute on a mismatch. verifyStoredValue runs synchronously.
 * It reads a bundled stream through reflection, Base64-decodes its joined lines and compares the
 * result with a value read from the context. Every method and field name is held in Base64 and
 * resolved through the reflection helpers, which return null instead of throwing when a lookup or
 * call fails.
 */
package com.quadenex.baselibrary;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IntegrityChecker {

    /**
     * The context must be an Activity, because the result handler casts it in order to finish it.
     */
    public static void checkAsync(final Context context) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return runCheck(voids);
            }

            @Override
            protected void onPostExecute(Boolean matches) {
                finishIfInvalid(matches);
            }

            protected Boolean runCheck(Void... voids){
                return digestMatches(context);
            }

            protected void finishIfInvalid(Boolean matches){
                // digestMatches returns a primitive, so the boxed result is never null and the
                // unboxing here cannot throw.
                if (!matches) {
                    ((Activity) context).finish();
                }
            }
        }.execute();
    }

    // Compares a runtime digest against the known values; any failure along the way refuses.
    private static boolean digestMatches(Context context) {
        boolean matches = false;
        try {
            // A failed reflective step yields null. The next step then throws from getClass or a
            // cast, and the catch leaves matches false.
            Object target = invokeNoArg(context, decodeBase64(""));
            String name = (String) invokeNoArg(context, decodeBase64(""));
            Object info = invokeWithTwoParams(target, decodeBase64(""), name, String.class,
                    64, int.class);
            Object[] entries = (Object[]) readField(info, decodeBase64(""));
            // Only the first entry is hashed. An empty array throws here and counts as no match.
            Object entry = entries[0];

            byte[] entryBytes = (byte[]) invokeNoArg(entry, decodeBase64(""));
            String currentDigest = digestHex(entryBytes);
            Log.d("ARHelper", currentDigest);

            boolean found = false;
            // Each known entry is Base64-decoded before comparison, so the array holds encoded hex
            // strings. A match on any one entry passes.
            for (String known : knownDigests) {
                if (currentDigest.equals(decodeBase64(known))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
            matches = true;
        } catch (Exception e) {
        }
        return matches;
    }

    private static final String knownDigests[] = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    };

    /**
     * If MessageDigest does not support this name, digest returns null, bytesToHex returns null,
     * and the equals call in digestMatches throws, so the check fails.
     */
    private static final String DIGEST_ALGORITHM = "";

    private static final String TO_HEX_LOOKUP = "0123456789abcdef";


    private static final String decodeBase64(String encoded){
        // Bytes are turned into a String with the platform default charset. Malformed input makes
        // Base64.decode throw IllegalArgumentException, which the callers' catch blocks absorb.
        String msg = new String(Base64.decode(encoded, Base64.DEFAULT));
        return msg;
    }

    /**
     * getMethod finds only public methods, inherited ones included. A lookup or invoke failure
     * gives null, but a null object still throws from getClass outside the try.
     */
    private static Object invokeNoArg(Object object, String method) {
        Class<?> clazz = object.getClass();
        Object result = null;
        try {
            Method methodInstance = clazz.getMethod(method);
            result = methodInstance.invoke(object);
        } catch (Exception ignored) {
        }
        return result;
    }

    private static Object invokeWithParam(Object object, String method, Object param, Class<?> paramType) {
        Class<?> clazz = object.getClass();
        Object result = null;
        try {
            Method methodInstance = clazz.getMethod(method, paramType);
            result = methodInstance.invoke(object, param);
        } catch (Exception ignored) {
        }
        return result;
    }

    private static Object invokeWithTwoParams(Object object, String method, Object param1, Class<?> paramType1, Object param2, Class<?> paramType2) {
        Class<?> clazz = object.getClass();
        Object result = null;
        try {
            Method methodInstance = clazz.getMethod(method, paramType1, paramType2);
            result = methodInstance.invoke(object, param1, param2);
        } catch (Exception ignored) {
        }
        return result;
    }

    private static Object readField(Object object, String field) {
        Object result = null;
        try {
            Field fieldInstance = object.getClass().getField(field);
            result = fieldInstance.get(object);
        } catch (Exception ignored) {
        }
        return result;
    }

    private static String digestHex(byte[] bytes) {
        return bytesToHex(digest(bytes));
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder ret = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // The high nibble comes first, and masking with 0xf drops the sign extension of the
            // shift. For example, 0x3A gives "3a" and -1 (0xFF) gives "ff".
            int i = 0xf & (b >> 4);
            ret.append(TO_HEX_LOOKUP.charAt(i));
            i = 0xf & b;
            ret.append(TO_HEX_LOOKUP.charAt(i));
        }

        return ret.toString();
    }

    private static byte[] digest(byte[] bytes) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(DIGEST_ALGORITHM);
        } catch (NoSuchAlgorithmException ignored) {
        }
        return digest != null ? digest.digest(bytes) : null;
    }

    // Reads a bundled value and finishes the activity when it differs from the expected one.
    public static String verifyStoredValue(Context context){
        String result = null;
        try{
            Object first = invokeNoArg(context, decodeBase64(""));
            Object second = invokeNoArg(first, decodeBase64(""));
            Object stream = invokeWithParam(second, decodeBase64(""), decodeBase64(""), String.class);
            InputStreamReader inputStreamReader = new InputStreamReader((InputStream)stream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            String Result = "";
            while((line = bufferedReader.readLine()) != null){
                Result += line;
            }
            result = decodeBase64(Result);
            // TextUtils.equals counts two nulls as equal. On a mismatch the activity is finished,
            // but the decoded value is still returned.
            if(!TextUtils.equals((String)invokeNoArg(context, decodeBase64("")),result)){
                ((Activity) context).finish();
            }
        } catch(Exception e){
            e.printStackTrace();
            ((Activity) context).finish();
            result = null;
        }
        return result;
    }

}
