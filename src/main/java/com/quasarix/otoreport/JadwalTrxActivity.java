/*
 * Shows the member's scheduled transactions in a paged list and lets the user add, edit, activate,
 * deactivate or delete a schedule through a form dialog and popup menus. Each server exchange runs
 * a Callable task through TaskRunner behind a loading dialog that cannot be cancelled:
 * ScheduleLoadTask fetches list pages, TrxSubmitTask posts the form and TrxActionTask posts an
 * action on one schedule. The form writes its choices into activity fields such as productCode,
 * scheduleMode, frequency, dateText, timeText, dayOfWeek and dayOfMonth, and TrxSubmitTask reads
 * them later, so showEditDialog must run before a submit. A response with a saldo field first
 * rewrites the stored user row and then leads to a result, update, logout or error dialog; list
 * responses reach handleResponse through resultListener. A bottom sheet of menu shortcuts and a
 * broadcast receiver for alert messages complete the screen; the receiver is registered in
 * onResume and dropped in onPause or onStop.
 */
package com.quasarix.otoreport;

import app.home.JsonResponseHandler;
import app.home.MenuNavigator;
import app.home.ScheduleAdapter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.library.ApiClient;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.CryptoHelper;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.MemberSession;
import com.quasarix.otoreport.library.MemberViewModel;
import com.quasarix.otoreport.library.MenuItem2;
import com.quasarix.otoreport.library.setting;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zendesk.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own JsonResponseHandler, so list pages come back to handleResponse on this instance.
 * It is also the item-selected listener for both spinners in the schedule form, which
 * onItemSelected tells apart by view id.
 */
public class JadwalTrxActivity extends AppCompatActivity implements JsonResponseHandler, AdapterView.OnItemSelectedListener {
    /**
     * memberId and apiKey are copied from the session map in onCreate. The three tasks read apiKey
     * from this field when they run and pass it as the second argument to encrypt for most posted
     * values, so onCreate must have run before any task starts.
     */
    String memberId;
    String apiKey;
    MemberSession database;
    private BroadcastReceiver receiver;
    /**
     * Read once in onCreate from the preference pesanalertaktif, defaulting to true. The broadcast
     * receiver checks it on every alert and shows no dialog and cancels no notification while it
     * is false.
     */
    boolean alertEnabled;
    /**
     * Both adapters are built once in onCreate and shared by every form dialog. dayAdapter holds
     * seven day names and dateAdapter the days 1 to 28, so a spinner position plus one is always
     * the value stored in dayOfWeek or dayOfMonth.
     */
    ArrayAdapter dayAdapter;
    ArrayAdapter dateAdapter;
    /**
     * displayDateFormat is the form that the date field shows and that gets submitted, timeFormat
     * gives HH:mm, and dateTimeFormat parses the dates stored on existing schedules. All three use
     * Locale.US, so month names and digits do not follow the device language.
     */
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat dateTimeFormat;
    /**
     * Rebuilt each time the form opens. The radio group handler, the initial mode check and
     * onTabSelected all move its selected index and then call notifyDataSetChanged so the tab row
     * redraws.
     */
    private TabAdapter tabAdapter;
    /**
     * Assigned in showEditDialog so it writes into that particular form's date field;
     * showDatePicker hands whatever value is current to each DatePickerDialog it creates.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * sheetExpanded mirrors this behaviour's state through the callback set in onCreate; touch,
     * back and menu handlers read the flag instead of querying the sheet.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * Opens a menu entry by its id string; the shortcut click handlers are its only callers here.
     */
    MenuNavigator requester;
    private String userLevel;
    /**
     * Holds one MenuItem2 per shortcut, pairing the shortcut id with the level list that hides it
     * and its layout. onCreate walks it once, right after filling it, to set each layout's
     * visibility.
     */
    private ArrayList menuItems;
    ListView listView;
    /**
     * Array found under 0101 of the output extra; onCreate searches it for the item whose kode
     * equals the id extra.
     */
    private JSONArray outputArray;
    /**
     * Always built over the current items list. Whenever items is replaced, a new ScheduleAdapter
     * is created with it, so the list and its adapter stay paired and notifyDataSetChanged acts on
     * the rows actually shown.
     */
    ScheduleAdapter listAdapter;
    /**
     * The application object cast to GlobalVariables; onCreate and onResume both record this
     * activity as the current one.
     */
    GlobalVariables globals;
    setting settings;
    /**
     * Row maps for the list. Every row, including the extra paging row whose iddata is showmore,
     * carries the same set of keys so the adapter and menus can read any row the same way.
     */
    ArrayList items;
    private AlertDialog dialog;
    /**
     * Written by ScheduleLoadTask from its parameters, then passed back to handleResponse by
     * deliverList, so item clicks and the next page keep the filters of the search that produced
     * the current list.
     */
    String searchFilter1;
    String searchFilter2;
    String searchFilter3;
    /**
     * totalRows is the 0110 value of the last list response and doubles as the offset for the next
     * page. shownRows is set to totalRows after a show-more click and reset to 0 when a first page
     * restarts the list.
     */
    int totalRows = 0;
    int shownRows = 0;
    String pendingTarget = "";
    /**
     * Set to main when the launching intent carries back=main; onBackPressed then starts
     * MainActivity instead of using the default back handling.
     */
    String backTarget = "";
    /**
     * Session user map; onCreate reads idmem, kunci and level from it and hands the whole map to
     * MenuNavigator.
     */
    HashMap sessionData = new HashMap();
    /**
     * Set to this activity in onCreate. deliverList sends every list response through it rather
     * than calling handleResponse directly.
     */
    public JsonResponseHandler resultListener = null;
    /**
     * Three frequency tab titles in a fixed order: the mingguan, harian and bulanan strings. A tab
     * index plus one is the frequency value that onTabSelected stores.
     */
    private ArrayList tabTitles = new ArrayList();
    /**
     * 1 for a one-time schedule and 2 for a repeating one, as set by the radio group handler.
     * Posted without encryption under 3010.
     */
    private String scheduleMode = "1";
    private String dateText = "";
    /**
     * 1, 2 or 3 for the three tabs, defaulting to 2, the middle tab; encrypted and posted under
     * 3101.
     */
    private String frequency = "2";
    private String timeText = "";
    /**
     * Both hold 1-based numbers as strings: dayOfWeek 1 to 7 and dayOfMonth 1 to 28. The spinners
     * show them at position value minus one.
     */
    private String dayOfWeek = "";
    private String dayOfMonth = "";
    /**
     * Set by showEditDialog to B or E and posted unchanged under j101.
     */
    private String actionCode = "";
    /**
     * Schedule id of the row being edited or acted on. showEditDialog clears it for a new
     * schedule, and the menu handlers set it from the row's iddata before an action.
     */
    private String selectedId = "";
    private String productName = "";
    private String providerName = "";
    /**
     * Created once with the activity and never reset to the current time afterwards. The date
     * picker writes the chosen date into it, so the next date picker and the five-minute default
     * of the next new form both build on that value.
     */
    Calendar calendar = Calendar.getInstance();
    boolean sheetExpanded = false;
    /**
     * The product and destination details below are filled from intent extras in onCreate and
     * overwritten by each showEditDialog call. TrxSubmitTask encrypts each one that is non-empty
     * and posts it.
     */
    private String productCode = "";
    private String destination = "";
    private String endUser = "";
    private String quantity = "";
    private String descNote = "";
    private String titleNoEnduser = "";
    private String titleQty = "";
    private JSONObject outputObject = null;
    /**
     * Static, so it outlives this activity instance. TrxSubmitTask and TrxActionTask store their
     * raw response here; the code shown only writes it.
     */
    static JSONObject lastResponse;

    // Loads the schedule list in the background
    class ScheduleLoadTask implements Callable<JSONObject> {
        /**
         * Parameters built by loadSchedules: the paging offset at index 0, then the three filters
         * at indexes 1 to 3.
         */
        private ArrayList items;
        
        public ScheduleLoadTask(ArrayList params) {
            items = params;
        }
        
        @Override
        public JSONObject call() {
            // Fetches the session singleton again into the shared database field before reading
            // idmem. The idmem entry must exist, or toString throws inside the task.
            database = MemberSession.getInstance(getApplicationContext());
            String memberId = database.getUserData().get("idmem").toString();
            ArrayList params = items;
            MemberViewModel client = new MemberViewModel();
            String mcc = "";
            String mnc = "";
            int lac = 0;
            int cid = 0;
            
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The registration id comes from default preferences and is null when it was never
            // stored; it is passed on as it is.
            String regId = prefs.getString("regID", null);
            // Copies the filters into activity fields as a side effect. deliverList later passes
            // these fields, not the task's own list, to handleResponse, so the last task to run
            // decides the filters the list keeps.
            searchFilter1 = (String) params.get(1);
            searchFilter2 = (String) params.get(2);
            searchFilter3 = (String) params.get(3);
            // Both permission checks run on every call, so a permission granted or revoked between
            // loads takes effect on the next request.
            int locPerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int phonePerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            // Cell data is collected only when both permissions are granted. Otherwise zeros and
            // empty codes are sent.
            if (locPerm == PackageManager.PERMISSION_GRANTED && phonePerm == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Other phone types send zeros and empty codes.
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    String networkOperator = tm.getNetworkOperator();
                    if (networkOperator != null && !networkOperator.equals("")) {
                        // The cast to GsmCellLocation relies on the GSM phone type checked just
                        // above.
                        GsmCellLocation cellLoc = (GsmCellLocation) tm.getCellLocation();
                        if (cellLoc != null) {
                            cid = cellLoc.getCid();
                            // Masking keeps the low 16 bits: an area code of -1 is sent as 65535,
                            // while any code from 0 to 65535 passes unchanged.
                            lac = cellLoc.getLac() & 65535;
                            // The operator string holds the country code in its first three
                            // characters and the network code after them, so 12345 gives 123 and
                            // 45. A shorter string leaves both codes empty while cid and lac stay
                            // set.
                            if (networkOperator.length() >= 3) {
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }
            String cellId = Integer.toString(cid);
            String lacStr = Integer.toString(lac);
            // 0 for a fresh list, or the current totalRows as a string when the show-more row asks
            // for the next page.
            String offset = (String) params.get(0);
            // MemberViewModel.sendRequest builds and sends the list request with the fixed type
            // jdwl. Cell values go as decimal strings, 0 when they were not collected, and mcc and
            // mnc as empty strings in that case.
            return client.sendRequest(memberId, regId, "jdwl", offset, searchFilter1, searchFilter2, searchFilter3, cellId, lacStr, mcc, mnc);
        }
    }

    // Sends the schedule form in the background
    class TrxSubmitTask implements Callable<JSONObject> {
        /**
         * Holds no state of its own. call reads the form fields of the enclosing activity as they
         * are at the moment it runs, so the form must be complete before submitSchedule starts the
         * task.
         */
        public TrxSubmitTask() {
        }
        
        @Override
        public JSONObject call() {
            ApiClient httpClient = new ApiClient();
            database = MemberSession.getInstance(getApplicationContext());
            // Both idmem and pengirim must exist in the session map, or toString throws before any
            // request is built.
            HashMap sessionData = database.getUserData();
            String memberId = sessionData.get("idmem").toString();
            String sender = sessionData.get("pengirim").toString();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String regId = prefs.getString("regID", null);
            String mcc = "";
            String mnc = "";
            int lac = 0;
            int cid = 0;
            // Cell data is gathered exactly as in ScheduleLoadTask: both permissions, a GSM phone,
            // a non-empty operator string and a cell location are all required, otherwise zeros
            // and empty codes remain.
            int locPerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int phonePerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if (locPerm == PackageManager.PERMISSION_GRANTED && phonePerm == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    String networkOp = tm.getNetworkOperator();
                    if (networkOp != null && !networkOp.equals("")) {
                        GsmCellLocation cellLoc = (GsmCellLocation) tm.getCellLocation();
                        if (cellLoc != null) {
                            cid = cellLoc.getCid();
                            lac = cellLoc.getLac() & 65535;
                            if (networkOp.length() >= 3) {
                                mcc = networkOp.substring(0, 3);
                                mnc = networkOp.substring(3);
                            }
                        }
                    }
                }
            }
            String cellId = Integer.toString(cid);
            String lacStr = Integer.toString(lac);
            HashMap postData = new HashMap();
            CryptoHelper cipher = new CryptoHelper();
            // Every encrypted value starts as an empty string, so a form field that is empty is
            // posted as an empty string rather than as an encrypted empty value.
            String encMemberId = "";
            String encSecretKey = "";
            String encRegId = "";
            String encSelectedId = "";
            String encProductCode = "";
            String encDestination = "";
            String encEndUser = "";
            String encQuantity = "";
            String encDescNote = "";
            String encTitleNoEnduser = "";
            String encTitleQty = "";
            String encDateText = "";
            String encFrequency = "";
            String encTimeText = "";
            String encDayOfWeek = "";
            String encDayOfMonth = "";
            // Values encrypted before a failure are kept, the rest stay empty
            try {
                // Each value goes through encrypt and then CryptoHelper.encode. memberId is
                // encrypted twice: once for 1001, and once with apiKey as the second argument for
                // 1011.
                encMemberId = CryptoHelper.encode(cipher.encrypt(memberId, ""));
                encSecretKey = CryptoHelper.encode(cipher.encrypt(memberId, apiKey));
                encRegId = CryptoHelper.encode(cipher.encrypt(regId, ""));
                // A null or empty field is skipped instead of encrypted and keeps its empty
                // default; sender is replaced in place by its encoded form.
                if (sender != null && !sender.equals("")) {
                    sender = CryptoHelper.encode(cipher.encrypt(sender, apiKey));
                }
                if (selectedId != null && !selectedId.equals("")) {
                    encSelectedId = CryptoHelper.encode(cipher.encrypt(selectedId, apiKey));
                }
                if (productCode != null && !productCode.equals("")) {
                    encProductCode = CryptoHelper.encode(cipher.encrypt(productCode, apiKey));
                }
                if (destination != null && !destination.equals("")) {
                    encDestination = CryptoHelper.encode(cipher.encrypt(destination, apiKey));
                }
                if (endUser != null && !endUser.equals("")) {
                    encEndUser = CryptoHelper.encode(cipher.encrypt(endUser, apiKey));
                }
                if (quantity != null && !quantity.equals("")) {
                    encQuantity = CryptoHelper.encode(cipher.encrypt(quantity, apiKey));
                }
                if (descNote != null && !descNote.equals("")) {
                    encDescNote = CryptoHelper.encode(cipher.encrypt(descNote, apiKey));
                }
                if (titleNoEnduser != null && !titleNoEnduser.equals("")) {
                    encTitleNoEnduser = CryptoHelper.encode(cipher.encrypt(titleNoEnduser, apiKey));
                }
                if (titleQty != null && !titleQty.equals("")) {
                    encTitleQty = CryptoHelper.encode(cipher.encrypt(titleQty, apiKey));
                }
                if (dateText != null && !dateText.equals("")) {
                    encDateText = CryptoHelper.encode(cipher.encrypt(dateText, apiKey));
                }
                if (frequency != null && !frequency.equals("")) {
                    encFrequency = CryptoHelper.encode(cipher.encrypt(frequency, apiKey));
                }
                if (timeText != null && !timeText.equals("")) {
                    encTimeText = CryptoHelper.encode(cipher.encrypt(timeText, apiKey));
                }
                if (dayOfWeek != null && !dayOfWeek.equals("")) {
                    encDayOfWeek = CryptoHelper.encode(cipher.encrypt(dayOfWeek, apiKey));
                }
                if (dayOfMonth != null && !dayOfMonth.equals("")) {
                    encDayOfMonth = CryptoHelper.encode(cipher.encrypt(dayOfMonth, apiKey));
                }
                // cellId and lacStr are always non-empty decimal strings at this point, 0 when not
                // collected, so they are always encrypted. mcc and mnc are encrypted only when the
                // operator string supplied them.
                if (cellId != null && !cellId.equals("")) {
                    cellId = CryptoHelper.encode(cipher.encrypt(cellId, ""));
                }
                if (lacStr != null && !lacStr.equals("")) {
                    lacStr = CryptoHelper.encode(cipher.encrypt(lacStr, ""));
                }
                if (mcc != null && !mcc.equals("")) {
                    mcc = CryptoHelper.encode(cipher.encrypt(mcc, ""));
                }
                mnc = mnc != null && !mnc.equals("") ? CryptoHelper.encode(cipher.encrypt(mnc, "")) : mnc;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The keys and fixed values below make up the request body the server reads.
            // scheduleMode and actionCode are the only form values put in without encryption.
            postData.put("D0001", "1001j");
            postData.put("1001", encMemberId);
            postData.put("1011", encSecretKey);
            postData.put("1110", sender);
            postData.put("j101", actionCode);
            postData.put("1101", encProductCode);
            postData.put("0101", encDestination);
            postData.put("1010", encEndUser);
            postData.put("0100", encQuantity);
            postData.put("k001", encSelectedId);
            postData.put("3010", scheduleMode);
            postData.put("3110", encDateText);
            postData.put("3101", encFrequency);
            postData.put("3011", encTimeText);
            postData.put("3001", encDayOfWeek);
            postData.put("3111", encDayOfMonth);
            postData.put("4001", encDescNote);
            postData.put("4010", encTitleNoEnduser);
            postData.put("4110", encTitleQty);
            postData.put("1111", encRegId);
            postData.put("2020", cellId);
            postData.put("2121", lacStr);
            postData.put("2222", mcc);
            postData.put("1212", mnc);
            // The client identifiers come from static fields of setting, not from the instance
            // created in onCreate.
            postData.put("K0101", setting.clientKey);
            postData.put("N0101", setting.clientId);
            postData.put("N0111", setting.clientCode);
            // The same three fixed V values are also sent by TrxActionTask.
            postData.put("V1001", "10");
            postData.put("V1002", "37");
            postData.put("V1003", "1");
            // The response is stored in the static lastResponse and returned, so
            // handleSubmitResponse receives the same object.
            return lastResponse = httpClient.post(setting.apiUrl, postData);
        }
    }

    // Sends an action on one schedule in the background
    class TrxActionTask implements Callable<JSONObject> {
        /**
         * action and scheduleId are the only per-call inputs; member, sender, registration and
         * cell data are read fresh when call runs.
         */
        private String action;
        private String scheduleId;
        
        public TrxActionTask(String action, String scheduleId) {
            // The action code is "A", "N" or "D" from the list menu. The order matches
            // sendTrxAction.
            this.action = action;
            this.scheduleId = scheduleId;
        }
        
        @Override
        public JSONObject call() {
            ApiClient httpClient = new ApiClient();
            // Session reads and cell collection repeat TrxSubmitTask step by step; only the
            // encrypted action and schedule id differ from the shared fields.
            database = MemberSession.getInstance(getApplicationContext());
            HashMap sessionData = database.getUserData();
            String memberId = sessionData.get("idmem").toString();
            String sender = sessionData.get("pengirim").toString();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String regId = prefs.getString("regID", null);
            String mcc = "";
            String mnc = "";
            int lac = 0;
            int cid = 0;
            int locPerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int phonePerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if (locPerm == PackageManager.PERMISSION_GRANTED && phonePerm == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    String networkOp = tm.getNetworkOperator();
                    if (networkOp != null && !networkOp.equals("")) {
                        GsmCellLocation cellLoc = (GsmCellLocation) tm.getCellLocation();
                        if (cellLoc != null) {
                            cid = cellLoc.getCid();
                            lac = cellLoc.getLac() & 65535;
                            if (networkOp.length() >= 3) {
                                mcc = networkOp.substring(0, 3);
                                mnc = networkOp.substring(3);
                            }
                        }
                    }
                }
            }
            String cellId = Integer.toString(cid);
            String lacStr = Integer.toString(lac);
            HashMap postData = new HashMap();
            CryptoHelper cipher = new CryptoHelper();
            String encMemberId = "";
            String encSecretKey = "";
            String encRegId = "";
            String encScheduleId = "";
            String encAction = "";
            try {
                encMemberId = CryptoHelper.encode(cipher.encrypt(memberId, ""));
                encSecretKey = CryptoHelper.encode(cipher.encrypt(memberId, apiKey));
                encRegId = CryptoHelper.encode(cipher.encrypt(regId, ""));
                if (sender != null && !sender.equals("")) {
                    sender = CryptoHelper.encode(cipher.encrypt(sender, apiKey));
                }
                // A null or empty scheduleId or action stays an empty string in the request.
                if (scheduleId != null && !scheduleId.equals("")) {
                    encScheduleId = CryptoHelper.encode(cipher.encrypt(scheduleId, apiKey));
                }
                if (action != null && !action.equals("")) {
                    encAction = CryptoHelper.encode(cipher.encrypt(action, apiKey));
                }
                // Cell fields follow the same rule as in TrxSubmitTask, written as conditional
                // expressions: non-empty values are encrypted, empty ones pass unchanged.
                cellId = cellId != null && !cellId.equals("") ? CryptoHelper.encode(cipher.encrypt(cellId, "")) : cellId;
                lacStr = lacStr != null && !lacStr.equals("") ? CryptoHelper.encode(cipher.encrypt(lacStr, "")) : lacStr;
                mcc = mcc != null && !mcc.equals("") ? CryptoHelper.encode(cipher.encrypt(mcc, "")) : mcc;
                mnc = mnc != null && !mnc.equals("") ? CryptoHelper.encode(cipher.encrypt(mnc, "")) : mnc;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Differs from TrxSubmitTask in the D0001 value and in sending only the action under
            // 0101 and the schedule id under k001 besides the shared fields.
            postData.put("D0001", "1001s");
            postData.put("1001", encMemberId);
            postData.put("1011", encSecretKey);
            postData.put("1110", sender);
            postData.put("0101", encAction);
            postData.put("k001", encScheduleId);
            postData.put("1111", encRegId);
            postData.put("2020", cellId);
            postData.put("2121", lacStr);
            postData.put("2222", mcc);
            postData.put("1212", mnc);
            postData.put("K0101", setting.clientKey);
            postData.put("N0101", setting.clientId);
            postData.put("N0111", setting.clientCode);
            postData.put("V1001", "10");
            postData.put("V1002", "37");
            postData.put("V1003", "1");
            return lastResponse = httpClient.post(setting.apiUrl, postData);
        }
    }

    /**
     * Each onClickProduct handler only passes its own fixed menu id to requester.openMenuItem.
     * onCreate binds one handler to each shortcut layout, so adding a shortcut needs a handler, a
     * layout binding and a MenuItem2 entry.
     */
    private void onClickProduct6448(View view) {
        requester.openMenuItem("6448");
    }

    private void onClickProduct6449(View view) {
        requester.openMenuItem("6449");
    }

    private void onClickProduct6925(View view) {
        requester.openMenuItem("6925");
    }

    private void onClickProduct6452(View view) {
        requester.openMenuItem("6452");
    }

    private void onClickProduct6450(View view) {
        requester.openMenuItem("6450");
    }

    private void onClickProduct95159(View view) {
        requester.openMenuItem("95159");
    }

    private void onClickProduct6983(View view) {
        requester.openMenuItem("6983");
    }

    private void onClickProduct58517(View view) {
        requester.openMenuItem("58517");
    }

    private void onClickProduct170455(View view) {
        requester.openMenuItem("170455");
    }

    private void onClickProduct6451(View view) {
        requester.openMenuItem("6451");
    }

    private void onClickProduct6453(View view) {
        requester.openMenuItem("6453");
    }

    private void onClickProduct6454(View view) {
        requester.openMenuItem("6454");
    }

    private void onClickProduct6455(View view) {
        requester.openMenuItem("6455");
    }

    private void onClickProduct7050(View view) {
        requester.openMenuItem("7050");
    }

    private void onClickProduct7087(View view) {
        requester.openMenuItem("7087");
    }

    private void onClickProduct7338(View view) {
        requester.openMenuItem("7338");
    }

    private void onClickProduct6975(View view) {
        requester.openMenuItem("6975");
    }

    private void onClickProduct95160(View view) {
        requester.openMenuItem("95160");
    }

    private void onClickProduct7676(View view) {
        requester.openMenuItem("7676");
    }

    private void onClickProduct6458(View view) {
        requester.openMenuItem("6458");
    }

    private void onClickProduct8100(View view) {
        requester.openMenuItem("8100");
    }

    private void onClickProduct7677(View view) {
        requester.openMenuItem("7677");
    }

    private void onClickProduct145591(View view) {
        requester.openMenuItem("145591");
    }

    private void onClickProduct6459(View view) {
        requester.openMenuItem("6459");
    }

    private void onClickProduct146053(View view) {
        requester.openMenuItem("146053");
    }

    private void onClickProduct7049(View view) {
        requester.openMenuItem("7049");
    }

    private void onClickProduct95161(View view) {
        requester.openMenuItem("95161");
    }

    private void onClickProduct7149(View view) {
        requester.openMenuItem("7149");
    }

    private void onClickProduct6981(View view) {
        requester.openMenuItem("6981");
    }

    private void onClickProduct6978(View view) {
        requester.openMenuItem("6978");
    }

    private void onClickProduct7089(View view) {
        requester.openMenuItem("7089");
    }

    private void onClickProduct34487(View view) {
        requester.openMenuItem("34487");
    }

    private void onClickProduct58298(View view) {
        requester.openMenuItem("58298");
    }

    private void onClickProduct96197(View view) {
        requester.openMenuItem("96197");
    }

    private void onClickProduct96198(View view) {
        requester.openMenuItem("96198");
    }

    /**
     * Sets the MainActivity reload flag before starting it. The toolbar back arrow always goes to
     * MainActivity, unlike the hardware back key, which first collapses the sheet.
     */
    private void onNavigationClick(View view) {
        MainActivity.reloadFlag.set(Boolean.TRUE);
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mainIntent);
    }

    /**
     * Any touch on the main layout collapses an expanded bottom sheet and hides the keyboard.
     * Returning false leaves the touch unconsumed, so other handlers still receive it.
     */
    private boolean onTouchHideKeyboard(View view, MotionEvent event) {
        if (sheetExpanded) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = JadwalTrxActivity.this.getWindow().getDecorView().getRootView();
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        return false;
    }

    private void onCollapseSheetClick(View view) {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Builds the screen in a fixed order: session values first, since the menu filter and the
     * tasks need them, then the shortcuts, list adapter, spinner adapters and formats, then the
     * first list load, and last the intent extras that may open the form straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_trx);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        globals = (GlobalVariables) getApplicationContext();
        globals.setCurrentActivity(this);
        settings = new setting(this);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(view1 -> onNavigationClick(view1));
        // The three values are cast directly from the session map; a missing key leaves the field
        // null.
        database = MemberSession.getInstance(getApplicationContext());
        sessionData = database.getUserData();
        memberId = (String) sessionData.get("idmem");
        apiKey = (String) sessionData.get("kunci");
        userLevel = (String) sessionData.get("level");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        alertEnabled = prefs.getBoolean("pesanalertaktif", true);
        findViewById(R.id.layout_jadwal).setOnTouchListener((view1, event) -> onTouchHideKeyboard(view1, event));
        requester = new MenuNavigator(this, sessionData, "1");
        menuItems = new ArrayList();
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        // Locks dragging while the sheet is fully expanded, so it closes only through the collapse
        // button, the back key or a touch on the main layout. Any other state unlocks dragging and
        // clears sheetExpanded.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View sheetView, float slideOffset) {}

            @Override
            public void onStateChanged(View sheetView, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    JadwalTrxActivity.this.bottomSheet.setDraggable(false);
                    JadwalTrxActivity.this.sheetExpanded = true;
                } else {
                    JadwalTrxActivity.this.bottomSheet.setDraggable(true);
                    JadwalTrxActivity.this.sheetExpanded = false;
                }
            }
        });
        findViewById(R.id.btn_collapse).setOnClickListener(view1 -> onCollapseSheetClick(view1));
        // Menu shortcuts
        // Create menu for 6448
        Glide.with(this).load(R.mipmap.menuisold).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6448));
        // Each shortcut follows the same three steps: Glide loads its icon at 144 by 144 pixels,
        // its layout gets a click listener for the matching handler, and a MenuItem2 records the
        // id, the levels that hide it and the layout.
        LinearLayout LinearLayout6448 = findViewById(R.id.ln_6448);
        LinearLayout6448.setOnClickListener(view1 -> onClickProduct6448(view1));
        menuItems.add(new MenuItem2("6448", "", LinearLayout6448));

        // Create menu for 6449
        Glide.with(this).load(R.mipmap.tunggakan).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6449));
        LinearLayout LinearLayout6449 = findViewById(R.id.ln_6449);
        LinearLayout6449.setOnClickListener(view1 -> onClickProduct6449(view1));
        menuItems.add(new MenuItem2("6449", "", LinearLayout6449));

        // Create menu for 6925
        Glide.with(this).load(R.mipmap.info).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6925));
        LinearLayout LinearLayout6925 = findViewById(R.id.ln_6925);
        LinearLayout6925.setOnClickListener(view1 -> onClickProduct6925(view1));
        menuItems.add(new MenuItem2("6925", "", LinearLayout6925));

        // Create menu for 6452
        Glide.with(this).load(R.mipmap.deposit).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6452));
        LinearLayout LinearLayout6452 = findViewById(R.id.ln_6452);
        LinearLayout6452.setOnClickListener(view1 -> onClickProduct6452(view1));
        menuItems.add(new MenuItem2("6452", "", LinearLayout6452));

        // Create menu for 6450
        Glide.with(this).load(R.mipmap.woman).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6450));
        LinearLayout LinearLayout6450 = findViewById(R.id.ln_6450);
        LinearLayout6450.setOnClickListener(view1 -> onClickProduct6450(view1));
        menuItems.add(new MenuItem2("6450", "", LinearLayout6450));

        // Create menu for 95159
        Glide.with(this).load(R.mipmap.stat_penjualan).override(144, 144).into((ImageView) findViewById(R.id.short_icon_95159));
        LinearLayout LinearLayout95159 = findViewById(R.id.ln_95159);
        LinearLayout95159.setOnClickListener(view1 -> onClickProduct95159(view1));
        menuItems.add(new MenuItem2("95159", "", LinearLayout95159));

        // Create menu for 6983
        Glide.with(this).load(R.mipmap.broshare).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6983));
        LinearLayout LinearLayout6983 = findViewById(R.id.ln_6983);
        LinearLayout6983.setOnClickListener(view1 -> onClickProduct6983(view1));
        menuItems.add(new MenuItem2("6983", "", LinearLayout6983));

        // Create menu for 58517
        Glide.with(this).load(R.mipmap.store).override(144, 144).into((ImageView) findViewById(R.id.short_icon_58517));
        LinearLayout LinearLayout58517 = findViewById(R.id.ln_58517);
        LinearLayout58517.setOnClickListener(view1 -> onClickProduct58517(view1));
        menuItems.add(new MenuItem2("58517", "", LinearLayout58517));

        // Create menu for 170455
        Glide.with(this).load(R.mipmap.trfselindo).override(144, 144).into((ImageView) findViewById(R.id.short_icon_170455));
        LinearLayout LinearLayout170455 = findViewById(R.id.ln_170455);
        LinearLayout170455.setOnClickListener(view1 -> onClickProduct170455(view1));
        menuItems.add(new MenuItem2("170455", "", LinearLayout170455));

        // Create menu for 6451
        Glide.with(this).load(R.mipmap.mutasi).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6451));
        LinearLayout LinearLayout6451 = findViewById(R.id.ln_6451);
        LinearLayout6451.setOnClickListener(view1 -> onClickProduct6451(view1));
        menuItems.add(new MenuItem2("6451", "", LinearLayout6451));

        // Create menu for 6453
        Glide.with(this).load(R.mipmap.pulsa).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6453));
        LinearLayout LinearLayout6453 = findViewById(R.id.ln_6453);
        LinearLayout6453.setOnClickListener(view1 -> onClickProduct6453(view1));
        menuItems.add(new MenuItem2("6453", "", LinearLayout6453));

        // Create menu for 6454
        Glide.with(this).load(R.mipmap.service).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6454));
        LinearLayout LinearLayout6454 = findViewById(R.id.ln_6454);
        LinearLayout6454.setOnClickListener(view1 -> onClickProduct6454(view1));
        menuItems.add(new MenuItem2("6454", "", LinearLayout6454));

        // Create menu for 6455
        Glide.with(this).load(R.mipmap.repair).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6455));
        LinearLayout LinearLayout6455 = findViewById(R.id.ln_6455);
        LinearLayout6455.setOnClickListener(view1 -> onClickProduct6455(view1));
        menuItems.add(new MenuItem2("6455", "", LinearLayout6455));

        // Create menu for 7050
        Glide.with(this).load(R.mipmap.rekap).override(144, 144).into((ImageView) findViewById(R.id.short_icon_7050));
        LinearLayout LinearLayout7050 = findViewById(R.id.ln_7050);
        LinearLayout7050.setOnClickListener(view1 -> onClickProduct7050(view1));
        menuItems.add(new MenuItem2("7050", "", LinearLayout7050));

        // Create menu for 7087
        Glide.with(this).load(R.mipmap.rekap_upgrade).override(144, 144).into((ImageView) findViewById(R.id.short_icon_7087));
        LinearLayout LinearLayout7087 = findViewById(R.id.ln_7087);
        LinearLayout7087.setOnClickListener(view1 -> onClickProduct7087(view1));
        menuItems.add(new MenuItem2("7087", "", LinearLayout7087));

        // Create menu for 7338
        Glide.with(this).load(R.mipmap.komisi).override(144, 144).into((ImageView) findViewById(R.id.short_icon_7338));
        LinearLayout LinearLayout7338 = findViewById(R.id.ln_7338);
        LinearLayout7338.setOnClickListener(view1 -> onClickProduct7338(view1));
        menuItems.add(new MenuItem2("7338", "", LinearLayout7338));

        // Create menu for 6975
        Glide.with(this).load(R.mipmap.reverse).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6975));
        LinearLayout LinearLayout6975 = findViewById(R.id.ln_6975);
        LinearLayout6975.setOnClickListener(view1 -> onClickProduct6975(view1));
        menuItems.add(new MenuItem2("6975", "", LinearLayout6975));

        // Create menu for 95160
        Glide.with(this).load(R.mipmap.stat_downline).override(144, 144).into((ImageView) findViewById(R.id.short_icon_95160));
        LinearLayout LinearLayout95160 = findViewById(R.id.ln_95160);
        LinearLayout95160.setOnClickListener(view1 -> onClickProduct95160(view1));
        menuItems.add(new MenuItem2("95160", "", LinearLayout95160));

        // Create menu for 7676
        Glide.with(this).load(R.mipmap.laporanref).override(144, 144).into((ImageView) findViewById(R.id.short_icon_7676));
        LinearLayout LinearLayout7676 = findViewById(R.id.ln_7676);
        LinearLayout7676.setOnClickListener(view1 -> onClickProduct7676(view1));
        menuItems.add(new MenuItem2("7676", "", LinearLayout7676));

        // Create menu for 6458
        Glide.with(this).load(R.mipmap.komisikeluar).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6458));
        LinearLayout LinearLayout6458 = findViewById(R.id.ln_6458);
        LinearLayout6458.setOnClickListener(view1 -> onClickProduct6458(view1));
        menuItems.add(new MenuItem2("6458", "", LinearLayout6458));

        // Create menu for 8100
        Glide.with(this).load(R.mipmap.withdraw).override(144, 144).into((ImageView) findViewById(R.id.short_icon_8100));
        LinearLayout LinearLayout8100 = findViewById(R.id.ln_8100);
        LinearLayout8100.setOnClickListener(view1 -> onClickProduct8100(view1));
        menuItems.add(new MenuItem2("8100", "", LinearLayout8100));

        // Create menu for 7677
        Glide.with(this).load(R.mipmap.golongan).override(144, 144).into((ImageView) findViewById(R.id.short_icon_7677));
        LinearLayout LinearLayout7677 = findViewById(R.id.ln_7677);
        LinearLayout7677.setOnClickListener(view1 -> onClickProduct7677(view1));
        menuItems.add(new MenuItem2("7677", "", LinearLayout7677));

        // Create menu for 145591
        Glide.with(this).load(R.mipmap.icon_145591).override(144, 144).into((ImageView) findViewById(R.id.short_icon_145591));
        LinearLayout LinearLayout145591 = findViewById(R.id.ln_145591);
        LinearLayout145591.setOnClickListener(view1 -> onClickProduct145591(view1));
        menuItems.add(new MenuItem2("145591", "", LinearLayout145591));

        // Create menu for 6459
        Glide.with(this).load(R.mipmap.btngrowsld).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6459));
        LinearLayout LinearLayout6459 = findViewById(R.id.ln_6459);
        LinearLayout6459.setOnClickListener(view1 -> onClickProduct6459(view1));
        menuItems.add(new MenuItem2("6459", "", LinearLayout6459));

        // Create menu for 146053
        Glide.with(this).load(R.mipmap.icon_146053).override(144, 144).into((ImageView) findViewById(R.id.short_icon_146053));
        LinearLayout LinearLayout146053 = findViewById(R.id.ln_146053);
        LinearLayout146053.setOnClickListener(view1 -> onClickProduct146053(view1));
        menuItems.add(new MenuItem2("146053", "", LinearLayout146053));

        // Create menu for 7049
        Glide.with(this).load(R.mipmap.icon_7049).override(144, 144).into((ImageView) findViewById(R.id.short_icon_7049));
        LinearLayout LinearLayout7049 = findViewById(R.id.ln_7049);
        LinearLayout7049.setOnClickListener(view1 -> onClickProduct7049(view1));
        menuItems.add(new MenuItem2("7049", "", LinearLayout7049));

        // Create menu for 95161
        Glide.with(this).load(R.mipmap.icon_95161).override(144, 144).into((ImageView) findViewById(R.id.short_icon_95161));
        LinearLayout LinearLayout95161 = findViewById(R.id.ln_95161);
        LinearLayout95161.setOnClickListener(view1 -> onClickProduct95161(view1));
        menuItems.add(new MenuItem2("95161", "", LinearLayout95161));

        // Create menu for 7149
        Glide.with(this).load(R.mipmap.icon_7149).override(144, 144).into((ImageView) findViewById(R.id.short_icon_7149));
        LinearLayout LinearLayout7149 = findViewById(R.id.ln_7149);
        LinearLayout7149.setOnClickListener(view1 -> onClickProduct7149(view1));
        menuItems.add(new MenuItem2("7149", "", LinearLayout7149));

        // Create menu for 6981
        Glide.with(this).load(R.mipmap.rekapkhm).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6981));
        LinearLayout LinearLayout6981 = findViewById(R.id.ln_6981);
        LinearLayout6981.setOnClickListener(view1 -> onClickProduct6981(view1));
        menuItems.add(new MenuItem2("6981", "", LinearLayout6981));

        // Create menu for 6978
        Glide.with(this).load(R.mipmap.rhmkab).override(144, 144).into((ImageView) findViewById(R.id.short_icon_6978));
        LinearLayout LinearLayout6978 = findViewById(R.id.ln_6978);
        LinearLayout6978.setOnClickListener(view1 -> onClickProduct6978(view1));
        menuItems.add(new MenuItem2("6978", "", LinearLayout6978));

        // Create menu for 7089
        Glide.with(this).load(R.mipmap.rekjadual).override(144, 144).into((ImageView) findViewById(R.id.short_icon_7089));
        LinearLayout LinearLayout7089 = findViewById(R.id.ln_7089);
        LinearLayout7089.setOnClickListener(view1 -> onClickProduct7089(view1));
        menuItems.add(new MenuItem2("7089", "", LinearLayout7089));

        // Create menu for 34487
        Glide.with(this).load(R.mipmap.flashnews).override(144, 144).into((ImageView) findViewById(R.id.short_icon_34487));
        LinearLayout LinearLayout34487 = findViewById(R.id.ln_34487);
        LinearLayout34487.setOnClickListener(view1 -> onClickProduct34487(view1));
        // This entry and 58298 are the only ones with a level list; every other shortcut has an
        // empty one.
        menuItems.add(new MenuItem2("34487", "|XU|XUS|", LinearLayout34487));

        // Create menu for 58298
        Glide.with(this).load(R.mipmap.broadcast).override(144, 144).into((ImageView) findViewById(R.id.short_icon_58298));
        LinearLayout LinearLayout58298 = findViewById(R.id.ln_58298);
        LinearLayout58298.setOnClickListener(view1 -> onClickProduct58298(view1));
        menuItems.add(new MenuItem2("58298", "|XU|XUS|", LinearLayout58298));

        // Create menu for 96197
        Glide.with(this).load(R.mipmap.icon_96197).override(144, 144).into((ImageView) findViewById(R.id.short_icon_96197));
        LinearLayout LinearLayout96197 = findViewById(R.id.ln_96197);
        LinearLayout96197.setOnClickListener(view1 -> onClickProduct96197(view1));
        menuItems.add(new MenuItem2("96197", "", LinearLayout96197));

        // Create menu for 96198
        Glide.with(this).load(R.mipmap.icon_96198).override(144, 144).into((ImageView) findViewById(R.id.short_icon_96198));
        LinearLayout LinearLayout96198 = findViewById(R.id.ln_96198);
        LinearLayout96198.setOnClickListener(view1 -> onClickProduct96198(view1));
        menuItems.add(new MenuItem2("96198", "", LinearLayout96198));

        // Apply menu visibility
        for (int i = 0; i < menuItems.size(); i++) {
            // The level is wrapped in pipes before the search, so level XU is looked for as |XU|
            // inside lists such as |XU|XUS|. When contains reports a match the shortcut is hidden;
            // visibility is set in both branches so every layout ends in a known state.
            MenuItem2 item = (MenuItem2) menuItems.get(i);
            boolean hide = MemberViewModel.contains(item.getLevels(), "|" + userLevel + "|");
            View layout = item.getView();
            if (hide) {
                // Hidden shortcuts take no space.
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        }
        // The list and its adapter exist before the first load, so handleResponse always has an
        // adapter to notify even when the first response is empty.
        items = new ArrayList();
        listAdapter = new ScheduleAdapter(this, items);
        // Initialize tab titles
        tabTitles.add(getApplicationContext().getString(R.string.mingguan));
        // Tab order fixes the frequency numbers: the first title is tab 0 and frequency 1, the
        // third is tab 2 and frequency 3.
        tabTitles.add(getApplicationContext().getString(R.string.harian));
        tabTitles.add(getApplicationContext().getString(R.string.bulanan));
        List dayNames = new ArrayList();
        // Monday comes first, so the spinner position of a day name plus one matches the 1 to 7
        // numbering that showEditDialog computes.
        dayNames.add(getApplicationContext().getString(R.string.senin));
        dayNames.add(getApplicationContext().getString(R.string.selasa));
        dayNames.add(getApplicationContext().getString(R.string.rabu));
        dayNames.add(getApplicationContext().getString(R.string.kamis));
        dayNames.add(getApplicationContext().getString(R.string.jumat));
        dayNames.add(getApplicationContext().getString(R.string.sabtu));
        dayNames.add(getApplicationContext().getString(R.string.minggu));
        dayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dayNames);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Only days 1 to 28 are offered, the days every month has; the spaces around each number
        // only widen the spinner text.
        String[] dateNumbers = new String[]{"   1 ", "   2 ", "   3 ", "   4 ", "   5 ", "   6 ", "   7 ", "   8 ", "   9 ", "  10  ",
                "  11  ", "  12  ", "  13  ", "  14  ", "  15  ", "  16  ", "  17  ", "  18  ", "  19  ", "  20  ",
                "  21  ", "  22  ", "  23  ", "  24  ", "  25  ", "  26  ", "  27  ", "  28  "};
        dateAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dateNumbers);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        displayDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Starts at 0 so the first show-more click compares against a fresh count.
        shownRows = 0;
        Intent searchIntent = getIntent();
        String backParam = searchIntent.getStringExtra("back");
        if (backParam != null && backParam.equals("main")) {
            backTarget = "main";
        }
        // A search launch loads only the rows matching its query; any other launch loads the first
        // unfiltered page from offset 0.
        if (!Intent.ACTION_SEARCH.equals(searchIntent.getAction())) {
            loadSchedules("0", "", "", "");
        } else {
            String query = searchIntent.getStringExtra("query");
            searchByQuery(query);
        }

        resultListener = this;
        // Each extra defaults to an empty string when it is absent, so the later equals checks and
        // encryption steps see empty strings instead of null from a missing extra.
        if (searchIntent.hasExtra("id")) {
            productCode = searchIntent.getStringExtra("id");
        } else {
            productCode = "";
        }
        if (searchIntent.hasExtra("namaproduk")) {
            productName = searchIntent.getStringExtra("namaproduk");
        } else {
            productName = "";
        }
        if (searchIntent.hasExtra("namaprovider")) {
            providerName = searchIntent.getStringExtra("namaprovider");
        } else {
            providerName = "";
        }
        if (searchIntent.hasExtra("tujuan")) {
            destination = searchIntent.getStringExtra("tujuan");
        } else {
            destination = "";
        }
        if (searchIntent.hasExtra("qty")) {
            quantity = searchIntent.getStringExtra("qty");
        } else {
            quantity = "";
        }
        if (searchIntent.hasExtra("enduser")) {
            endUser = searchIntent.getStringExtra("enduser");
        } else {
            endUser = "";
        }
        if (searchIntent.hasExtra("descnotujuan")) {
            descNote = searchIntent.getStringExtra("descnotujuan");
        } else {
            descNote = "";
        }
        if (searchIntent.hasExtra("titleqty")) {
            titleQty = searchIntent.getStringExtra("titleqty");
        } else {
            titleQty = "";
        }
        if (searchIntent.hasExtra("titlenoenduser")) {
            titleNoEnduser = searchIntent.getStringExtra("titlenoenduser");
        } else {
            titleNoEnduser = "";
        }
        // Without a usable output extra, the form opens at once for a new schedule only if both
        // the id and tujuan extras are non-empty; the empty scheduleMode argument makes it an add.
        if (!searchIntent.hasExtra("output") || searchIntent.getStringExtra("output").equals("")) {
            if (searchIntent.hasExtra("id") && searchIntent.hasExtra("tujuan")) {
                String idVal = searchIntent.getStringExtra("id");
                String tujuanVal = searchIntent.getStringExtra("tujuan");
                if (!idVal.equals("") && !tujuanVal.equals("")) {
                    showEditDialog("", productCode, providerName, productName, destination, quantity, endUser, descNote, titleQty, titleNoEnduser, "", "", "", "", "");
                }
            }
        } else {
            // With an output extra, the form opens once for each item of its 0101 array whose kode
            // equals the id extra, taking the provider and product names from bnama and nama. JSON
            // that does not parse is only logged and no form opens.
            String outputStr = searchIntent.getStringExtra("output");
            try {
                outputObject = new JSONObject(outputStr);
                JSONArray dataArray = outputObject.getJSONArray("0101");
                outputArray = dataArray;
                if (dataArray.length() > 0) {
                    for (int i = 0; i < outputArray.length(); i++) {
                        JSONObject item = outputArray.getJSONObject(i);
                        if (productCode.equals(item.getString("kode"))) {
                            showEditDialog("", item.getString("kode"), item.getString("bnama"), item.getString("nama"), destination, quantity, endUser, descNote, titleQty, titleNoEnduser, "", "", "", "", "");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Rebuilds or extends the list from one response. A 0101 value that is not an array, or a
     * count under 1001 of zero or less, empties the list and shows the no-data text. Otherwise the
     * info text comes from 0111, the total from 1001 and the loaded row count from 0110.
     */
    @Override
    public void handleResponse(JSONObject result, String filter1, String filter2, String filter3) {
        int totalData = 0;
        
        try {
            MemberViewModel viewModel = new MemberViewModel();
            if (!viewModel.isJsonArray(result.getString("0101")) || result.getInt("1001") <= 0) {
                items = new ArrayList();
                listAdapter = new ScheduleAdapter(this, items);
                totalRows = 0;
                TextView noDataText = findViewById(R.id.txt_info);
                noDataText.setText(getString(R.string.tidak_ada_data));
            } else {
                String infoText = result.getString("0111");
                totalData = result.getInt("1001");
                totalRows = result.getInt("0110");
                TextView scheduleText = findViewById(R.id.txt_info);
                scheduleText.setText(infoText);
                // A row count of 20 or less is treated as a first page and restarts the list; a
                // larger count appends to the rows already there. For example, 0110 of 40 after a
                // first page of 20 adds the new rows below the existing 20.
                if (totalRows <= 20) {
                    items = new ArrayList();
                    listAdapter = new ScheduleAdapter(this, items);
                    shownRows = 0;
                }
                
                JSONArray itemsArray = result.getJSONArray("0101");
                if (itemsArray.length() > 0) {
                    int i = 0;
                    while (i < itemsArray.length()) {
                        JSONObject item = itemsArray.getJSONObject(i);
                        HashMap mapItem = new HashMap();
                        // Each server item is copied into a flat map under the keys the adapter
                        // and menus read, with infotujuan filling both keterangan and pesancp. A
                        // missing key throws, the catch only logs it, and rows added before the
                        // failure stay in the list.
                        mapItem.put("iddata", item.getString("id"));
                        mapItem.put("kodereseller", item.getString("kode_reseller"));
                        mapItem.put("keterangan", item.getString("infotujuan"));
                        mapItem.put("pesancp", item.getString("infotujuan"));
                        mapItem.put("jenisjadwal", item.getString("jenistxt"));
                        mapItem.put("waktujadwal", item.getString("infowaktu"));
                        mapItem.put("jenis", item.getString("jenis"));
                        mapItem.put("frekuensi", item.getString("frekuensi"));
                        mapItem.put("tanggal", item.getString("tanggal"));
                        mapItem.put("tgl", item.getString("tgl"));
                        mapItem.put("hari", item.getString("hari"));
                        mapItem.put("status", item.getString("status"));
                        mapItem.put("kodeproduk", item.getString("kodeproduk"));
                        mapItem.put("tujuan", item.getString("tujuan"));
                        mapItem.put("qty", item.getString("qty"));
                        mapItem.put("enduser", item.getString("enduser"));
                        mapItem.put("namaproduk", item.getString("namaproduk"));
                        mapItem.put("namaprovider", item.getString("namaprovider"));
                        mapItem.put("descnotujuan", item.getString("descnotujuan"));
                        mapItem.put("textnoenduser", item.getString("textnoenduser"));
                        mapItem.put("textqty", item.getString("textqty"));
                        items.add(mapItem);
                        i++;
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        
        listView = findViewById(R.id.lv_jadwal);
        // A show-more row is added when the rows loaded so far are fewer than the total: with 1001
        // of 45 and 0110 of 20 the list shows 20 rows plus this one. Every key is present but
        // empty, so the adapter reads it like a normal row.
        if (totalRows > 0 && totalRows < totalData) {
            HashMap menuMap = new HashMap();
            menuMap.put("iddata", "showmore");
            menuMap.put("kodereseller", "");
            menuMap.put("keterangan", "");
            menuMap.put("keterangan2", "");
            menuMap.put("pesancp", "");
            menuMap.put("jenisjadwal", getString(R.string.tampilkan_lagi));
            menuMap.put("waktujadwal", "");
            menuMap.put("jenis", "");
            menuMap.put("frekuensi", "");
            menuMap.put("tanggal", "");
            menuMap.put("tgl", "");
            menuMap.put("hari", "");
            menuMap.put("status", "");
            menuMap.put("kodeproduk", "");
            menuMap.put("tujuan", "");
            menuMap.put("qty", "");
            menuMap.put("enduser", "");
            menuMap.put("namaproduk", "");
            menuMap.put("namaprovider", "");
            menuMap.put("descnotujuan", "");
            menuMap.put("textnoenduser", "");
            menuMap.put("textqty", "");
            items.add(menuMap);
        }
        
        // Listeners are set again on every response so that item clicks carry this response's
        // filters. The adapter is attached only on first pages; later pages reach the screen
        // through notifyDataSetChanged on the adapter already attached.
        listAdapter.notifyDataSetChanged();
        listView.setOnItemLongClickListener((parent, view, position, id) -> copyItemText(parent, view, position, id));
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(filter1, filter2, filter3, parent, view, position, id));
        if (totalRows <= 20) {
            listView.setAdapter(listAdapter);
        }
    }
    
    /**
     * Copies the txt_pesan text of the long-pressed row to the clipboard and returns true, so the
     * long press is consumed and does not also open the row menu.
     */
    private boolean copyItemText(AdapterView adapterView, View view, int position, long id) {
        TextView textView = view.findViewById(R.id.txt_pesan);
        String label = textView.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String copyLabel = "dikopi";
        ClipData clip = ClipData.newPlainText(copyLabel, label);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), label + " " + getApplicationContext().getString(R.string.dikopi), Toast.LENGTH_SHORT).show();
        return true;
    }
    
    /**
     * The txt_iddata text tells the show-more row from real rows. Show-more requests the next page
     * with offset totalRows and the same filters, then removes its own row unless shownRows
     * already equals totalRows.
     */
    private void onItemClick(String filter1, String filter2, String filter3, AdapterView adapterView, View view, int position, long id) {
        ArrayList itemList = items;
        String actionText = ((TextView) view.findViewById(R.id.txt_iddata)).getText().toString();
        HashMap data = (HashMap) itemList.get(position);
        if (actionText.equals("showmore")) {
            String total = Integer.toString(totalRows);
            loadSchedules(total, filter1, filter2, filter3);
            if (shownRows == totalRows) {
                shownRows = totalRows;
            } else {
                items.remove(position);
                shownRows = totalRows;
            }
            listAdapter.notifyDataSetChanged();
            return;
        }
        // The popup is anchored on the row's txt_opsi view. Its menu depends on the row status: 9
        // and 1 each have their own menu resource, and every other status uses the default menu.
        TextView optionButton = view.findViewById(R.id.txt_opsi);
        PopupMenu popup = new PopupMenu(getApplicationContext(), optionButton);
        String status = (String) data.get("status");
        if (status.equals("9")) {
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_jadwal_selesai, popup.getMenu());
        } else {
            if (status.equals("1")) {
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_jadwal_aktif, popup.getMenu());
            } else {
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_jadwal, popup.getMenu());
            }
        }
        popup.show();
        // The listener captures itemList and position, so a later choice acts on the row list that
        // was on screen when the popup opened.
        popup.setOnMenuItemClickListener(item -> onMenuSelected(itemList, position, item));
    }
    
    /**
     * Maps each menu choice to an action: A activates, N deactivates and D deletes after a
     * confirmation, each through sendTrxAction with the row's iddata stored in selectedId first.
     * Unknown item ids still return true.
     */
    private boolean onMenuSelected(ArrayList itemList, int position, MenuItem item) {
        HashMap data = (HashMap) itemList.get(position);
        switch (item.getItemId()) {
            case R.id.action_aktifkan:
                selectedId = (String) data.get("iddata");
                sendTrxAction("A", selectedId);
                return true;
            case R.id.action_salin: {
                String pesan = (String) data.get("pesancp");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String copyLabel = "dikopi";
                ClipData clip = ClipData.newPlainText(copyLabel, pesan);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), pesan + " " + getApplicationContext().getString(R.string.pesan_dikopi), Toast.LENGTH_SHORT).show();
                return true;
            }
            case R.id.action_ubah:
                // Passes the row in showEditDialog's parameter order: jenis becomes scheduleMode,
                // frekuensi frequency, tanggal dateText, tgl dayOfMonth and hari dayOfWeek. A
                // non-empty jenis makes the form an edit of this row.
                showEditDialog((String) data.get("iddata"), (String) data.get("kodeproduk"), (String) data.get("namaprovider"),
                        (String) data.get("namaproduk"), (String) data.get("tujuan"), (String) data.get("qty"),
                        (String) data.get("enduser"), (String) data.get("descnotujuan"), (String) data.get("textqty"),
                        (String) data.get("textnoenduser"), (String) data.get("jenis"), (String) data.get("frekuensi"),
                        (String) data.get("tanggal"), (String) data.get("tgl"), (String) data.get("hari"));
                return true;
            case R.id.action_hapus: {
                // Show delete confirmation dialog
                AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
                // Deleting reuses the save confirmation strings; only the yes button reaches
                // confirmDelete.
                builder5.setTitle(R.string.konfirmasi);
                builder5.setMessage(R.string.konfirmasi_simpan);
                builder5.setPositiveButton(R.string.ya, (di, which) -> confirmDelete(data, di, which));
                builder5.setNegativeButton(R.string.tidak, (di, which) -> cancelDelete(di, which));
                builder5.show();
                return true;
            }
            case R.id.action_nonaktifkan:
                selectedId = (String) data.get("iddata");
                sendTrxAction("N", selectedId);
                return true;
            default:
                return true;
        }
    }
    
    /**
     * The row map captured when the confirmation was built supplies the id, so the delete targets
     * the row that opened the menu.
     */
    private void confirmDelete(HashMap data, DialogInterface dialogInterface, int which) {
        selectedId = (String) data.get("iddata");
        sendTrxAction("D", selectedId);
    }
    
    private static void cancelDelete(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
    
    /**
     * Opens the schedule form and first copies its state into activity fields, since the submit
     * task reads those fields. Empty strings for scheduleMode, frequency, dateText, dayOfMonth and
     * dayOfWeek mean a new schedule and choose the defaults below; managerName sets the form
     * title.
     */
    private void showEditDialog(String scheduleId, String productCode, String managerName, String productName, String destination, String quantity, String endUser, String descNo, String titleQt, String titleJo, String scheduleMode, String frequency, String dateText, String dayOfMonth, String dayOfWeek) {
        this.productCode = productCode;
        this.destination = destination;
        this.quantity = quantity;
        this.endUser = endUser;
        this.descNote = descNo;
        this.titleQty = titleQt;
        this.titleNoEnduser = titleJo;
        
        // "B" adds a new schedule, "E" edits an existing one
        if (scheduleMode.equals("")) {
            this.actionCode = "B";
            this.scheduleMode = "1";
            this.selectedId = "";
        } else {
            this.actionCode = "E";
            this.scheduleMode = scheduleMode;
            this.selectedId = scheduleId;
        }
        
        dialog = new AlertDialog.Builder(JadwalTrxActivity.this).create();
        View layout = getLayoutInflater().inflate(R.layout.dialog_jadwal, null);
        
        TextView txtFrmTitle = layout.findViewById(R.id.txtFrmTitle);
        TextView txtLblKodeProduk = layout.findViewById(R.id.txtLblKodeProduk);
        TextView txtLblNamaProduk = layout.findViewById(R.id.txtLblNamaProduk);
        TextView txtFrmSubTitle = layout.findViewById(R.id.txtFrmSubTitle);
        TextView txtLblDescNote = layout.findViewById(R.id.txtLblDescNote);
        TextView txtLblDtlTujuan = layout.findViewById(R.id.txtLblDtlTujuan);
        TextView txtLblTitleQty = layout.findViewById(R.id.txtLblTitleQty);
        TextView txtLblQty = layout.findViewById(R.id.txtLblQty);
        TextView txtLblTitleEnduser = layout.findViewById(R.id.txtLblTitleEnduser);
        TextView txtLblEnduser = layout.findViewById(R.id.txtLblEnduser);
        LinearLayout linlay1 = layout.findViewById(R.id.row_qty);
        LinearLayout linlay2 = layout.findViewById(R.id.row_enduser);
        
        txtLblDescNote.setText(this.descNote);
        txtLblDtlTujuan.setText(this.destination);
        // The quantity row is hidden for an empty quantity or 0, the end-user row only for an
        // empty value; the titles are set only on rows that are shown.
        if (this.quantity.equals("") || this.quantity.equals("0")) {
            linlay1.setVisibility(View.GONE);
        } else {
            linlay1.setVisibility(View.VISIBLE);
            txtLblTitleQty.setText(this.titleQty);
            txtLblQty.setText(this.quantity);
        }
        if (this.endUser.equals("")) {
            linlay2.setVisibility(View.GONE);
        } else {
            linlay2.setVisibility(View.VISIBLE);
            txtLblTitleEnduser.setText(this.titleNoEnduser);
            txtLblEnduser.setText(this.endUser);
        }
        txtFrmTitle.setText(managerName);
        txtLblKodeProduk.setText(this.productCode);
        txtLblNamaProduk.setText(productName);
        
        LinearLayout panel1 = layout.findViewById(R.id.panel_sekali);
        LinearLayout panel2 = layout.findViewById(R.id.panel_ulang);
        LinearLayout panel3 = layout.findViewById(R.id.panel_mingguan);
        LinearLayout panelDaily = layout.findViewById(R.id.panel_harian);
        LinearLayout panelMonthly = layout.findViewById(R.id.panel_bulanan);
        RecyclerView rvTabLayout = layout.findViewById(R.id.rvTabLayout);
        
        // Tab clicks go to onTabSelected with the weekly, daily and monthly panels, so a tab
        // switch changes frequency and the visible panel together.
        tabAdapter = new TabAdapter(tabTitles, (position, title, clicked) -> onTabSelected(panel3, panelDaily, panelMonthly, position, title, clicked));
        
        // Default to today's weekday, Monday being 1
        if (dayOfWeek.equals("")) {
            // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so subtracting 2 puts Monday at 0
            // and Sunday at -1. Sunday is mapped to 6 and adding 1 gives the range 1 to 7: Monday
            // 1, Saturday 6, Sunday 7.
            int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            dayOfWeek = String.valueOf((dayIndex == -1 ? 6 : dayIndex) + 1);
        }
        this.dayOfWeek = dayOfWeek;
        
        Spinner spnSchdlDayOfWeek = layout.findViewById(R.id.spnSchdlDayOfWeek);
        Spinner spnSchdlDayOfMonth = layout.findViewById(R.id.spnSchdlDayOfMonth);
        
        spnSchdlDayOfWeek.setAdapter(dayAdapter);
        // parseInt needs a numeric string, so a hari value coming from the server must be 1 to 7
        // for the selection to land on one of the seven names.
        int dayOfWeekInt = Integer.parseInt(this.dayOfWeek);
        spnSchdlDayOfWeek.setSelection(dayOfWeekInt - 1);
        // Setting this activity as listener makes every later spinner change write back into
        // dayOfWeek, and the next spinner does the same for dayOfMonth.
        spnSchdlDayOfWeek.setOnItemSelectedListener(this);
        
        // Default to today's date, days after the 28th fall back to 1
        if (dayOfMonth.equals("")) {
            // On day 31 dateIndex is 30, past 27, so the default becomes 1. On day 28 dateIndex is
            // 27 and the default stays 28, the last day the spinner offers.
            int dateIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            dayOfMonth = String.valueOf((dateIndex > 27 ? 0 : dateIndex) + 1);
        }
        this.dayOfMonth = dayOfMonth;
        
        spnSchdlDayOfMonth.setAdapter(dateAdapter);
        // A stored tgl value must be 1 to 28 to select an entry of the 28-day spinner.
        int dayOfMonthInt = Integer.parseInt(this.dayOfMonth);
        spnSchdlDayOfMonth.setSelection(dayOfMonthInt - 1);
        spnSchdlDayOfMonth.setOnItemSelectedListener(this);
        
        // The tab titles are laid out in one horizontal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTabLayout.setLayoutManager(layoutManager);
        rvTabLayout.setItemAnimator(new DefaultItemAnimator());
        rvTabLayout.setAdapter(tabAdapter);
        
        RadioGroup rdgSchdlConfig = layout.findViewById(R.id.rdgSchdlConfig);
        RadioButton rbSchdlConfigOnce = layout.findViewById(R.id.rbSchdlConfigOnce);
        RadioButton rbSchdlConfigRepeat = layout.findViewById(R.id.rbSchdlConfigRepeat);
        
        // Mode 1 shows the once panel and hides all three repeat panels; the selected index 100
        // lies past the three tabs.
        if (this.scheduleMode.equals("1")) {
            rbSchdlConfigOnce.setChecked(true);
            rbSchdlConfigRepeat.setChecked(false);
            panel1.setVisibility(View.VISIBLE);
            panel2.setVisibility(View.GONE);
            tabAdapter.setSelectedIndex(100);
            tabAdapter.notifyDataSetChanged();
            panel3.setVisibility(View.GONE);
            panelDaily.setVisibility(View.GONE);
            panelMonthly.setVisibility(View.GONE);
        } else {
            rbSchdlConfigRepeat.setChecked(true);
            rbSchdlConfigOnce.setChecked(false);
            panel1.setVisibility(View.GONE);
            panel2.setVisibility(View.VISIBLE);
            
            // A repeat schedule without a frequency starts on the daily tab with frequency 2. A
            // stored 1, 2 or 3 selects tab 0, 1 or 2 and shows its panel.
            if (frequency.equals("")) {
                this.frequency = "2";
                tabAdapter.setSelectedIndex(1);
                panel3.setVisibility(View.GONE);
                panelDaily.setVisibility(View.VISIBLE);
                panelMonthly.setVisibility(View.GONE);
            } else {
                this.frequency = frequency;
                // For example, frequency 3 gives index 2, the monthly tab, and only the monthly
                // panel is shown.
                int freqInt = Integer.parseInt(frequency);
                int freqIndex = freqInt - 1;
                tabAdapter.setSelectedIndex(freqIndex);
                
                if (frequency.equals("1")) {
                    panel3.setVisibility(View.VISIBLE);
                    panelDaily.setVisibility(View.GONE);
                    panelMonthly.setVisibility(View.GONE);
                }
                if (frequency.equals("2")) {
                    panel3.setVisibility(View.GONE);
                    panelDaily.setVisibility(View.VISIBLE);
                    panelMonthly.setVisibility(View.GONE);
                }
                if (frequency.equals("3")) {
                    panel3.setVisibility(View.GONE);
                    panelDaily.setVisibility(View.GONE);
                    panelMonthly.setVisibility(View.VISIBLE);
                }
            }
            tabAdapter.notifyDataSetChanged();
        }
        
        // The listener is attached after the buttons were checked above, so that initial setup
        // does not trigger it and reset the stored mode or frequency.
        rdgSchdlConfig.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing "once" sets mode "1". Any other button sets mode "2" and frequency "2"
                // and shows the daily panel on the middle tab.
                if (checkedId == R.id.rbSchdlConfigOnce) {
                    JadwalTrxActivity.this.scheduleMode = "1";
                    panel1.setVisibility(View.VISIBLE);
                    panel2.setVisibility(View.GONE);
                    JadwalTrxActivity.this.tabAdapter.setSelectedIndex(100);
                    JadwalTrxActivity.this.tabAdapter.notifyDataSetChanged();
                    panel3.setVisibility(View.GONE);
                    panelDaily.setVisibility(View.GONE);
                } else {
                    JadwalTrxActivity.this.scheduleMode = "2";
                    JadwalTrxActivity.this.frequency = "2";
                    panel1.setVisibility(View.GONE);
                    panel2.setVisibility(View.VISIBLE);
                    JadwalTrxActivity.this.tabAdapter.setSelectedIndex(1);
                    JadwalTrxActivity.this.tabAdapter.notifyDataSetChanged();
                    panel3.setVisibility(View.GONE);
                    panelDaily.setVisibility(View.VISIBLE);
                }
                panelMonthly.setVisibility(View.GONE);
            }
        });
        
        EditText txtFrmHariTanggal = layout.findViewById(R.id.txtFrmHariTanggal);
        EditText txtFrmJamMenitSekali = layout.findViewById(R.id.txtFrmJamMenitSekali);
        EditText txtFrmJamMenitSehari = layout.findViewById(R.id.txtFrmJamMenitSehari);
        EditText txtFrmJamMenitSebulan = layout.findViewById(R.id.txtFrmJamMenitSebulan);
        EditText txtFrmJamMenitSeminggu = layout.findViewById(R.id.txtFrmJamMenitSeminggu);
        
        // New schedules start five minutes from now
        if (dateText.equals("")) {
            // calendar is the activity field, so the start time is five minutes after the instant
            // it holds; the date and the time strings both come from that one instant.
            TimeUnit timeUnit = TimeUnit.MINUTES;
            this.dateText = displayDateFormat.format(calendar.getTimeInMillis() + timeUnit.toMillis(5L));
            this.timeText = timeFormat.format(calendar.getTimeInMillis() + timeUnit.toMillis(5L));
        } else {
            Date parsedDate;
            try {
                // Stored dates come in dateTimeFormat ("yyyy-MM-dd HH:mm:ss"). A value that does
                // not parse is rethrown unchecked, and the form is never shown.
                parsedDate = dateTimeFormat.parse(dateText);
            } catch (ParseException ex) {
                throw new RuntimeException(ex);
            }
            this.dateText = displayDateFormat.format(parsedDate);
            this.timeText = timeFormat.format(parsedDate);
        }
        // All four time fields start from the same timeText, and every picker writes back into
        // that single field, so the last time picked is the one submitted whichever panel it came
        // from.
        txtFrmHariTanggal.setText(this.dateText);
        txtFrmJamMenitSekali.setText(this.timeText);
        txtFrmJamMenitSehari.setText(this.timeText);
        txtFrmJamMenitSebulan.setText(this.timeText);
        txtFrmJamMenitSeminggu.setText(this.timeText);
        
        // The date listener is built for each form so it writes into that form's date field.
        dateSetListener = (picker, year, month, day) -> setDateFromPicker(txtFrmHariTanggal, picker, year, month, day);
        txtFrmHariTanggal.setOnClickListener(clicked -> showDatePicker(clicked));
        txtFrmJamMenitSekali.setOnClickListener(clicked -> showTimePicker1(txtFrmJamMenitSekali, clicked));
        txtFrmJamMenitSehari.setOnClickListener(clicked -> showTimePicker2(txtFrmJamMenitSehari, clicked));
        txtFrmJamMenitSebulan.setOnClickListener(clicked -> showTimePicker3(txtFrmJamMenitSebulan, clicked));
        txtFrmJamMenitSeminggu.setOnClickListener(clicked -> showTimePicker4(txtFrmJamMenitSeminggu, clicked));
        
        Button btnFrmBatal = layout.findViewById(R.id.btnFrmBatal);
        Button btnFrmSimpan = layout.findViewById(R.id.btnFrmSimpan);
        
        int titleResId;
        // The subtitle depends on scheduleId alone: empty gives the new-schedule title, anything
        // else the edit title.
        if (scheduleId.equals("")) {
            titleResId = R.string.jadwal_baru;
        } else {
            titleResId = R.string.edit_jadwal;
        }
        txtFrmSubTitle.setText(titleResId);
        
        btnFrmBatal.setOnClickListener(clicked -> dismissDialog(clicked));
        // Save asks for confirmation first; scheduleId is carried along so the confirm step can
        // check that a schedule or a product is set.
        btnFrmSimpan.setOnClickListener(clicked -> showConfirmDialog(scheduleId, clicked));
        
        dialog.setView(layout);
        dialog.show();
    }
    
    /**
     * Tabs 0, 1 and 2 set frequency 1, 2 and 3 and show the weekly, daily and monthly panel. Any
     * other position only moves the selection and leaves frequency and panels as they were.
     */
    private void onTabSelected(LinearLayout customPanel, LinearLayout dailyPanel, LinearLayout monthlyPanel, int position, String title, View view) {
        tabAdapter.setSelectedIndex(position);
        tabAdapter.notifyDataSetChanged();
        if (position == 0) {
            frequency = "1";
            customPanel.setVisibility(View.VISIBLE);
            dailyPanel.setVisibility(View.GONE);
            monthlyPanel.setVisibility(View.GONE);
        } else if (position == 1) {
            frequency = "2";
            customPanel.setVisibility(View.GONE);
            dailyPanel.setVisibility(View.VISIBLE);
            monthlyPanel.setVisibility(View.GONE);
        } else if (position == 2) {
            frequency = "3";
            customPanel.setVisibility(View.GONE);
            dailyPanel.setVisibility(View.GONE);
            monthlyPanel.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * month arrives zero-based from DatePicker, which is what Calendar.MONTH expects, so it is
     * stored without adjustment. The result goes into dateText in the same d MMM yyyy form the
     * field shows, and that form is what gets submitted.
     */
    private void setDateFromPicker(EditText dateEdit, DatePicker view, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.US);
        String formattedDate = sdf.format(calendar.getTimeInMillis());
        dateText = formattedDate;
        dateEdit.setText(formattedDate);
    }
    
    /**
     * Opens on the date held in calendar, so it reopens on the last picked date. The minimum is
     * the current time less one second, which keeps today selectable and earlier days not.
     */
    private void showDatePicker(View view) {
        int defaultYear = calendar.get(Calendar.YEAR);
        int defaultMonth = calendar.get(Calendar.MONTH);
        int defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        DatePickerDialog datePickerDialog = new DatePickerDialog(JadwalTrxActivity.this, 
            dateSetListener, defaultYear, defaultMonth, defaultDay);
            
        DatePicker datePicker = datePickerDialog.getDatePicker();
        long minDate = System.currentTimeMillis();
        datePicker.setMinDate(minDate - 1000L);
        datePickerDialog.show();
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = getWindow().getDecorView().getRootView();
        IBinder windowToken = rootView.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
    
    /**
     * Stores the picked time in the shared timeText and in the field that was tapped. The hour
     * arrives as 0 to 23 even though the picker shows a 12-hour clock.
     */
    private void setTimeText1(EditText timeDigit, TimePicker view, int hours, int minutes) {
        String timeString = hours + ":" + minutes;
        timeText = timeString;
        timeDigit.setText(timeString);
    }
    
    /**
     * Reads the current hour and minute back from the field by splitting on the colon, so the
     * field must hold the H:M text set by the form or by setTimeText1 before it is tapped.
     */
    private void showTimePicker1(EditText timeDigit, View view) {
        String[] splitText = timeDigit.getText().toString().split(":");
        int hours = Integer.parseInt(splitText[0]);
        int minutes = Integer.parseInt(splitText[1]);
        
        TimePickerDialog.OnTimeSetListener listener = (picker, pickedHour, pickedMinute) -> setTimeText1(timeDigit, picker, pickedHour, pickedMinute);
        // The picker shows a 12-hour clock with an AM/PM choice; the value it returns is still a
        // 24-hour hour.
        boolean is24HourView = false;
        
        TimePickerDialog timePickerDialog = new TimePickerDialog(
            JadwalTrxActivity.this, listener, hours, minutes, is24HourView);
        timePickerDialog.show();
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = getWindow().getDecorView().getRootView();
        IBinder windowToken = rootView.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
    
    /**
     * Same as setTimeText1, for the daily time field.
     */
    private void setTimeText2(EditText timeDigit, TimePicker view, int hours, int minutes) {
        String timeString = hours + ":" + minutes;
        timeText = timeString;
        timeDigit.setText(timeString);
    }
    
    /**
     * Same as showTimePicker1, for the daily time field, with setTimeText2 as the listener.
     */
    private void showTimePicker2(EditText timeDigit, View view) {
        String[] splitText = timeDigit.getText().toString().split(":");
        int hours = Integer.parseInt(splitText[0]);
        int minutes = Integer.parseInt(splitText[1]);
        
        TimePickerDialog.OnTimeSetListener listener = (picker, pickedHour, pickedMinute) -> setTimeText2(timeDigit, picker, pickedHour, pickedMinute);
        boolean is24HourView = false;
        
        TimePickerDialog timePickerDialog = new TimePickerDialog(
            JadwalTrxActivity.this, listener, hours, minutes, is24HourView);
        timePickerDialog.show();
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = getWindow().getDecorView().getRootView();
        IBinder windowToken = rootView.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
    
    /**
     * Same as setTimeText1, for the monthly time field.
     */
    private void setTimeText3(EditText timeDigit, TimePicker view, int hours, int minutes) {
        String timeString = hours + ":" + minutes;
        timeText = timeString;
        timeDigit.setText(timeString);
    }
    
    /**
     * Same as showTimePicker1, for the monthly time field, with setTimeText3 as the listener.
     */
    private void showTimePicker3(EditText timeDigit, View view) {
        String[] splitText = timeDigit.getText().toString().split(":");
        int hours = Integer.parseInt(splitText[0]);
        int minutes = Integer.parseInt(splitText[1]);
        
        TimePickerDialog.OnTimeSetListener listener = (picker, pickedHour, pickedMinute) -> setTimeText3(timeDigit, picker, pickedHour, pickedMinute);
        boolean is24HourView = false;
        
        TimePickerDialog timePickerDialog = new TimePickerDialog(
            JadwalTrxActivity.this, listener, hours, minutes, is24HourView);
        timePickerDialog.show();
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = getWindow().getDecorView().getRootView();
        IBinder windowToken = rootView.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
    
    /**
     * Same as setTimeText1, for the weekly time field.
     */
    private void setTimeText4(EditText timeDigit, TimePicker view, int hours, int minutes) {
        String timeString = hours + ":" + minutes;
        timeText = timeString;
        timeDigit.setText(timeString);
    }
    
    /**
     * Same as showTimePicker1, for the weekly time field, with setTimeText4 as the listener.
     */
    private void showTimePicker4(EditText timeDigit, View view) {
        String[] splitText = timeDigit.getText().toString().split(":");
        int hours = Integer.parseInt(splitText[0]);
        int minutes = Integer.parseInt(splitText[1]);
        
        TimePickerDialog.OnTimeSetListener listener = (picker, pickedHour, pickedMinute) -> setTimeText4(timeDigit, picker, pickedHour, pickedMinute);
        boolean is24HourView = false;
        
        TimePickerDialog timePickerDialog = new TimePickerDialog(
            JadwalTrxActivity.this, listener, hours, minutes, is24HourView);
        timePickerDialog.show();
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = getWindow().getDecorView().getRootView();
        IBinder windowToken = rootView.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
    
    /**
     * Closes the form held in dialog; the fields it set stay as they are until the next form
     * opens.
     */
    private void dismissDialog(View view) {
        dialog.dismiss();
    }
    
    private void onConfirmSubmit(String scheduleId, DialogInterface dialogInterface, int which) {
        // Needs a mode, a schedule or product, and a time with a date (once) or a frequency (repeat)
        boolean hasMode = !scheduleMode.equals("");
        // For example, a new repeat schedule with a productCode, frequency 2 and a time passes and
        // is submitted; the same form with an empty timeText shows the incomplete-form toast and
        // leaves the form open.
        boolean hasTarget = !scheduleId.equals("") || !productCode.equals("");
        boolean onceReady = scheduleMode.equals("1") && !dateText.equals("") && !timeText.equals("");
        boolean repeatReady = scheduleMode.equals("2") && !frequency.equals("") && !timeText.equals("");
        if (hasMode && hasTarget && (onceReady || repeatReady)) {
            submitSchedule();
        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.form_belum_lengkap), Toast.LENGTH_SHORT).show();
        }
    }
    
    private static void cancelDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
    
    /**
     * The positive button runs the completeness check in onConfirmSubmit; the negative button only
     * closes this confirmation and keeps the form open.
     */
    private void showConfirmDialog(String scheduleId, View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialogBuilder.setTitle(R.string.konfirmasi);
        alertDialogBuilder.setMessage(R.string.konfirmasi_simpan);
        alertDialogBuilder.setPositiveButton(R.string.ya, (di, which) -> onConfirmSubmit(scheduleId, di, which));
        alertDialogBuilder.setNegativeButton(R.string.tidak, (di, which) -> cancelDialog(di, which));
        alertDialogBuilder.show();
    }
    
    /**
     * Doubles each single quote so the value can sit inside a quoted SQL string: it's becomes
     * it''s. A null value throws.
     */
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }
    
    /**
     * Packs the offset and the three filters in the order ScheduleLoadTask reads them: offset at
     * index 0, filters at indexes 1 to 3.
     */
    public void loadSchedules(String offset, String filter1, String filter2, String filter3) {
        ArrayList params = new ArrayList();
        params.add(offset);
        params.add(filter1);
        params.add(filter2);
        params.add(filter3);
        requestSchedules(params);
    }
    
    /**
     * The loading dialog cannot be cancelled by the user; each outcome handler dismisses it before
     * showing its own dialog.
     */
    private void requestSchedules(ArrayList params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(JadwalTrxActivity.this);
        builder.setCancelable(false);
        builder.setView(R.layout.dialog_loading);
        AlertDialog dialogLoader = builder.create();
        runOnUiThread(() -> showListLoading(dialogLoader));
        new TaskRunner().executeAsync(new ScheduleLoadTask(params), result -> handleListResponse(dialogLoader, result));
    }
    
    private static void showListLoading(AlertDialog loadingDialog) {
        loadingDialog.show();
    }
    
    /**
     * Checks the list response in order: 0001 with a non-null saldo updates the user row and
     * delivers the list; 0101, 0102 and 0103 show an update prompt; status 04 asks for logout;
     * anything else, and any exception, shows the load error.
     */
    private void handleListResponse(AlertDialog loadingDialog, JSONObject response) {
        CryptoHelper cipher = new CryptoHelper();
        try {
            // getString throws when 0001 is missing, so such a response goes to the catch and
            // shows the load error.
            if (response != null && response.getString("0001") != null && !response.isNull("saldo")) {
                database = MemberSession.getInstance(getApplicationContext());
                // The user row is updated from the response before the list is shown. All six
                // fields must be present, or getString throws: the list is not delivered and the
                // load error shows.
                database.update("user",
                        "level='" + escapeSql(response.getString("level")) + "', saldo='" + escapeSql(response.getString("saldo"))
                        + "', komisi='" + escapeSql(response.getString("komisi")) + "', poin='" + escapeSql(response.getString("poin"))
                        + "', nama='" + escapeSql(response.getString("nama")) + "', flashnews='"
                        + escapeSql(response.getString("flashnews")) + "'", "1");
                runOnUiThread(() -> deliverList(loadingDialog, response));
                return;
            }
            Runnable runnable;
            if (response != null && !response.isNull("0101") && !response.isNull("0102") && !response.isNull("0103")) {
                // Title, message and button text are decrypted one by one; a decrypt that throws
                // also ends in the catch and the load error.
                String title = new String(cipher.decrypt(response.getString("0101"), ""));
                String message = new String(cipher.decrypt(response.getString("0102"), ""));
                String button = new String(cipher.decrypt(response.getString("0103"), ""));
                runnable = () -> showUpdateAfterLoad(loadingDialog, title, message, button);
            } else if (response != null && !response.isNull("0001") && !response.isNull("0101") && !response.isNull("0102")) {
                // "04" means the session has ended
                if (!response.getString("0001").equals("04")) {
                    return;
                }
                String title = new String(cipher.decrypt(response.getString("0101"), ""));
                String message = new String(cipher.decrypt(response.getString("0102"), ""));
                runnable = () -> showLogoutAfterLoad(loadingDialog, title, message);
            } else {
                runnable = () -> showLoadError(loadingDialog);
            }
            runOnUiThread(runnable);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> showLoadError(loadingDialog));
        }
    }
    
    /**
     * Runs on the UI thread through runOnUiThread. The filters passed on are the activity fields
     * ScheduleLoadTask set, so item clicks page with the same search.
     */
    private void deliverList(AlertDialog loadingDialog, JSONObject response) {
        loadingDialog.dismiss();
        resultListener.handleResponse(response, searchFilter1, searchFilter2, searchFilter3);
    }
    
    /**
     * Tries the store app first and falls back to the web store page when no app handles the
     * market link.
     */
    private void openStoreAfterLoad(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    
    /**
     * The update prompt has a single button, labelled with the decrypted server text, that leads
     * to the store.
     */
    private void showUpdateAfterLoad(AlertDialog loadingDialog, String title, String message, String button) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(button, (di, which) -> openStoreAfterLoad(di, which)).show();
    }
    
    /**
     * Asks MainActivity to log out through the logout extra.
     */
    private void logoutAfterLoad(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
    }
    
    /**
     * The only button quits to MainActivity through logoutAfterLoad.
     */
    private void showLogoutAfterLoad(AlertDialog loadingDialog, String title, String message) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.action_quit, (di, which) -> logoutAfterLoad(di, which)).show();
    }
    
    /**
     * Going back to MainActivity sets its reload flag first, as the toolbar back arrow does.
     */
    private void returnToMain(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        MainActivity.reloadFlag.set(Boolean.TRUE);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }
    
    /**
     * The only way out of the load error is back to MainActivity.
     */
    private void showLoadError(AlertDialog loadingDialog) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(R.string.error_title).setMessage(R.string.error_koneksi)
                .setPositiveButton(R.string.kembali, (di, which) -> returnToMain(di, which)).show();
    }
    
    /**
     * Same loading pattern as requestSchedules; TrxSubmitTask reads the form fields when it runs.
     */
    private void submitSchedule() {
        AlertDialog.Builder builder = new AlertDialog.Builder(JadwalTrxActivity.this);
        builder.setCancelable(false);
        builder.setView(R.layout.dialog_loading);
        AlertDialog dialogLoader = builder.create();
        
        // Show loading dialog on UI thread
        runOnUiThread(() -> showSubmitLoading(dialogLoader));
        
        TaskRunner asyncRunner = new TaskRunner();
        TrxSubmitTask submitTask = new TrxSubmitTask();
        asyncRunner.executeAsync(submitTask, result -> handleSubmitResponse(dialogLoader, result));
    }
    
    private static void showSubmitLoading(AlertDialog loadingDialog) {
        loadingDialog.show();
    }
    
    /**
     * Mirrors handleListResponse, but after updating the user row it checks the status: 00 shows
     * the decrypted 0101 message under the decrypted 1001 value as title, and 01 shows the
     * decrypted 0101 or the connection error text.
     */
    private void handleSubmitResponse(AlertDialog loadingDialog, JSONObject response) {
        try {
            CryptoHelper cipher = new CryptoHelper();
            if (response != null && response.getString("0001") != null && !response.isNull("saldo")) {
                String statusCode = response.getString("0001");
                database = MemberSession.getInstance(getApplicationContext());
                database.update("user",
                        "level='" + escapeSql(response.getString("level")) + "', saldo='" + escapeSql(response.getString("saldo"))
                        + "', komisi='" + escapeSql(response.getString("komisi")) + "', poin='" + escapeSql(response.getString("poin"))
                        + "', nama='" + escapeSql(response.getString("nama")) + "', flashnews='"
                        + escapeSql(response.getString("flashnews")) + "'", "1");
                if (statusCode.equals("00")) {
                    String message = new String(cipher.decrypt(response.getString("0101"), ""));
                    String title = new String(cipher.decrypt(response.getString("1001"), ""));
                    runOnUiThread(() -> showSubmitSuccess(loadingDialog, title, message));
                } else if (statusCode.equals("01")) {
                    String message = !response.isNull("0101") ? new String(cipher.decrypt(response.getString("0101"), ""))
                            : getApplicationContext().getString(R.string.error_koneksi);
                    runOnUiThread(() -> showSubmitError(loadingDialog, message));
                }
            } else if (response != null && !response.isNull("0101") && !response.isNull("0102") && !response.isNull("0103")) {
                String title = new String(cipher.decrypt(response.getString("0101"), ""));
                String message = new String(cipher.decrypt(response.getString("0102"), ""));
                String button = new String(cipher.decrypt(response.getString("0103"), ""));
                runOnUiThread(() -> showUpdateAfterSubmit(loadingDialog, title, message, button));
            } else {
                Runnable runnable;
                if (response != null && !response.isNull("0001") && !response.isNull("0101") && !response.isNull("0102")) {
                    if (!response.getString("0001").equals("04")) {
                        return;
                    }
                    String title = new String(cipher.decrypt(response.getString("0101"), ""));
                    String message = new String(cipher.decrypt(response.getString("0102"), ""));
                    runnable = () -> showLogoutAfterSubmit(loadingDialog, title, message);
                } else {
                    // Without a usable status, the failure dialog shows the decrypted 0101 when it
                    // is present, otherwise the connection error text.
                    String message = response != null && !response.isNull("0101")
                            ? new String(cipher.decrypt(response.getString("0101"), ""))
                            : getApplicationContext().getString(R.string.error_koneksi);
                    runnable = () -> showSubmitFailure(loadingDialog, message);
                }
                runOnUiThread(runnable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, including a decrypt or JSON failure, ends in the failure dialog with
            // the connection error text.
            runOnUiThread(() -> showSubmitFailure(loadingDialog, getApplicationContext().getString(R.string.error_koneksi)));
        }
    }
    
    /**
     * Closes the confirmation, then the form held in dialog, then reloads the first unfiltered
     * page so the saved schedule shows in the list.
     */
    private void reloadAfterSubmit(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        dialog.dismiss();
        loadSchedules("0", "", "", "");
    }
    
    /**
     * Only the OK button of this success dialog closes the form and reloads the list.
     */
    private void showSubmitSuccess(AlertDialog loadingDialog, String title, String message) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton("OK", (di, which) -> reloadAfterSubmit(di, which)).show();
    }
    
    private static void closeSubmitError(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
    
    /**
     * Closing this dialog leaves the form open with its values, so the user can correct and save
     * again.
     */
    private void showSubmitError(AlertDialog loadingDialog, String message) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(R.string.gagal).setMessage(message)
                .setPositiveButton("OK", (di, which) -> closeSubmitError(di, which)).show();
    }
    
    private void openStoreAfterSubmit(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    
    /**
     * Same update prompt as after a list load, leading to openStoreAfterSubmit.
     */
    private void showUpdateAfterSubmit(AlertDialog loadingDialog, String title, String message, String button) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(button, (di, which) -> openStoreAfterSubmit(di, which)).show();
    }
    
    private void logoutAfterSubmit(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
    }
    
    /**
     * Same logout prompt as after a list load, leading to logoutAfterSubmit.
     */
    private void showLogoutAfterSubmit(AlertDialog loadingDialog, String title, String message) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.action_quit, (di, which) -> logoutAfterSubmit(di, which)).show();
    }
    
    private static void closeSubmitFailure(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
    
    /**
     * The form stays open behind this failure dialog.
     */
    private void showSubmitFailure(AlertDialog loadingDialog, String message) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(R.string.gagal).setMessage(message)
                .setPositiveButton("OK", (di, which) -> closeSubmitFailure(di, which)).show();
    }
    
    private void onAfterAction(String action, DialogInterface dialogInterface, int which) {
        // Every action reloads the first unfiltered page; the null check covers actions taken
        // before any form was opened.
        dialogInterface.cancel();
        
        // A delete also closes the edit form
        if (action.equals("D")) {
            Dialog d = this.dialog;
            if (d != null) {
                d.dismiss();
            }
        }
        
        loadSchedules("0", "", "", "");
    }
    
    /**
     * The action code is carried to the OK button so onAfterAction knows whether a delete also has
     * to close the form.
     */
    private void showSuccessWithNext(AlertDialog loadingDialog, String title, String message, String action) {
        // Close loading dialog
        loadingDialog.dismiss();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(JadwalTrxActivity.this);
        builder = builder.setTitle(title);
        builder = builder.setMessage(message);
        
        // OK button
        String okText = "OK";
        DialogInterface.OnClickListener okListener = (di, which) -> onAfterAction(action, di, which);
        builder = builder.setPositiveButton(okText, okListener);
        
        // Show dialog
        builder.show();
    }
    
    /**
     * Shows a loading dialog, then runs TrxActionTask for one schedule; action is A, N or D from
     * the row menu.
     */
    private void sendTrxAction(String action, String id) {
        // Create loading dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(JadwalTrxActivity.this);
        builder.setCancelable(false);
        builder.setView(R.layout.dialog_loading);
        AlertDialog loadingDialog = builder.create();
        
        // Show loading dialog
        runOnUiThread(() -> showActionLoading(loadingDialog));
        
        TaskRunner asyncRunner = new TaskRunner();
        // The action code is the first argument and the schedule id the second. TrxActionTask
        // sends the action under 0101 and the schedule id under k001.
        TrxActionTask trxTask = new TrxActionTask(action, id);
        
        // Execute async task
        asyncRunner.executeAsync(trxTask, result -> handleTrxResponse(loadingDialog, action, result));
    }
    
    private static void showActionLoading(AlertDialog loadingDialog) {
        loadingDialog.show();
    }
    
    /**
     * Same branches as handleSubmitResponse; on success the action code is passed on, so an OK
     * after a delete also closes the open form.
     */
    private void handleTrxResponse(AlertDialog loadingDialog, String action, JSONObject response) {
        try {
            CryptoHelper cipher = new CryptoHelper();
            if (response != null && response.getString("0001") != null && !response.isNull("saldo")) {
                String statusCode = response.getString("0001");
                database = MemberSession.getInstance(getApplicationContext());
                database.update("user",
                        "level='" + escapeSql(response.getString("level")) + "', saldo='" + escapeSql(response.getString("saldo"))
                        + "', komisi='" + escapeSql(response.getString("komisi")) + "', poin='" + escapeSql(response.getString("poin"))
                        + "', nama='" + escapeSql(response.getString("nama")) + "', flashnews='"
                        + escapeSql(response.getString("flashnews")) + "'", "1");
                if (statusCode.equals("00")) {
                    String message = new String(cipher.decrypt(response.getString("0101"), ""));
                    String title = new String(cipher.decrypt(response.getString("1001"), ""));
                    runOnUiThread(() -> showSuccessWithNext(loadingDialog, title, message, action));
                } else if (statusCode.equals("01")) {
                    String message = !response.isNull("0101") ? new String(cipher.decrypt(response.getString("0101"), ""))
                            : getApplicationContext().getString(R.string.error_koneksi);
                    runOnUiThread(() -> showActionError(loadingDialog, message));
                }
            } else if (response != null && !response.isNull("0101") && !response.isNull("0102") && !response.isNull("0103")) {
                String title = new String(cipher.decrypt(response.getString("0101"), ""));
                String message = new String(cipher.decrypt(response.getString("0102"), ""));
                String button = new String(cipher.decrypt(response.getString("0103"), ""));
                runOnUiThread(() -> showUpdateAfterAction(loadingDialog, title, message, button));
            } else {
                Runnable runnable;
                if (response != null && !response.isNull("0001") && !response.isNull("0101") && !response.isNull("0102")) {
                    if (!response.getString("0001").equals("04")) {
                        return;
                    }
                    String title = new String(cipher.decrypt(response.getString("0101"), ""));
                    String message = new String(cipher.decrypt(response.getString("0102"), ""));
                    runnable = () -> showLogoutAfterAction(loadingDialog, title, message);
                } else {
                    String message = response != null && !response.isNull("0101")
                            ? new String(cipher.decrypt(response.getString("0101"), ""))
                            : getApplicationContext().getString(R.string.error_koneksi);
                    runnable = () -> showActionFailure(loadingDialog, message);
                }
                runOnUiThread(runnable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            runOnUiThread(() -> showActionFailure(loadingDialog, getApplicationContext().getString(R.string.error_koneksi)));
        }
    }
    
    private static void closeActionError(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
    
    /**
     * Closing this dialog changes nothing in the list.
     */
    private void showActionError(AlertDialog loadingDialog, String message) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(R.string.gagal).setMessage(message)
                .setPositiveButton("OK", (di, which) -> closeActionError(di, which)).show();
    }
    
    private void openStoreAfterAction(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    
    /**
     * Same update prompt as after a list load, leading to openStoreAfterAction.
     */
    private void showUpdateAfterAction(AlertDialog loadingDialog, String title, String message, String button) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(button, (di, which) -> openStoreAfterAction(di, which)).show();
    }
    
    private void logoutAfterAction(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
    }
    
    /**
     * Same logout prompt as after a list load, leading to logoutAfterAction.
     */
    private void showLogoutAfterAction(AlertDialog loadingDialog, String title, String message) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.action_quit, (di, which) -> logoutAfterAction(di, which)).show();
    }
    
    private static void closeActionFailure(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
    
    /**
     * The list is not reloaded after a failed action.
     */
    private void showActionFailure(AlertDialog loadingDialog, String message) {
        loadingDialog.dismiss();
        new AlertDialog.Builder(this).setTitle(R.string.gagal).setMessage(message)
                .setPositiveButton("OK", (di, which) -> closeActionFailure(di, which)).show();
    }
    
    /**
     * A non-empty query becomes the first filter, tujuan= followed by the query, for a first page;
     * an empty query loads nothing.
     */
    private void searchByQuery(String query) {
        if (!query.equals("")) {
            loadSchedules("0", "tujuan=" + query, "", "");
        }
    }

    /**
     * Back first collapses an open sheet. Only when the sheet is collapsed does it leave: to
     * MainActivity with its reload flag when launched with back=main, otherwise through the
     * default handling.
     */
    @Override
    public void onBackPressed() {
        if (sheetExpanded) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (backTarget.equals("main")) {
            MainActivity.reloadFlag.set(Boolean.TRUE);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The search view submits through the searchable setup of this component, which relaunches the
     * activity with ACTION_SEARCH, handled in onCreate; both listener methods return false so that
     * default handling runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_jadwal_opsi, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(ContextCompat.getColor(this, R.color.search_text));
        searchText.setTextColor(ContextCompat.getColor(this, R.color.search_text));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.cari_tujuan));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    /**
     * Both form spinners share this listener and are told apart by id. The shown child gets the
     * spinner text color, and position plus one becomes dayOfWeek or dayOfMonth: the third day
     * name gives 3.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spnSchdlDayOfWeek) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.spinner_text));
            dayOfWeek = String.valueOf(position + 1);
        } else if (spinner.getId() == R.id.spnSchdlDayOfMonth) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.spinner_text));
            dayOfMonth = String.valueOf(position + 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {}

    /**
     * Refresh and shortcut are handled here; every other item falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Refresh reloads the first page with no filters. The other item expands the bottom sheet.
        if (itemId == R.id.menu_refresh) {
            loadSchedules("0", "", "", "");
            return true;
        }
        if (itemId == R.id.menu_shortcut) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters the alert receiver and clears the field, so the same code in onStop finds null
     * and does nothing after a pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BroadcastReceiver current = receiver;
        if (current != null) {
            unregisterReceiver(current);
            receiver = null;
        }
    }

    /**
     * Registers a new receiver each time the activity resumes, for the package-specific .updsts
     * action only and not exported to other apps. A registration failure is only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        globals.setCurrentActivity(this);
        BroadcastReceiver statusReceiver = new BroadcastReceiver() {
            private static void cancelAlert(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }

            // Opens StrukTransaksi with the broadcast's idtrx under kodedata, then closes the
            // alert.
            private void openReceipt(Intent intent, DialogInterface dialogInterface, int which) {
                Intent receiptIntent = new Intent(JadwalTrxActivity.this.getApplicationContext(), StrukTransaksi.class);
                receiptIntent.putExtra("kodedata", intent.getStringExtra("idtrx"));
                JadwalTrxActivity.this.startActivity(receiptIntent);
                dialogInterface.cancel();
            }

            // Target 1 opens the link inside WebViewActivity; any other target, including the
            // default 2, hands it to another app through ACTION_VIEW.
            private void openBannerImageLink(String target, String link, View view) {
                Intent intent;
                if (target.equals("1")) {
                    intent = new Intent(JadwalTrxActivity.this.getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("target", link);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                }
                JadwalTrxActivity.this.startActivity(intent);
            }

            // Same routing as the banner image, used by the link button.
            private void openBannerButtonLink(String target, String link, View view) {
                Intent intent;
                if (target.equals("1")) {
                    intent = new Intent(JadwalTrxActivity.this.getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("target", link);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                }
                JadwalTrxActivity.this.startActivity(intent);
            }

            private static void closeBanner(Dialog bannerDialog, View view) {
                bannerDialog.cancel();
            }

            private static void cancelPlainAlert(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }

            // Acts only on alert broadcasts that carry both judul and pesan, and only while
            // alertEnabled is true. It then cancels the notification with id 0 and shows one of
            // three dialogs.
            @Override
            public void onReceive(Context context, Intent intent1) {
                if (intent1.getAction().equals(JadwalTrxActivity.this.getPackageName() + ".updsts")
                        && intent1.getStringExtra("act").equals("alert") && intent1.getStringExtra("judul") != null
                        && intent1.getStringExtra("pesan") != null) {
                    JadwalTrxActivity activity = JadwalTrxActivity.this;
                    if (activity.alertEnabled) {
                        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                        String message = intent1.getStringExtra("pesan");
                        AlertDialog.Builder builder;
                        // Successful transactions offer a link to the receipt
                        if (intent1.getStringExtra("idtrx") != null
                                && StringUtils.isNumeric(intent1.getStringExtra("idtrx"))
                                && !intent1.getStringExtra("idtrx").equals("0") && (message.toLowerCase()
                                .contains("sukses") || message.toLowerCase().contains("berhasil")
                                || message.toLowerCase().contains("success"))) {
                            // Receipt case: idtrx must be numeric and not 0, and the lowercased
                            // message must contain sukses, berhasil or success.
                            builder = new AlertDialog.Builder(JadwalTrxActivity.this)
                                    .setTitle(intent1.getStringExtra("judul")).setMessage(message)
                                    .setPositiveButton("OK", (di, i) -> cancelAlert(di, i))
                                    .setNegativeButton(JadwalTrxActivity.this.getApplicationContext()
                                    .getString(R.string.pesan_detil), (di, i) -> openReceipt(intent1, di, i));
                        } else {
                            // A message with an image is shown as a banner dialog
                            if (intent1.getStringExtra("gbc") != null && !intent1.getStringExtra("gbc").equals("")) {
                                // The banner takes gbc as its image, lbc as its link, tb1 and tb2
                                // as button texts and trgbc as link target. Each is empty when
                                // absent, except the target, which defaults to 2.
                                String imageUrl = intent1.getStringExtra("gbc") != null ? intent1.getStringExtra("gbc") : "";
                                String link;
                                if (intent1.getStringExtra("lbc") != null) {
                                    link = intent1.getStringExtra("lbc");
                                } else {
                                    link = "";
                                }
                                String linkButtonText;
                                if (intent1.getStringExtra("tb1") != null) {
                                    linkButtonText = intent1.getStringExtra("tb1");
                                } else {
                                    linkButtonText = "";
                                }
                                String closeButtonText;
                                if (intent1.getStringExtra("tb2") != null) {
                                    closeButtonText = intent1.getStringExtra("tb2");
                                } else {
                                    closeButtonText = "";
                                }
                                String linkTarget;
                                if (intent1.getStringExtra("trgbc") != null) {
                                    linkTarget = intent1.getStringExtra("trgbc");
                                } else {
                                    linkTarget = "2";
                                }
                                Dialog bannerDialog = new Dialog(JadwalTrxActivity.this);
                                bannerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                bannerDialog.setContentView(R.layout.notif_layout2);
                                bannerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // The banner cannot be cancelled by the user, so it closes only
                                // through its close button.
                                bannerDialog.setCancelable(false);
                                Button linkButton = bannerDialog.findViewById(R.id.buttonact);
                                Button closeButton = bannerDialog.findViewById(R.id.buttonok);
                                ImageView bannerImage = bannerDialog.findViewById(R.id.myimage);
                                TextView titleView = bannerDialog.findViewById(R.id.textTitle);
                                TextView messageView = bannerDialog.findViewById(R.id.textdialog);
                                titleView.setText(intent1.getStringExtra("judul"));
                                messageView.setText(message);
                                bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                Glide.with(JadwalTrxActivity.this).load(imageUrl).into(bannerImage);
                                // The image is clickable only when there is a link, and the link
                                // button shows only with both a link and a button text. The close
                                // button keeps its layout text unless tb2 is given.
                                if (!link.equals("")) {
                                    bannerImage.setOnClickListener(clicked -> openBannerImageLink(linkTarget, link, clicked));
                                }
                                if (!linkButtonText.equals("") && !link.equals("")) {
                                    linkButton.setText(linkButtonText);
                                    linkButton.setVisibility(View.VISIBLE);
                                    linkButton.setOnClickListener(clicked -> openBannerButtonLink(linkTarget, link, clicked));
                                } else {
                                    linkButton.setVisibility(View.GONE);
                                }
                                if (!closeButtonText.equals("")) {
                                    closeButton.setText(closeButtonText);
                                }
                                closeButton.setOnClickListener(clicked -> closeBanner(bannerDialog, clicked));
                                bannerDialog.show();
                                // Returns early because the banner is already shown and no
                                // AlertDialog was built.
                                return;
                            }
                            // Any other alert gets a plain dialog with a single OK button.
                            builder = new AlertDialog.Builder(JadwalTrxActivity.this)
                                    .setTitle(intent1.getStringExtra("judul")).setMessage(message)
                                    .setPositiveButton("OK", (di, i) -> cancelPlainAlert(di, i));
                        }
                        builder.show();
                    }
                }
            }
        };
        // Kept in the field so onPause or onStop can unregister this exact instance.
        receiver = statusReceiver;
        try {
            ContextCompat.registerReceiver(this, statusReceiver, new IntentFilter(getPackageName() + ".updsts"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver only if onPause has not already done so; the null check makes the
     * second call harmless.
     */
    @Override
    protected void onStop() {
        super.onStop();
        BroadcastReceiver current = receiver;
        if (current != null) {
            unregisterReceiver(current);
            receiver = null;
        }
    }

}
