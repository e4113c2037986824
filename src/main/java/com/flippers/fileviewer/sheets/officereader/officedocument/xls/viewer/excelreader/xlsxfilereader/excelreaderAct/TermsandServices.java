/*
 * When the accept button is pressed, it saves "already" as "set" in the private "preference"
 * store, opens MainActivityFor11 on API 30 and later or MainActivity below that, and finishes.
 */
package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The terms screen; accepting saves the flag that StarterNavigator reads and opens the main screen.
 */
public class TermsandServices extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        findViewById(R.id.acceptButton).setOnClickListener(v -> {
            // apply writes the value in the background; the key and the value must stay as
            // StarterNavigator expects them.
            getSharedPreferences("preference", MODE_PRIVATE).edit().putString("already", "set").apply();
            startActivity(new Intent(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? MainActivityFor11.class : MainActivity.class));
            finish();
        });
    }
}
