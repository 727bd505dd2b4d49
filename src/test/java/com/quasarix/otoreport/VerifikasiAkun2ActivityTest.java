/*
 * Tests the account-verification upload screen. Each test writes an eight-byte photo into the
 * app's cache and starts the activity with that file path and a "casefoto" kind. It then fills in
 * the id number, presses submit, and checks the dialog shown, what the server recorded in
 * server.uploads, and which screen is started next.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quasarix.otoreport.library.MemberSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VerifikasiAkun2ActivityTest extends StandIn {
    /**
     * These bytes are compared with what the server stored, so any change in how the file is
     * uploaded shows up as an array mismatch.
     */
    private static final byte[] PHOTO = {1, 2, 3, 4, 5, 6, 7, 8};
    private File photo;

    @Before
    public void takePhoto() throws Exception {
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foto.jpg");
        Files.write(photo.toPath(), PHOTO);
    }

    /**
     * "casefoto" picks the kind of photo: with "idcard" the id-number block is visible and with
     * "selfie" it is gone, as the visibility checks below assert.
     */
    private VerifikasiAkun2Activity start(String caseFoto) {
        return Robolectric.buildActivity(VerifikasiAkun2Activity.class,
                new Intent().putExtra("file", photo.getAbsolutePath()).putExtra("casefoto", caseFoto)).setup().get();
    }

    private static AlertDialog submit(VerifikasiAkun2Activity activity, String idNumber, String title) throws Exception {
        ((EditText) activity.findViewById(R.id.inputValue)).setText(idNumber);
        activity.findViewById(R.id.buttonSubmit).performClick();
        // The dialog appears only after the server's answer comes back on a worker thread, so the
        // test waits until the newest dialog has the wanted title rather than taking whatever
        // dialog exists first.
        waitFor(() -> title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void photoAndIdNumberAreUploaded() throws Exception {
        // Setting saldo on the server's member before the upload lets the last check show that the
        // balance the server sends back is written into the session row.
        member.saldo = "160.000";
        VerifikasiAkun2Activity activity = start("idcard");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verifikasiid).getVisibility());
        AlertDialog done = submit(activity, "3201012345670001", activity.getString(R.string.SUCCESS));
        // Form field "0110" carries the id number and "0101" carries the casefoto value, the same
        // codes MemberViewModel uses for value2 and value1.
        assertArrayEquals(PHOTO, (byte[]) server.uploads.get(0).get("file"));
        assertEquals("3201012345670001", server.uploads.get(0).get("0110"));
        assertEquals("idcard", server.uploads.get(0).get("0101"));
        assertTrue(member.verified);
        assertEquals("160.000", MemberSession.getInstance(activity).getUserData().get("saldo"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK on the success dialog leads back to VerifikasiAkunActivity, and by then the
        // local photo file has been deleted.
        assertEquals(VerifikasiAkunActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(photo.exists());
    }

    @Test
    public void refusedUploadShowsTheServersWarning() throws Exception {
        VerifikasiAkun2Activity activity = start("idcard");
        // The server refuses an empty id number, and its message text is shown in an attention
        // dialog; the member stays unverified.
        AlertDialog warning = submit(activity, "", activity.getString(R.string.attention));
        assertEquals("Nomor identitas wajib diisi.", shadowOf(warning).getMessage().toString());
        assertFalse(member.verified);
    }

    @Test
    public void missingPhotoIsNotSent() throws Exception {
        VerifikasiAkun2Activity activity = start("selfie");
        assertEquals(View.GONE, activity.findViewById(R.id.verifikasiid).getVisibility());
        // The photo is deleted before submit, so the activity shows the photoempty warning without
        // sending, and the server records no upload.
        photo.delete();
        AlertDialog warning = submit(activity, "", activity.getString(R.string.attention));
        assertEquals(activity.getString(R.string.photoempty), shadowOf(warning).getMessage().toString());
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void retakeDeletesThePhotoAndOpensTheCamera() {
        VerifikasiAkun2Activity activity = start("selfie");
        // Cancel deletes the photo, starts Camera2Activity with the same casefoto so that kind of
        // photo is taken again, and finishes this screen.
        activity.findViewById(R.id.buttonCancel).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(Camera2Activity.class.getName(), camera.getComponent().getClassName());
        assertEquals("selfie", camera.getStringExtra("casefoto"));
        assertFalse(photo.exists());
        assertTrue(activity.isFinishing());
    }
}
