/*
 * Checks UpdateScansActivity, which shows, picks and uploads a user's document images by type. The
 * mode comes in EDITPIC: "N" new, "Y" the signed-in user's documents, "V" another member's. choose
 * stands in for the camera or gallery: it opens the picker dialog, takes the intent the activity
 * asked for and returns a result for it. Uploads are checked by reading them back from the server
 * through GET_PIC_DATA.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.util.Constants;
import com.util.StoreUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class UpdateScansActivityTest extends PoolTestSupport {

    private static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Builds a blank 60×60 image as PNG bytes, which can be sent as Base64 and decoded again
        // by BitmapFactory.
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    private long userWithAadhar(String mobile, String name) throws Exception {
        // Creates a Seeker and stores an Aadhar document named "my aadhar" for them through
        // SEND_PIC_DATA, so a screen opens with one stored document.
        long id = user(mobile, name, "Seeker");
        call(Constants.SEND_PIC_DATA, "{userid:" + id + ",imageName:'my aadhar',type:'Aadhar',image:'"
                + Base64.encodeToString(png(), Base64.NO_WRAP) + "'}");
        return id;
    }

    private UpdateScansActivity open(String flag) {
        // EDITPIC takes "N", "Y" or "V", as for the profile screen.
        return Robolectric.buildActivity(UpdateScansActivity.class, new Intent(ctx, UpdateScansActivity.class).putExtra("EDITPIC", flag))
                .setup().get();
    }

    private static String name(UpdateScansActivity activity) {
        return ((EditText) activity.findViewById(R.id.editText)).getText().toString();
    }

    /** Picks the item of the image dialog and returns the result as the camera or gallery would. */
    private static String choose(UpdateScansActivity activity, int item, Intent result) {
        activity.findViewById(R.id.button).performClick();
        // Item 0 leads to ACTION_IMAGE_CAPTURE (camera) and item 1 to ACTION_CHOOSER (gallery), as
        // the tests below assert.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity(); // the same intent, so next() waits for the screen after it
        // Delivering RESULT_OK with the prepared intent runs the activity's result handling as if
        // the picker had returned.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);
        return asked.getAction();
    }

    @Test
    public void storedDocumentLoadsAndAPhotoIsUploaded() throws Exception {
        signIn(userWithAadhar("9000000002", "Asha"), "Asha", "Seeker");
        final UpdateScansActivity activity = open("Y");
        final Spinner type = (Spinner) activity.findViewById(R.id.spinner2_pic_type);
        // The stored Aadhar document selects spinner position 1, and its name and image load after
        // setup.
        waitFor(() -> "my aadhar".equals(name(activity)) && type.getSelectedItemPosition() == 1);
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());

        // Position 3 is the Pancard type queried below. With nothing stored for it, the screen
        // shows a toast and clears the name field.
        type.setSelection(3);
        waitFor(() -> "Upload document for this type".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", name(activity));

        // The camera hands its bitmap back in the "data" extra.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(activity, 0, photo));
        ((EditText) activity.findViewById(R.id.editText)).setText("my pan");
        activity.findViewById(R.id.button2).performClick();

        next(activity, NavigationDrawerActivity.class);
        assertEquals("Uploaded  document", ShadowToast.getTextOfLatestToast());
        // userid 1 is the only user this test creates.
        JSONObject pan = call(Constants.GET_PIC_DATA, "{userid:1,type:'Pancard'}").getJSONArray("loadimage").getJSONObject(0);
        assertEquals("my pan", pan.getString("imageName"));
    }

    @Test
    public void aSecondUploadStoresOnlyItsOwnImage() throws Exception {
        long id = user("9000000002", "Asha", "Seeker");
        signIn(id, "Asha", "Seeker");
        UpdateScansActivity activity = open("N");
        Spinner type = (Spinner) activity.findViewById(R.id.spinner2_pic_type);
        // The first pass uploads a 90-wide image at position 1. The second uploads a 300-wide
        // image at position 2 (Driving License). Each upload returns to home before the next pass.
        int[] widths = {90, 300};
        for (int i = 0; i < widths.length; i++) {
            type.setSelection(i + 1);
            choose(activity, 0, new Intent().putExtra("data", Bitmap.createBitmap(widths[i], 150, Bitmap.Config.ARGB_8888)));
            activity.findViewById(R.id.button2).performClick();
            next(activity, NavigationDrawerActivity.class);
        }

        String image = call(Constants.GET_PIC_DATA, "{userid:" + id + ",type:'Driving License'}")
                .getJSONArray("loadimage").getJSONObject(0).getString("image");
        byte[] stored = Base64.decode(image, Base64.DEFAULT);
        // The stored Driving License image is 100 wide, not the first upload's 90, so the second
        // upload did not reuse the first bitmap.
        assertEquals(100, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    @Test
    public void uploadNeedsATypeAndAnImage() throws Exception {
        signIn(user("9000000002", "Asha", "Seeker"), "Asha", "Seeker");
        UpdateScansActivity activity = open("N");
        activity.findViewById(R.id.button2).performClick();
        // The type is checked before the image, so with neither set only the type message appears.
        assertEquals("Please select type", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spinner2_pic_type)).setSelection(2);
        activity.findViewById(R.id.button2).performClick();
        assertEquals("Please capture the image", ShadowToast.getTextOfLatestToast());

        // A gallery pick returns a content Uri. Registering a stream for it lets the activity read
        // the PNG through the content resolver.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(ctx.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        assertEquals(Intent.ACTION_CHOOSER, choose(activity, 1, new Intent().setData(picked)));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void adminSeesMemberDocumentsWithoutButtons() throws Exception {
        long asha = userWithAadhar("9000000002", "Asha");
        signIn(user("9000000001", "Ravi", "Rider"), "Ravi", "Rider");
        StoreUtil.saveLongInStore(ctx, "viewuserid", asha);

        final UpdateScansActivity activity = open("V");
        waitFor(() -> "my aadhar".equals(name(activity)));
        // In "V" mode both the pick and upload buttons are INVISIBLE, so a viewer cannot change
        // the member's documents.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button2).getVisibility());
    }
}
