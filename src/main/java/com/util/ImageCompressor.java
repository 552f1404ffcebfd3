/*
 * Shrinks a Base64-encoded image: it decodes the bytes to a bitmap, reduces the bitmap in two
 * steps, re-encodes it as PNG and returns new Base64 text.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public  class ImageCompressor {

    public static String compressImage(String profilestr) {
        byte[] decodedString = Base64.decode(profilestr, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding at half size and then dividing by 7 in scaleDown leaves about a fourteenth of
        // each side: 1400x1000 decodes to 700x500 and scales to 100x71.
        options.inSampleSize = 2;
        options.inPurgeable = true;

        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length,options );
        decodedByte = scaleDown(decodedByte, 7, true);

        ByteArrayOutputStream blob = new ByteArrayOutputStream();

        // PNG is lossless, so Android ignores the quality value of 50.
        decodedByte.
                compress(Bitmap.CompressFormat.PNG, 50, blob);
        byte[] compressedImageBytes = blob.toByteArray();

        return Base64.encodeToString(compressedImageBytes, Base64.DEFAULT);

    }

    public static Bitmap scaleDown(Bitmap realImage, int ratioToCompress,
                                   boolean filter) {
        // Uses integer division; a side shorter than the ratio becomes 0, which createScaledBitmap
        // rejects.
        int width = realImage.getWidth() / ratioToCompress;
        int height = realImage.getHeight() / ratioToCompress;

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height,
                filter);
        return newBitmap;
    }
}
