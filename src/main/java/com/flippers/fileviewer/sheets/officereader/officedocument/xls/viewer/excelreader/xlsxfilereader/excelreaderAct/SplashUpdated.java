/*
 * Shows the splash layout and sends clicks on the terms link to TermsClickListener; it has no
 * other way forward.
 */
package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.TermsClickListener;

/**
 * Splash screen with a link to the terms screen.
 */
public class SplashUpdated extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.termsLink).setOnClickListener(new TermsClickListener(this));
    }
}
