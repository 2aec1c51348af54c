/*
 * Unlike the library's capture screen, which records with the device camera itself, this stub
 * gives the capture to the system camera app and returns the written file's URI.
 */
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Stand-in for the camera-capture library's capture screen: has the system camera app write the
 * capture (EXTRA_CAPTURE) into the file EXTRA_FILE and answers with that file's URI, or cancels.
 */
public class CaptureActivity extends Activity {
    static final String EXTRA_FILE = "materialcamera.file";
    static final String EXTRA_CAPTURE = "materialcamera.capture";

    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        output = new File(getIntent().getStringExtra(EXTRA_FILE));
        if (savedInstanceState != null) {
            return;
        }
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName(), output)
                : Uri.fromFile(output);
        Intent capture = getIntent().getParcelableExtra(EXTRA_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(capture, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && output.length() > 0) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
