/*
 * Drives the app's starter, terms, splash and main screens under Robolectric and checks the
 * screens they start, the dialogs they show and the files they list or delete. Each read of a
 * started activity or of the latest dialog first idles the main looper, so posted work has run.
 * nextStarted takes the next recorded start off the application's queue, so a test that expects
 * several starts must read them in order. The start queue, the latest dialog and the external
 * storage directory are all read through Robolectric.
 */
package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest
{
    /**
     * Idles first so starts posted to the main looper are recorded; returns null when none is
     * queued.
     */
    private static Intent nextStarted()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AlertDialog latestDialog()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so a dialog's dismissal, and any start it posts, have run before the
     * test checks.
     */
    private static void click(View button)
    {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartGoesThroughTermsAndSecondStartStraightToTheMainScreen()
    {
        // With read storage already granted, the starter's first start is expected to be the terms
        // screen, not a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(StarterActivity.class).setup();
        Intent terms = nextStarted();
        assertEquals(TermsandServices.class.getName(), terms.getComponent().getClassName());

        Activity termsScreen = Robolectric.buildActivity(TermsandServices.class, terms).setup().get();
        // Accepting must start the main screen and finish the terms screen, and it must be
        // remembered, since the second launch goes straight to the main screen.
        termsScreen.findViewById(R.id.acceptButton).performClick();
        assertEquals(MainActivityFor11.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(termsScreen.isFinishing());

        // The launch intent's key1 and key2 extras are expected to be copied onto the intent that
        // starts the main screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("key1", "a").putExtra("key2", "b");
        Robolectric.buildActivity(StarterActivity.class, launch).setup();
        Intent main = nextStarted();
        assertEquals(MainActivityFor11.class.getName(), main.getComponent().getClassName());
        assertEquals("a", main.getStringExtra("key1"));
        assertEquals("b", main.getStringExtra("key2"));
    }

    @Test
    public void refusedPermissionOffersTheAppSettingsOrCancel()
    {
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        // A denied result for the storage request code is expected to show a dialog.
        starter.onRequestPermissionsResult(StarterActivity.STORAGE_REQUEST, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        nextStarted(); // the system's permission request
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens this app's details page in the system settings, addressed by a
        // package URI.
        assertEquals("package:" + starter.getPackageName(), settings.getDataString());

        // Empty permission and result arrays also show the dialog; its negative button only closes
        // it.
        starter.onRequestPermissionsResult(StarterActivity.STORAGE_REQUEST, new String[0], new int[0]);
        dialog = latestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        // null here means cancelling started nothing.
        assertNull(nextStarted());
    }

    @Test
    public void splashTermsLinkOpensTheTermsScreen()
    {
        SplashUpdated splash = Robolectric.buildActivity(SplashUpdated.class).setup().get();
        splash.findViewById(R.id.termsLink).performClick();
        assertEquals(TermsandServices.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mainScreenListsDocumentsAndDeletesOneOnceConfirmed() throws Exception
    {
        // A PDF at the storage root, an xlsx one folder down and a PNG are written; only the two
        // documents are expected as rows, so the scan enters subfolders and leaves out the image.
        File storage = Environment.getExternalStorageDirectory();
        File sub = new File(storage, "Documents");
        sub.mkdirs();
        Files.write(new File(storage, "a.pdf").toPath(), new byte[]{1});
        Files.write(new File(sub, "b.xlsx").toPath(), new byte[]{1});
        Files.write(new File(storage, "c.png").toPath(), new byte[]{1});
        MainActivity main = Robolectric.buildActivity(MainActivityFor11.class).setup().get();
        assertEquals(2, main.adapter.getItemCount());
        assertEquals(View.GONE, main.notFoundText.getVisibility());

        // The negative button cancels, so both items stay.
        main.confirmDelete(main.fileItems.get(0), 0);
        click(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, main.fileItems.size());
        main.confirmDelete(main.fileItems.get(0), 0);
        // After confirming, a.pdf is gone from storage and from the list, and b.xlsx moves to
        // index 0.
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(new File(storage, "a.pdf").exists());
        assertEquals("b.xlsx", main.fileItems.get(0).file.getName());
        assertEquals(1, main.adapter.getItemCount());

        // storage that refuses the delete: the file stays, and so does its row
        File kept = new File(sub, "b.xlsx") {
            @Override
            public boolean delete() { return false; }
        };
        // The item is a new FileItem around the overriding File, not one taken from the list, so
        // only the row count is checked.
        main.confirmDelete(new helpers.FileItem(kept), 0);
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, main.adapter.getItemCount());

        // Deleting the last file replaces the list with the not-found text.
        main.confirmDelete(main.fileItems.get(0), 0);
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, main.notFoundText.getVisibility());
        assertEquals(View.GONE, main.recyclerView.getVisibility());
    }

    @Test
    public void emptyStorageShowsTheNotFoundText()
    {
        // Built from MainActivity itself rather than MainActivityFor11, with no files written in
        // this test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.notFoundText.getVisibility());
    }

    @Test
    public void failedReviewRequestShowsTheRateDialog() throws Exception
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going back is expected to end in the rate dialog once the review request fails; because
        // that dialog arrives asynchronously, it is polled up to 50 times at 20 ms, about one
        // second.
        main.onBackPressed();
        AlertDialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++)
        {
            Thread.sleep(20);
            dialog = latestDialog();
        }
        assertNotNull(dialog);
        assertEquals("Rate Now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Remind Me Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("No, Thanks", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The main screen must stay open while the rate dialog shows.
        assertFalse(main.isFinishing());
    }
}
