/*
 * On creation it first fetches the license key and sets ad debug logging, then checks the
 * read-storage permission. If the permission is held, it navigates at once; otherwise the system
 * request is shown and its answer arrives in onRequestPermissionsResult. There a grant also
 * navigates, and any other answer shows the settings dialog. navigate passes the launch intent's
 * two string extras on and then finishes this activity, so back never returns to it.
 */
package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ads.debug.AdHelper;
import app.core.PdfHelper;
import app.dialogs.OpenSettingsListener;
import app.dialogs.StarterDismissListener;
import app.dialogs.StarterNavigator;

/**
 * The launcher: asks for the storage permission that the document list needs, then hands on to
 * StarterNavigator; a refusal explains why and offers the app's settings page.
 */
public class StarterActivity extends AppCompatActivity
{
    /**
     * The request code sent with the permission request; the result handler does not compare it.
     */
    public static final int STORAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PdfHelper.getLicenseKey(this);
        AdHelper.updateAdDebugLogging(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            navigate();
        } else
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android returns when the request is interrupted, is
        // treated as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            navigate();
        } else
        {
            new AlertDialog.Builder(this)
                    .setTitle("Permission Required")
                    .setMessage("Storage permission is needed to find your documents. You can grant it in the app settings.")
                    .setPositiveButton("Open Settings", new OpenSettingsListener(this))
                    .setNegativeButton("Cancel", new StarterDismissListener(this))
                    .show();
        }
    }

    private void navigate()
    {
        // getStringExtra returns null for an absent extra, so StarterNavigator can receive nulls
        // for either key.
        new StarterNavigator(this, getIntent().getStringExtra("key1"), getIntent().getStringExtra("key2")).navigate();
        finish();
    }
}
