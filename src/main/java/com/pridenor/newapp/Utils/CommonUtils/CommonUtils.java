package com.pridenor.newapp.Utils.CommonUtils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ScrollView;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.R;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {

    private static final CommonUtils instance = new CommonUtils();

    private CommonUtils() {
    }

    public static CommonUtils getInstance() {
        return instance;
    }

    /**
     * Base address (R.string.base_url) followed by path.
     */
    public String URLString(String path) {
        IApplication application = IApplication.getInstance();
        if (application == null) {
            throw new IllegalStateException("IApplication has not been created");
        }
        return application.getString(R.string.base_url) + path;
    }

    /**
     * AES/ECB/PKCS5Padding; the key is the UTF-8 bytes of key, zero-padded or cut to 16 bytes.
     */
    public static byte[] encrypt(byte[] content, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Two upper-case hex digits per byte.
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * The value as text, or "" when the key is missing or null.
     */
    public String stringObject(JSONObject object, String key) {
        if (isObjectNull(object, key)) {
            return "";
        }
        return object.optString(key, "");
    }

    /**
     * Same as the four-argument form without forcing a double.
     */
    public Number numberObject(JSONObject object, String key, boolean zeroIfNull) {
        return numberObject(object, key, zeroIfNull, false);
    }

    /**
     * The value as a number (a numeric string is parsed). When the key is missing, null or not a
     * number the result is 0 if zeroIfNull, otherwise null. asDouble returns a Double.
     */
    public Number numberObject(JSONObject object, String key, boolean zeroIfNull, boolean asDouble) {
        Number number = null;
        Object value = isObjectNull(object, key) ? null : object.opt(key);
        if (value instanceof Number) {
            number = (Number) value;
        } else if (value != null) {
            try {
                String text = value.toString().trim();
                if (text.matches("-?\\d+")) {
                    number = Long.valueOf(text);
                } else {
                    number = Double.valueOf(text);
                }
            } catch (NumberFormatException e) {
                number = null;
            }
        }
        if (number == null) {
            return zeroIfNull ? (asDouble ? (Number) 0.0 : (Number) 0) : null;
        }
        return asDouble ? (Number) number.doubleValue() : number;
    }

    /**
     * True when the key is missing or holds JSON null.
     */
    public boolean isObjectNull(JSONObject object, String key) {
        return object == null || object.isNull(key);
    }

    /**
     * Draws the whole content of the scroll view, not only its visible part, on a white bitmap.
     */
    public static Bitmap shotScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Local file path of a content:// uri through the MediaStore DATA column, the path of a
     * file:// uri, null otherwise.
     */
    public static String getFilePathByUri_BELOWAPI11(Uri uri, Context context) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column != -1 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }
}
