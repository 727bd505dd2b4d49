/*
 * Shows the photo captured for account verification and uploads it with the member's session
 * identity, the device registration id and the current GSM cell data. onCreate loads the photo
 * named by the "file" extra and sets the layout for the photo case. Cancel discards the photo and
 * reopens the camera, and Submit runs sendVerification. sendVerification encrypts each field,
 * shows a horizontal progress dialog and hands everything to FileUploader. Its listener callbacks
 * move the progress bar and then turn each JSON response into a dialog. The photo file is deleted
 * whenever this screen pauses, on back, on retake and after a successful submit.
 */
package com.quasarix.otoreport;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.CryptoHelper;
import com.quasarix.otoreport.library.FileUploader;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.MemberSession;
import com.quasarix.otoreport.library.setting;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the photo file, the photo case from the intent and the member id and session key read from
 * MemberSession; sendVerification reads the session values again before each upload.
 */
public class VerifikasiAkun2Activity extends AppCompatActivity {
    GlobalVariables globalVariables;
    setting settings;
    ProgressDialog progressDialog;

    MemberSession memberSession;
    File photoFile;
    HashMap sessionMap = new HashMap();
    /**
     * Defaults to empty, so the equals check and the "casefoto" extra passed back to the camera
     * still work when the intent carries no case.
     */
    String case_foto = "";

    String idMember;
    String sessionKey;
    /**
     * Filled from the inputValue field on Submit and passed to the upload without encryption.
     */
    String input_value = "";
    /**
     * One cipher instance is shared by the encryption in sendVerification and the decryption of
     * server responses.
     */
    CryptoHelper cipher = new CryptoHelper();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verifikasiakun2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        globalVariables = (GlobalVariables) getApplicationContext();
        globalVariables.setCurrentActivity(this);
        settings = new setting(this);
        memberSession = MemberSession.getInstance(getApplicationContext());
        sessionMap = memberSession.getUserData();

        // Reads the "idmem" and "kunci" entries of the session map; the casts assume both values
        // are strings.
        idMember = (String) sessionMap.get("idmem");
        sessionKey = (String) sessionMap.get("kunci");

        final Intent intent = getIntent();
        String file_name = intent.getStringExtra("file");
        if (intent.hasExtra("casefoto")) {
            case_foto = intent.getStringExtra("casefoto");
        }

        // Decodes the photo only if the file is still present; otherwise the ImageView keeps its
        // layout default.
        photoFile = new File(file_name);
        if (photoFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            ImageView myImage = (ImageView) findViewById(R.id.imageView);
            myImage.setImageBitmap(myBitmap);
        }

        // The verifikasiid section is visible only when case_foto is "idcard" and gone for every
        // other case, including the empty default.
        if (case_foto.equals("idcard")){
            LinearLayout ll = (LinearLayout) findViewById(R.id.verifikasiid);
            ll.setVisibility(View.VISIBLE);
        }else{
            LinearLayout ll = (LinearLayout) findViewById(R.id.verifikasiid);
            ll.setVisibility(View.GONE);
        }


        // The Cancel button is wired to onCameraClick, so it retakes the photo rather than just
        // closing the screen.
        Button btCancel = (Button) findViewById(R.id.buttonCancel);
        btCancel.setOnClickListener(view -> onCameraClick(view));

        Button btSubmit = (Button) findViewById(R.id.buttonSubmit);
        btSubmit.setOnClickListener(view -> onSubmitClick(view));

    }

    /*
    Hapus file foto saat activity di-pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Because of this delete, coming back to the screen after any pause leaves no file, and
        // Submit then shows the photo-empty alert instead of uploading.
        if (photoFile.exists()) {
            photoFile.delete();
        }
    }



    /*
    Method untuk menghandle perilaku tombol navigation (arrow back)
     */
    private void onNavigationClick(View view){
        onBackPressed();
    }

    /*
    Klik Button Foto
     */
    private void onCameraClick(View view){

        // The old photo is removed before the camera opens, so the next capture starts with no
        // file present.
        if (photoFile.exists()) {
            photoFile.delete();
        }

        Intent i;
        // Camera2Activity is used from API 23 (M) upward and CameraActivity below it; the current
        // case is forwarded in the "casefoto" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            i = new Intent(getApplicationContext(), Camera2Activity.class);
        }else{
            i = new Intent(getApplicationContext(), CameraActivity.class);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("casefoto", case_foto);
        startActivity(i);
        // This screen closes once the camera is started, so a retake always opens a new instance
        // of it.
        finish();

    }



    /*
    Klik Button Submit
     */
    private void onSubmitClick(View view){

        EditText inputtext = (EditText) findViewById(R.id.inputValue);
        input_value = inputtext.getText().toString();

        // The file check catches a photo already deleted by onPause; an empty input value is not
        // checked and is sent as an empty string.
        if (photoFile.exists()){
            sendVerification();
        }else{
            new AlertDialog.Builder(this)
                    .setTitle(getApplicationContext().getString(R.string.attention))
                    .setMessage(getApplicationContext().getString(R.string.photoempty))
                    .setPositiveButton("OK", (di,  which) -> cancelDialog(di, which))
                    .show();
        }

    }

    /**
     * OK handler for the photo-empty alert; it only closes the alert.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    /*
    Method untuk menutup progressDialog
     */
    public void dismissProgress()
    {
        // Any exception is swallowed, including progressDialog still being null before the first
        // sendVerification, so calling this never throws.
        try
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
        }
    }

    /*
    Method untuk menmapilkan progress dialog
     */
    public void showProgress(String msgs)
    {
        // Expects progressDialog to have been created by sendVerification. The dialog is made
        // non-cancelable with a 0 to 100 horizontal bar, and a dialog that is already showing is
        // dismissed and shown again with the new message.
        try
        {
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getApplicationContext().getString(R.string.wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(msgs);
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            progressDialog.show();
        }
        catch (Exception e)
        {
        }
    }

    /*
    Method update status progress dialog
     */
    public void updateProgress(int i, String title, String msgs)
    {
        // Not wrapped in a try, so it relies on progressDialog already existing; it is only called
        // from the upload listener's onProgress, after sendVerification has built the dialog.
        progressDialog.setTitle(title);
        progressDialog.setMessage(msgs);
        progressDialog.setProgress(i);
    }

    /**
     * Builds the request fields, shows progress and starts the upload; the result arrives only
     * through the listener passed to FileUploader.
     */
    public void sendVerification() {

        // Each call creates a new dialog, which replaces any earlier instance held in the field.
        progressDialog = new ProgressDialog(this);
        // FileUploader takes an array of files; here the array always holds the single photo.
        final File[] flMultipleBitmap = new File[1];
        flMultipleBitmap[0] = photoFile;

        String regid, ceid, lac, netcode, mcc;

        // The session is read again here, so the upload uses the current member id and key even if
        // the session changed after onCreate.
        memberSession = MemberSession.getInstance(getApplicationContext());
        sessionMap = memberSession.getUserData();
        idMember = (String) sessionMap.get("idmem");
        sessionKey = (String) sessionMap.get("kunci");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The registration id comes from the default preferences and is null when "regID" was
        // never stored.
        regid = sp.getString("regID", null);

        String provider = "";
        TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // cell id dan lac bernilai "0" bila lokasi sel tidak tersedia
        ceid = "0";
        lac = "0";
        netcode = "";
        mcc = "";

        // Both the coarse location and phone state permissions are required; if either is missing,
        // the else branch keeps the defaults "0", "0", "" and "".
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {

            // Cell data is read only on GSM phones that have a non-empty operator string and a
            // cell location; in every other case the defaults stay.
            if (tel.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                String networkOperator = tel.getNetworkOperator();

                if (networkOperator != null && !networkOperator.equals("")) {
                    GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();

                    if (location != null) {
                        ceid = Integer.toString(location.getCid());
                        // Masking keeps the low 16 bits; for example, a getLac() of -1 becomes
                        // 65535.
                        lac = Integer.toString(location.getLac() & 0xffff);

                        // The operator string is split after its third character, so "12345" gives
                        // mcc "123" and netcode "45"; a shorter string leaves both empty.
                        if (networkOperator.length() >= 3) {
                            mcc = networkOperator.substring(0, 3);
                            netcode = networkOperator.substring(3);
                        }
                    }
                }
            }

        } else {
            ceid = "0";
            lac = "0";
            netcode = "";
            mcc = "";
        }

        // The cell fields start as their plain values, so an empty value stays empty and is sent
        // unencrypted; the three identity fields start empty.
        String enc_str_idmember = "", enc_str_kunci="", enc_str_regid="", enc_str_ceid = ceid, enc_str_lac=lac, enc_str_mcc=mcc, enc_str_nc=netcode;

        // Each value goes through cipher.encrypt and then CryptoHelper.encode; the member id is
        // also encrypted with sessionKey to give the separate enc_str_kunci field.
        try {
            //encrypt idmember
            enc_str_idmember = CryptoHelper.encode(cipher.encrypt(idMember, ""));

            //encrypt idmember dengan sessionkey
            enc_str_kunci = CryptoHelper.encode(cipher.encrypt(idMember, sessionKey));


            enc_str_regid = CryptoHelper.encode(cipher.encrypt(regid, ""));

            if (ceid != null && !ceid.equals("")){
                enc_str_ceid = CryptoHelper.encode(cipher.encrypt(ceid, ""));
            }
            if (lac != null && !lac.equals("")){
                enc_str_lac = CryptoHelper.encode(cipher.encrypt(lac, ""));
            }
            if (mcc != null && !mcc.equals("")){
                enc_str_mcc = CryptoHelper.encode(cipher.encrypt(mcc, ""));
            }
            if (netcode != null && !netcode.equals("")){
                enc_str_nc = CryptoHelper.encode(cipher.encrypt(netcode, ""));
            }


        } catch (Exception e) {
            // A failure stops the remaining encryptions, and the upload still runs with whatever
            // values were set before the failure.
            e.printStackTrace();
        }

        // Progress is shown before the upload starts, so onProgress updates a dialog that is
        // already visible.
        showProgress(getApplicationContext().getString(R.string.sendingdata));

        FileUploader ac = new FileUploader();
        // The arguments are positional: the server URL and a fixed code, the encrypted identity
        // and cell fields, the photo case and input text, the app name, version and type, further
        // fixed values, the literal "file" and the photo array.
        ac.upload(setting.serverUrl, "10106", enc_str_idmember, enc_str_kunci,
                enc_str_regid, enc_str_ceid, enc_str_lac,
                enc_str_mcc, enc_str_nc,
                case_foto, input_value,
                setting.appName, setting.appVersion, setting.appType, "10", "37", "1", "file", flMultipleBitmap, new FileUploader.UploadListener() {

                    @Override
                    public void onResponse(String[] responses) {
                        // Progress is closed once before any response is handled; each response is
                        // then parsed on the UI thread because the dialogs below touch the UI.
                        dismissProgress();


                        for (int i = 0; i < responses.length; i++) {

                            String response = responses[i];

                            // Each raw response is logged at error level under the tag "exxx".
                            Log.e("exxx", response);

                            runOnUiThread(() -> {

                                try {
                                    // A parse failure or a missing key falls to the outer catch
                                    // and no dialog is shown.
                                    JSONObject jo = new JSONObject(response);

                                    // This branch needs both "0001" and "saldo". The session's
                                    // user record is refreshed before the response code is
                                    // checked, so codes other than "00" and "01" still update it
                                    // but show no dialog.
                                    if (!jo.isNull("0001") && !jo.isNull("saldo")) {
                                        memberSession = MemberSession.getInstance(getApplicationContext());

                                        // sqlEscapeString wraps each value in single quotes and
                                        // doubles any inner quote, so a'b becomes 'a''b'. All six
                                        // keys must be present, or getString throws and nothing is
                                        // updated.
                                        String ldata = "level=" + DatabaseUtils.sqlEscapeString(jo.getString("level"))
                                                + ", saldo=" + DatabaseUtils.sqlEscapeString(jo.getString("saldo"))
                                                + ", komisi=" + DatabaseUtils.sqlEscapeString(jo.getString("komisi"))
                                                + ", poin=" + DatabaseUtils.sqlEscapeString(jo.getString("poin"))
                                                + ", nama=" + DatabaseUtils.sqlEscapeString(jo.getString("nama"))
                                                + ", flashnews=" + DatabaseUtils.sqlEscapeString(jo.getString("flashnews"));

                                        memberSession.update("user", ldata, "1");

                                        String text = "";
                                        String responsecode = jo.getString("0001");

                                        if (responsecode.equals("00")) {

                                            try {
                                                // If decryption throws, text keeps the raw "0011"
                                                // value, or stays empty if the key is missing.
                                                text = jo.getString("0011");
                                                text = new String(cipher.decrypt(text, ""));

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // OK on the success dialog runs goToAccount.
                                                new AlertDialog.Builder(VerifikasiAkun2Activity.this)
                                                        .setTitle(getApplicationContext().getString(R.string.SUCCESS))
                                                        .setMessage(toHtml(text))
                                                        .setPositiveButton("OK", (di, which) -> goToAccount(di, which))
                                                        .show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else if (responsecode.equals("01")) {
                                            try {
                                                text = jo.getString("0011");
                                                text = new String(cipher.decrypt(text, ""));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // For "01" the message is shown under the attention
                                                // title, and OK only closes it.
                                                new AlertDialog.Builder(VerifikasiAkun2Activity.this)
                                                        .setTitle(getApplicationContext().getString(R.string.attention))
                                                        .setMessage(toHtml(text))
                                                        .setPositiveButton("OK", (di, which) -> dismissDialog(di, which))
                                                        .show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } else if (!jo.isNull("0101") && !jo.isNull("0102") && !jo.isNull("0103")) {

                                        String titl = "";
                                        String msg = "";
                                        String btxt = "";
                                        try {
                                            titl = new String(cipher.decrypt(jo.getString("0101"), ""));
                                            msg = new String(cipher.decrypt(jo.getString("0102"), ""));
                                            btxt = new String(cipher.decrypt(jo.getString("0103"), ""));
                                            new AlertDialog.Builder(VerifikasiAkun2Activity.this)
                                                    .setTitle(titl)
                                                    .setMessage(toHtml(msg))
                                                    .setPositiveButton(btxt, (di, which) -> openStore(di, which))
                                                    .show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (!jo.isNull("0001") && !jo.isNull("0101") && !jo.isNull("0102") && jo.getString("0001").equals("04")) {
                                        String titl1 = new String(cipher.decrypt(jo.getString("0101"), ""));
                                        String msg1 = new String(cipher.decrypt(jo.getString("0102"), ""));

                                        try {
                                            new AlertDialog.Builder(VerifikasiAkun2Activity.this)
                                                    .setTitle(titl1)
                                                    .setMessage(toHtml(msg1))
                                                    .setPositiveButton(R.string.action_quit, (di, which) -> logout(di, which))
                                                    .show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                        }

                    }

                    @Override
                    public void onProgress(int currentuploadstorage, int per, int totalUploadFiles) {
                        // Only the percentage is used; the title and message are set again to the
                        // same wait and sending texts on every update.
                        updateProgress(per, getApplicationContext().getString(R.string.wait), getApplicationContext().getString(R.string.sendingdata));
                    }

                    @Override
                    public void onError() {
                        // On error the progress dialog is closed and no message is shown.
                        dismissProgress();
                    }
                });
    }

    /**
     * Cancels the dialog and opens MainActivity with the "logout" extra set to true; this screen
     * is not finished.
     */
    private void logout(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
    }

    /**
     * Uses FROM_HTML_MODE_LEGACY from API 24 (N) up and the one-argument form below it, so server
     * messages can carry HTML markup.
     */
    public static Spanned toHtml(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(s);
        }
    }

    private void openStore(DialogInterface dialog, int which) {
        dialog.cancel();
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            // Tries the store app through the market scheme first, then falls back to the store's
            // web page when no app can handle that scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Deletes the uploaded photo before opening VerifikasiAkunActivity; this screen is not
     * finished and stays on the back stack.
     */
    private void goToAccount(DialogInterface dialog, int which){

        dialog.cancel();
        if (photoFile.exists()) {
            photoFile.delete();
        }

        Intent i = new Intent(getApplicationContext(), VerifikasiAkunActivity.class);
        startActivity(i);

    }

    /**
     * Same as cancelDialog: it only closes the alert.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void onBackPressed()
    {
        // The photo is removed before leaving, so the captured file does not stay on storage.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        super.onBackPressed();
    }
}
