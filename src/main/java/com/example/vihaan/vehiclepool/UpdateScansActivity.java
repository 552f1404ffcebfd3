/*
 * Lets a user pick a document type from a spinner, attach an image from the camera or gallery, and
 * upload it as Base64 inside a JSON body. In edit ("Y") or view ("V") mode it also loads the
 * stored image for the chosen type. Button and spinner listeners call the invoke methods, which
 * build a JSON message and pass the URL and message to HttpPostAddUpdateAsyncTask. Its background
 * step calls PostSendPicWebService, and onPostExecute branches on the response's "result" field.
 * FixBitmap holds the picked image, temp holds the type last shown, and progressBar is opened by
 * startProgress before each request and closed by dismiss in onPostExecute.
 */
package com.example.vihaan.vehiclepool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.util.Constants;
import com.util.ImageCompressor;
import com.util.ServiceUtil;
import com.util.StoreUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateScansActivity extends AppCompatActivity {

    private static String LOG = UpdateScansActivity.class.getSimpleName();
    String GetImageNameFromEditText;
    ImageView ShowSelectedImage;
    EditText GetImageName;
    /**
     * Created once per activity and reused for every upload; UploadImageToServer resets it before
     * compressing so earlier bytes are not sent again.
     */
    ByteArrayOutputStream byteArrayOutputStream;
    byte[] byteArray;
    String ConvertImage;
    HttpURLConnection httpURLConnection;
    URL url;
    OutputStream outputStream;
    BufferedWriter bufferedWriter;
    BufferedReader bufferedReader;
    StringBuilder stringBuilder;
    boolean check = true;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * route the returned intent.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    Button GetImageFromGalleryButton, UploadImageOnServerButton;
    ProgressDialog progressDialog;
    Spinner vpoolPicupload ;
    ArrayAdapter<String> spinAdapterGrade;
    /**
     * Image chosen by camera or gallery; the upload button only proceeds when this is non-null.
     */
    Bitmap FixBitmap;
    private String userChoosenTask;
    Context ctx;
    List<String> picTypes;
    /**
     * Taken from the EDITPIC extra: "Y" edits the stored images, "V" only views them, and null
     * means a fresh upload.
     */
    String editFlag;
    String ImageTag = "image_tag" ;
    String ImageName = "image_data" ;
    String ServerUploadPath = "http://upload.example/upload-image-server.php" ;
    /**
     * Shared by startProgress and dismiss; each request replaces it with a new dialog.
     */
    private ProgressDialog   progressBar ;
    /**
     * Type whose data was last shown; invokeGetPicService compares the spinner text with it to
     * skip reloading the same type.
     */
    String temp=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_scans);
        // Kept for StoreUtil lookups and for building progress dialogs outside this method.
        ctx = this;
        GetImageFromGalleryButton = (Button)findViewById(R.id.button);
        UploadImageOnServerButton = (Button)findViewById(R.id.button2);
        ShowSelectedImage = (ImageView)findViewById(R.id.imageView);
        GetImageName = (EditText)findViewById(R.id.editText);
        byteArrayOutputStream = new ByteArrayOutputStream();
        GetImageFromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        UploadImageOnServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetImageNameFromEditText = GetImageName.getText().toString();
                // The first spinner entry is "", so blank text means no type was chosen;
                // vpoolPicupload is assigned further down, but the click can only happen after
                // onCreate has finished.
                String text = vpoolPicupload.getSelectedItem().toString();
                if(text == null || "".equals(text)){
                    Toast.makeText(UpdateScansActivity.this, "Please select type",Toast.LENGTH_LONG).show();
                }else if(FixBitmap != null){
                    UploadImageToServer();
                }else{
                    Toast.makeText(UpdateScansActivity.this, "Please capture the image",Toast.LENGTH_LONG).show();
                }

            }
        });
        vpoolPicupload = (Spinner)findViewById(R.id.spinner2_pic_type);
        picTypes = getPicTypes();
        // Spinner positions map one-to-one to getPicTypes entries, so index 0 is the blank
        // placeholder.
        spinAdapterGrade = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, picTypes);
        vpoolPicupload.setAdapter(spinAdapterGrade);

        // The caller chooses the mode through the EDITPIC extra.
        Bundle b = getIntent().getExtras();
        if(b.getString("EDITPIC") != null) {
            Log.i(LOG, "EDITPIC-----------::" + b.getString("EDITPIC"));
            editFlag = b.getString("EDITPIC");
        }

        // "Y" loads existing images with the buttons left visible; "V" hides both buttons first,
        // so the screen is read-only, then loads.
        if(editFlag != null && "Y".equals(editFlag)){
            invokeUpdateUploadPicService(editFlag);
        } else if(editFlag != null && "V".equals(editFlag)){
            UploadImageOnServerButton.setVisibility(View.INVISIBLE);
            GetImageFromGalleryButton.setVisibility(View.INVISIBLE);
            invokeUpdateUploadPicService(editFlag);
        }

            // Registered after the initial load request, so type changes fetch that type's image
            // in edit and view modes.
            vpoolPicupload.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    int index = arg0.getSelectedItemPosition();
                    // Index 0 is the blank entry and sends nothing; with editFlag null, selection
                    // changes send no request either.
                    if(index != 0 && editFlag != null && ("Y".equals(editFlag) || "V".equals(editFlag))) {
                        invokeGetPicService(editFlag);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                    Toast.makeText(getBaseContext(), "You have not selected item : "  ,
                            Toast.LENGTH_SHORT).show();
                }

            });

    }

    /**
     * Index 0 is a blank entry that stands for "no type"; onPostExecute finds the server's type
     * here with getPosition, which matches by string equality.
     */
    public static List<String> getPicTypes(){
        List<String> categories = new ArrayList<String>();
        categories.add("");
        categories.add("Aadhar");
        categories.add("Driving License");
        categories.add("Pancard");

        return categories;
    }




    /**
     * Initial load for edit or view mode, sending an empty "type" unlike invokeGetPicService. The
     * user id comes from "viewuserid" in view mode and "userId" in edit mode; any other flag
     * leaves userid out. Exceptions are only printed.
     */
    public void invokeUpdateUploadPicService(String flag) {
        try {
            startProgress(ctx) ;
            JSONObject saveUserInfo = new JSONObject();
            if(flag != null && "V".equals(flag)){
                saveUserInfo.put("userid", StoreUtil.getLongInStore(ctx, "viewuserid"));
            } else if(flag != null && "Y".equals(flag)){
                saveUserInfo.put("userid", StoreUtil.getLongInStore(ctx, "userId"));
            }
            saveUserInfo.put("type", "");
            String message = saveUserInfo.toString();

            new HttpPostAddUpdateAsyncTask().execute(Constants.serverHost + Constants.GET_PIC_DATA, message);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Requests the image for the spinner's current type. For example, if temp is "Aadhar" and the
     * user picks "Pancard", a request is sent; a selection equal to the type just loaded sends
     * none.
     */
    public void invokeGetPicService(String flag) {
        try {

            JSONObject saveUserInfo = new JSONObject();
            String text = vpoolPicupload.getSelectedItem().toString();
                Log.d(LOG,"Update scan invokeGetPicService text is "+text);
                Log.d(LOG,"Update scan invokeGetPicService temp is "+temp);
                if(flag != null && "V".equals(flag)){
                    saveUserInfo.put("userid", StoreUtil.getLongInStore(ctx, "viewuserid"));
                } else if(flag != null && "Y".equals(flag)){
                    saveUserInfo.put("userid", StoreUtil.getLongInStore(ctx, "userId"));
                }
                saveUserInfo.put("type", text);
                String message = saveUserInfo.toString();
                // only reload when the selected type differs from the one shown
                if(!text.equals(temp)) {
                    // Progress starts only inside this branch because each dialog is closed by the
                    // onPostExecute of the task started with it.
                    startProgress(ctx);
                    new HttpPostAddUpdateAsyncTask().execute(Constants.serverHost + Constants.GET_PIC_DATA, message);
                }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Options are matched by their label text; the two actions record the choice in
     * userChoosenTask before launching the intent.
     */
    private void selectImage() {

        final CharSequence[] items = { "Take Photo", "Choose from Library",
                "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Documents!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {

                    userChoosenTask ="Take Photo";
                    cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask ="Choose from Library";
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens a chooser for any image content; the pick comes back to onActivityResult under
     * SELECT_FILE.
     */
    private void galleryIntent()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Image From Gallery"), SELECT_FILE);
    }

    /**
     * No output URI is given, so the camera returns a small bitmap in the "data" extra, which
     * onCaptureImageResult reads.
     */
    private void cameraIntent()
    {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled pick, leaves FixBitmap and the preview unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE)

                onSelectFromGalleryResult(data);

            else if (requestCode == REQUEST_CAMERA)

                onCaptureImageResult(data);
        }
    }

    private void onCaptureImageResult(Intent data) {

        FixBitmap = (Bitmap) data.getExtras().get("data");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // A quality-90 JPEG copy is written to the external storage root under a
        // millisecond-timestamp name; the upload uses FixBitmap, not this file.
        FixBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;

        // Write failures are only printed, and the preview is still set below.
        try {

            destination.createNewFile();

            fo = new FileOutputStream(destination);

            fo.write(bytes.toByteArray());

            fo.close();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }

        ShowSelectedImage.setImageBitmap(FixBitmap);

    }

    private void onSelectFromGalleryResult(Intent data) {

        // If data is null or getBitmap throws, FixBitmap keeps its previous value, which starts as
        // null.
        if (data != null) {

            try {

                FixBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        ShowSelectedImage.setImageBitmap(FixBitmap);

    }

    /**
     * Shrinks the chosen image through ImageCompressor.scaleDown with a factor of 3, compresses it
     * to JPEG quality 60, Base64-encodes it and hands the text to invokeSendPicService.
     */
    public void UploadImageToServer(){

        byteArray = byteArrayOutputStream.toByteArray();
        // getByteCount is the decoded pixel memory, not the file size; a 1000x1000 ARGB_8888
        // bitmap gives 4,000,000 bytes, logged as 3906 KB.
        long lengthbmp = FixBitmap.getByteCount();
        Log.d(LOG,"Size of Image before 1 FixBitmap ---- " + FixBitmap.getByteCount());
        Log.d(LOG,"Size of Image before conversion " +lengthbmp/1024);
        int downSize = 3;
        Bitmap scaledOriginal = ImageCompressor.scaleDown(FixBitmap, downSize, true);

        // Reset is needed because the buffer is shared across uploads; without it, the JPEG bytes
        // of earlier attempts would be prepended.
        byteArrayOutputStream.reset();
        scaledOriginal.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        byteArray = byteArrayOutputStream.toByteArray();
        lengthbmp = scaledOriginal.getByteCount();
        Log.i(LOG,"Size of Image after scaledOriginal---" +lengthbmp);
        Log.i(LOG,"Size of Image after conversion 3 times down size " +lengthbmp/1024);

        // Base64 text is about a third larger than the JPEG bytes, and DEFAULT also wraps lines at
        // 76 characters.
        ConvertImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

        Log.i(LOG,"Image in Base 64 ConvertImage length:  " + ConvertImage.length());
        invokeSendPicService(ConvertImage);
    }

    /**
     * Upload request: the user id always comes from "userId" here, whatever the mode, together
     * with the description, the image text and the selected type.
     */
    public void invokeSendPicService(String imageString) {
        try {
            startProgress(ctx) ;
            JSONObject userInfo = new JSONObject();

            String text = vpoolPicupload.getSelectedItem().toString();
            Log.d(LOG,"Update scan spinner text is "+text);
            String imageDesc="";
            // The description is optional and is sent as "" when empty.
            if(GetImageName.getText() != null){
                imageDesc = GetImageName.getText().toString();
            }
            userInfo.put("userid", StoreUtil.getLongInStore(ctx, "userId"))
            .put("imageName", imageDesc)
            .put("image", imageString)
            .put("type", text);
            String message = userInfo.toString();
            new HttpPostAddUpdateAsyncTask().execute(Constants.serverHost + Constants.SEND_PIC_DATA, message);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }



    /**
     * Sends the JSON message to the given service url and returns the
     * response body, or null when the request fails.
     */
    public String PostSendPicWebService(String serviceUrl , String msg) {
        // Tag for this method's log lines.
        final String CONST_REQUEST_TAG = "PosttWebService";

        ServiceUtil.disableConnectionReuseIfNecessary();


        HttpURLConnection urlConnection = null;

        Log.d(CONST_REQUEST_TAG, CONST_REQUEST_TAG + "  is called ");

        try {

            Log.d("inside try block", CONST_REQUEST_TAG + "  is called ");

            String message = msg;


            Log.d(CONST_REQUEST_TAG, message + " message ");

            URL urlToRequest = new URL(serviceUrl);

            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // Connect and read each allow 240000 ms, which is four minutes, suiting large image
            // bodies.
            urlConnection.setConnectTimeout(240000);
            urlConnection.setReadTimeout(240000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // The length is taken from the same getBytes call used at the write, so the declared
            // length matches the body in bytes, not characters, which matters for non-ASCII text.
            urlConnection.setFixedLengthStreamingMode(message.getBytes().length);

            urlConnection.setRequestProperty("Content-Type",
                    "application/json;charset=utf-8");

            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            os.flush();

            // getResponseCode sends the request and reads the status, which is only logged; for
            // error statuses getInputStream throws an IOException, and the method returns null.
            int statusCode = urlConnection.getResponseCode();

            Log.d(CONST_REQUEST_TAG, statusCode + " Status code ");
                InputStream inputStream = new BufferedInputStream(
                        urlConnection.getInputStream());

                String result = ServiceUtil.convertInputStreamToString(inputStream);
                Log.d(CONST_REQUEST_TAG, result + " result");

                // The finally block still disconnects after this return.
                return result;

        } catch (MalformedURLException e) {

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        // Null tells onPostExecute the call failed, and it then shows the connection message.
        return null;
    }


    /**
     * Calls the picture service in the background and updates the screen
     * with the response.
     */
    private class HttpPostAddUpdateAsyncTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... urls) {
                // Every execute call in this class passes the service URL first and the JSON
                // message second.
                return PostSendPicWebService(urls[0], urls[1]);
        }

        /**
         * The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground()
         */
        @Override
        protected void onPostExecute(String result) {


            // Closes the dialog opened before this request before any parsing; the later dismiss
            // calls repeat this on the failure paths.
            dismiss(); // close progress bar

            try {


                if (result != null) {

                    JSONObject json = new JSONObject(result);


                    // The "result" value picks the branch: "loaded", "noimage", "success", or
                    // anything else as failure; a missing field throws and is caught below.
                    String status = json.getString("result");


                    if ("loaded".equals(status)) {
                        JSONArray usersArray = json.getJSONArray("loadimage");
                        if (usersArray != null && usersArray.length() > 0) {

                            JSONObject userObj = null;
                            String image = null, type = null;
                            // Each entry overwrites the name, the spinner selection and the
                            // preview, so with two entries the second one stays on screen.
                            for (int i = 0; i < usersArray.length(); i++) {
                                userObj = usersArray.getJSONObject(i);
                                if (userObj.getString("image") == null) {
                                    image = "";
                                } else {
                                    image = userObj.getString("image");
                                }

                                if (userObj.getString("type") == null) {
                                    type = "";
                                } else {
                                    type = userObj.getString("type");
                                }

                                GetImageName.setText(userObj.getString("imageName") == null ? "" : userObj.getString("imageName"));
                                vpoolPicupload.setSelection(spinAdapterGrade.getPosition(type));
                                // Recording the loaded type lets invokeGetPicService skip a
                                // request when the spinner selection is this same type.
                                temp=type;
                                if (image != null) {
                                    // Drops everything up to the first comma, such as a
                                    // "data:image/jpeg;base64," prefix; with no comma, indexOf
                                    // gives -1, so the start is 0 and the whole string is kept.
                                    String encodedImage = image.substring(image.indexOf(",") + 1);
                                    byte[] decodedBytes = Base64.decode(encodedImage, Base64.DEFAULT);
                                    // decodeByteArray returns null for bytes it cannot decode,
                                    // which leaves the preview empty.
                                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                    ShowSelectedImage.setImageBitmap(decodedBitmap);
                                }
                            }

                        }
                    }else if ("noimage".equals(status)) {
                        // Clears the name and preview and stores the current type in temp, so
                        // selecting it again does not repeat the request.
                        GetImageName.setText("");
                        ShowSelectedImage.setImageBitmap(null);
                        String text = vpoolPicupload.getSelectedItem().toString();
                        temp=text;
                        Toast.makeText(getBaseContext(), "Upload document for this type",
                                Toast.LENGTH_LONG).show();

                    } else if ("success".equals(status)) {

                        // Reached after a successful upload; opens the navigation screen without
                        // finishing this activity.
                        Intent myintent1 = new Intent(UpdateScansActivity.this,NavigationDrawerActivity.class);
                        startActivity(myintent1);
                        Toast.makeText(getBaseContext(), "Uploaded  document",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                " Failed to Upload document ", Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    // The web call returned null for a bad URL, a timeout, an I/O error or an
                    // error status.
                    Log.d(LOG,"Unable to connect to the server at the Moment");
                    Toast.makeText(getBaseContext(), "Unable to connect to the server at the Moment",
                            Toast.LENGTH_LONG).show();
                    dismiss(); // close progress bar
                }

            } catch (Exception e) {
                e.printStackTrace();
                dismiss(); // close progress bar
            }


        }
    }

    /**
     * Each call builds a new cancelable spinner dialog, so the user can close it with back while a
     * request runs.
     */
    public void startProgress(Context ctx) {
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait  ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }

    /**
     * Relies on startProgress having run first, because progressBar is only assigned there.
     */
    public void dismiss() {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }
}
