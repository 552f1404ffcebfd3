/*
 * Checks StoreUtil's defaults for missing preference keys, the Util helpers that write to the
 * store and to the log file, and ImageCompressor's resizing of a Base64 image. All of it runs
 * against Robolectric's application context.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void missingKeysReadAsTheDefaultsTheScreensRelyOn() {
        // A boolean that was never stored reads as true, not false. A missing long reads 0, and a
        // missing string reads null.
        assertTrue(StoreUtil.getBooleanInStore(ctx, "PROFILE_UPDATED_USER"));
        assertEquals(0, StoreUtil.getLongInStore(ctx, "userId"));
        assertNull(StoreUtil.getStringInStore(ctx, "USERTYPE"));
        assertEquals(7, StoreUtil.getIntInStore(ctx, "SEATS", 7));
        assertTrue(StoreUtil.isNumeric("250"));
        // isNumeric accepts plain digits only, so a leading minus sign fails.
        assertFalse(StoreUtil.isNumeric("-250"));

        Util.saveLongInStore(ctx, "userId", 5);
        Util.saveCatResponse("[]", ctx);
        assertEquals(5, StoreUtil.getLongInStore(ctx, "userId"));
        assertEquals("[]", StoreUtil.getStringInStore(ctx, Util.USERLIST));
    }

    @Test
    public void logLinesAreAppendedWithTheirTime() throws Exception {
        Util.addToLogFile("first");
        Util.addToLogFile("second");
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "poolmatelog/poolmate.log").toPath()));
        // Each entry ends with \n\r in that order, so splitting on it yields one element per
        // addToLogFile call.
        String[] lines = log.split("\n\r");
        assertEquals(2, lines.length);
        assertTrue(lines[0].matches("\\d\\d-\\d\\d: \\d\\d\\.\\d\\d\\.\\d\\d :first"));
        assertTrue(lines[1].endsWith(" :second"));
    }

    @Test
    public void compressedImageIsAPngAtASeventhOfHalfTheSize() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(140, 70, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        byte[] out = Base64.decode(ImageCompressor.compressImage(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)), Base64.DEFAULT);

        Bitmap small = BitmapFactory.decodeByteArray(out, 0, out.length);
        assertEquals(10, small.getWidth());
        assertEquals(5, small.getHeight());
        // 0x89 followed by 'P' begins the PNG signature, so the compressed output is a PNG.
        assertEquals((byte) 0x89, out[0]);
        assertEquals('P', out[1]);
    }
}
