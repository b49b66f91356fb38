package com.talbetec.mz.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Turns the game's base64 image (with or without a "data:image/...;base64," prefix) into a bitmap.
 */
public class ScreenShotUtils {

    public static Bitmap stringToBitmap(String string) {
        try {
            // Without a comma indexOf gives -1 and +1 keeps the whole string. With a prefix,
            // everything after the first comma is decoded.
            byte[] bytes = Base64.decode(string.substring(string.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            // Bad base64 gives null. BitmapFactory also returns null for bytes that are not an
            // image.
            return null;
        }
    }
}
