/*
 * Stateless static helpers: reformatting server timestamps for display, shrinking bitmaps,
 * checking input against the patterns in C, checking for non-negative integers, building a string
 * from a code point, and turning REST failures into display text. errorMessage and failureMessage
 * work together: a body that cannot be read falls back to the failure's own message.
 * failureMessage reads a context from the PreferencesManager singleton, so that singleton must
 * hold its context before a message-less failure arrives.
 */
package co.dorvora.domain.utils;

import android.graphics.Bitmap;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;

import java.io.IOException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F {
    /**
     * Tries three input patterns in turn (fractional seconds with Z, seconds with Z, then no Z)
     * and formats the first that parses as d/MM/yy; if none parses, the input comes back
     * unchanged. The formatters are created per call because SimpleDateFormat is not thread-safe.
     * A quoted 'Z' matches only the literal letter, so the time is read in the device's default
     * zone, and parse ignores trailing text after a match.
     */
    public static String formatDateAlerts(String date) {
        SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:s.S'Z'", Locale.getDefault());
        SimpleDateFormat sdfIn1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:s'Z'", Locale.getDefault());
        SimpleDateFormat sdfIn2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:s", Locale.getDefault());
        SimpleDateFormat sdfOut = new SimpleDateFormat("d/MM/yy", Locale.getDefault()); // to show d/MM/yy

        Date fecha;
        try {
            fecha = sdfIn.parse(date);
            date = sdfOut.format(fecha);
        } catch (ParseException e) {
            try {
                fecha = sdfIn1.parse(date);
                date = sdfOut.format(fecha);
            } catch (ParseException e1) {
                try {
                    fecha = sdfIn2.parse(date);
                    date = sdfOut.format(fecha);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                    return date;
                }
            }
            // Returns the value set by whichever inner pattern parsed, the same value the outer
            // return would give.
            return date;
        }

        return date;
    }

    /**
     * Only shrinks: when either side exceeds scaleSize, the longer side becomes scaleSize and the
     * other keeps the ratio, both cast down to int. Example: 4000x3000 with scaleSize 1000 becomes
     * 1000x750, and a square image takes the width branch and becomes scaleSize on both sides.
     */
    public static Bitmap scaleDownLargeImageWithAspectRatio(Bitmap image, int scaleSize) {

        double newimageHeight;
        double newimageWidth;
        double imageHeight = image.getHeight();
        double imageWidth = image.getWidth();

        // If image dimensions are larger than scaleSize convert to scaleSize else leave unchanged
        if (imageWidth > scaleSize || imageHeight > scaleSize) {

            // If height is larger - set height to scaleSize and width in proportion to height
            if (imageHeight > imageWidth) {
                newimageHeight = scaleSize;
                newimageWidth = (imageWidth / imageHeight) * newimageHeight;
            }
            // else set width to scaleSize and height in proportion to width
            else {
                newimageWidth = scaleSize;
                newimageHeight = (imageHeight / imageWidth) * newimageWidth;
            }
        } else {
            // don't change dimensions
            newimageHeight = imageHeight;
            newimageWidth = imageWidth;
        }

        return Bitmap.createScaledBitmap(image, (int) newimageWidth, (int) newimageHeight, true);
    }

    /**
     * The pattern is anchored, so find() succeeds only when the whole string matches;
     * Pattern.matcher throws NullPointerException on null input.
     */
    public static boolean validateEmail(String emailStr) {

        Matcher matcher = C.VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);

        return matcher.find();

    }

    /**
     * Same whole-string check against the four-digit pattern; a null code throws
     * NullPointerException.
     */
    public static boolean validatePasscode(String code) {

        Matcher matcher = C.VALID_PASSWORD.matcher(code);

        return matcher.find();

    }

    /**
     * True only for text that parses as an int of 0 or more: "-3" gives false, "2147483648"
     * overflows and gives false, " 5" gives false because parseInt does not trim, and null throws
     * NumberFormatException, which also gives false.
     */
    public static boolean isInt(String s) {

        try {

            if (Integer.parseInt(s) >= 0) {

                return true;

            }

        } catch (NumberFormatException nfe) {

            return false;

        }

        return false;

    }

    /**
     * Character.toChars turns a supplementary code point into a surrogate pair, so the String may
     * hold two chars; an invalid code point throws IllegalArgumentException.
     */
    public static String getEmojiByUnicode(int unicode) {

        return new String(Character.toChars(unicode));

    }

    /**
     * Errors of the app's REST calls come as {"detail":"message"} or {"field":["message", ...]};
     * the first message is shown. Any other body is shown as it is.
     */
    public static String errorMessage(ResponseBody errorBody) {
        // ResponseBody.string() consumes the body, so it can be read only once; a read failure is
        // turned into text by failureMessage.
        String body;
        try {
            body = errorBody.string();
        } catch (IOException e) {
            return failureMessage(e);
        }
        try {
            JSONObject errorJSON = new JSONObject(body);
            // Uses the first key the iterator yields. Example: {"email":["Enter a valid email."]}
            // gives "Enter a valid email.", while an empty object, an empty array (get(0) throws
            // JSONException) or non-JSON text falls through to the raw body.
            Iterator<String> keys = errorJSON.keys();
            if (keys.hasNext()) {
                Object value = errorJSON.get(keys.next());
                if (value instanceof JSONArray) {
                    return ((JSONArray) value).get(0).toString();
                }
                return value.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /** The failure's message, or the app's unknown-error text when it has none. */
    public static String failureMessage(Throwable t) {
        // A null Throwable throws NullPointerException here; an empty-string message is returned
        // as it is, since only null triggers the fallback.
        if (t.getMessage() != null) {
            return t.getMessage();
        }
        return PreferencesManager.getInstance().mContext.getString(R.string.unknow_error);
    }
}
