/*
 * Declares an activity whose onCreate only calls the superclass, so it sets no layout of its own.
 * startProgress creates and shows a cancelable spinner dialog, and dismiss closes the one created
 * last. dismiss uses progressBar, which only startProgress assigns, so startProgress must be
 * called first.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MessagesActivity extends AppCompatActivity{

    Context ctx;
    long selectedSchoolId;
    long selectedStudentId;

    private static String LOG_TAG = "MessagesActivity";

    private ProgressDialog progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    public void startProgress(Context ctx) {

        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait  ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }

    public void dismiss() {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }

}
