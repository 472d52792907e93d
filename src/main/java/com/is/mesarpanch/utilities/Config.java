/*
 * Gathers shared static request endpoints and a bitmap scaling helper. The endpoints are public
 * and not final, so any class can read them and could reassign them at runtime. get_url ends with
 * '?' so that query parameters can be appended, while post_url has none.
 */
package com.is.mesarpanch.utilities;

import android.graphics.Bitmap;

public class Config {

    public static String main_media_url= "http://www.village-portal.example/image/";
    public static String media_url = "http://www.village-portal.example/image_opr.php?";
    public static String media_url1 = "http://www.village-portal.example/image_opr1.php?";
    public static String media_url2 = "http://www.village-portal.example/image_opr2.php?";
    public static String get_url = "http://www.village-portal.example/actions.php?";
    public static String post_url = "http://www.village-portal.example/actions.php";

    // Scales the bitmap so that its longer side equals maxLength, keeping the aspect ratio.
    public static Bitmap resizeBitmap(Bitmap source, int maxLength) {
        // A maxLength of zero or less returns the same source object unscaled. A source smaller
        // than maxLength is enlarged rather than left alone.
        if (maxLength > 0) {
            float aspectRatio = source.getWidth() / (float) source.getHeight();
            if (aspectRatio < 1.0F) {
                int targetHeight = maxLength;
                // The int cast truncates: for a 333x1000 source with maxLength 400, the ratio
                // 0.333 gives a width of 133.2, which becomes 133, at height 400.
                int targetWidth = (int) (targetHeight * aspectRatio);
                return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
            } else {
                int targetWidth = maxLength;
                // A square or landscape source is fitted by width: 1000x500 with maxLength 400
                // gives a ratio of 2.0, so the result is 400x200.
                int targetHeight = (int) (targetWidth / aspectRatio);
                return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
            }
        } else {
            return source;
        }
    }


}
