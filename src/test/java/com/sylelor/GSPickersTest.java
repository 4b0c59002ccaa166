package com.sylelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.sylelor.engine.NativeEngine;
import com.sylelor.server.PhotoServer;
import com.sylelor.showhand.Data.ProfileData;
import com.sylelor.showhand.GameInstance;
import com.sylelor.showhand.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The date, country and photo pickers that the engine opens in the running game. */
@RunWith(RobolectricTestRunner.class)
public class GSPickersTest {

    private GameInstance game;

    @Before
    public void startGame() throws Exception {
        PhotoServer.start();
        game = (GameInstance) Launcher.start().get();
        // The session key fills PSKEY in the upload URL, and PhotoServer stores the uploaded photo
        // under it.
        ProfileData.setSessionKey("SK7");
    }

    /** The player picks the item with this title in the context menu that is open. */
    private static void pick(String title) {
        // The menu opens through the main looper, so the looper is idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(title)) {
                // Passes the view, position and id, as a real tap would.
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the missing title instead of silently picking nothing.
        throw new AssertionError("no " + title);
    }

    @Test
    public void datePickerGivesTheChosenDateWithinTheLast100Years() throws Exception {
        // Dates go in and out as epoch seconds in a string. This one falls in 2000, as the next
        // assertion checks.
        GSPickers.showDatePicker("946684800");
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2000, dialog.getDatePicker().getYear());

        // A date more than 100 years back is clamped, here to the current year minus 100.
        dialog.updateDate(1850, 0, 1);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 100, dialog.getDatePicker().getYear());
        dialog.updateDate(1990, 5, 15);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Calendar chosen = Calendar.getInstance();
        // The engine gets seconds, so the value is multiplied by 1000 for Calendar's milliseconds.
        // The month is zero-based, so 5 is June.
        chosen.setTimeInMillis(Long.parseLong((String) Launcher.awaitEngine("GSPickers.datePickerChange", 0).args.get(0)) * 1000);
        assertEquals(1990, chosen.get(Calendar.YEAR));
        assertEquals(5, chosen.get(Calendar.MONTH));
        assertEquals(15, chosen.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void countryPickerGivesTheChosenCountry() throws Exception {
        GSPickers.showCountryPicker();
        // The label is the country's name in the default language followed by its dialing code in
        // parentheses.
        String taiwan = new java.util.Locale(java.util.Locale.getDefault().getLanguage(), "TW").getDisplayCountry() + "(+886)";
        pick(taiwan);
        assertEquals(taiwan, Launcher.awaitEngine("GSPickers.countryChange", 0).args.get(0));
    }

    private static File photoFile() throws Exception {
        // A 640×480 source, so the 256×256 upload shows the photo is resized to a square.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(20, 120, 60));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The album (the host's part) gives back the photo file. */
    private void pickFromAlbum() throws Exception {
        GSPickers.showPhotoPicker();
        pick(RuntimeEnvironment.getApplication().getString(com.sylelor.android.royalshowhand.R.string.zentefen_option_upload_source_album));
        ShadowActivity.IntentForResult album = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // The album answers with a file URI. The camera path instead answers with a bitmap in the
        // "data" extra.
        shadowOf(game).receiveResult(album.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile())));
    }

    private static String resultDialog() throws Exception {
        // A progress dialog is also an AlertDialog, so it is skipped until the result message
        // shows.
        Launcher.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void albumPhotoIsScaledUploadedAndGivenToTheEngine() throws Exception {
        pickFromAlbum();
        assertEquals("修改成功", resultDialog());
        byte[] sent = (byte[]) Launcher.awaitEngine("GSPickers.setPlayerPhotoImageData", 0).args.get(0);
        assertArrayEquals(sent, PhotoServer.photo("SK7"));
        Bitmap uploaded = android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(256, uploaded.getWidth());
        assertEquals(256, uploaded.getHeight());
    }

    @Test
    public void cameraPhotoIsUploadedAndAFailedUploadSaysSo() throws Exception {
        // The device has to report a camera before the picker opens.
        shadowOf(game.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        GSPickers.showPhotoPicker();
        pick(RuntimeEnvironment.getApplication().getString(com.sylelor.android.royalshowhand.R.string.zentefen_option_upload_source_camera));
        ShadowActivity.IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(game).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("data", shot));
        assertEquals("修改成功", resultDialog());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Points uploads at an unrouted path so that the next upload fails. PSKEY and rand are
        // filled in by format. The finally block restores the normal URL for later tests.
        GSPickers.setCustomUploadURL("https://www.studio.example/personalpage/missing.php?PSKEY=%s&rand=%d");
        try {
            pickFromAlbum();
            assertEquals("修改失敗，請稍候再試", resultDialog());
            // Only the earlier camera upload reached the engine. A failed upload gives it nothing.
            assertEquals(1, NativeEngine.calls("GSPickers.setPlayerPhotoImageData").size());
        } finally {
            GSPickers.setCustomUploadURL("https://www.studio.example/personalpage/upload_pic.php?PSKEY=%s&rand=%d");
        }
    }
}
