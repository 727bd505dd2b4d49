/*
 * Shows a web page in a WebView and, on some pages, turns what the page or the clipboard yields
 * into a payment step in another activity. onCreate copies the intent extras into fields, replaces
 * "[idmember]" in the target URL with the session member id, and picks a WebViewClient by mode.
 * Mode "3" refetches every GET itself and adds an Auth header for the app's server. Mode "4"
 * watches requests for a payment URL and launches QtyActivity, IsiPulsaGo, IsiPulsaGo2 or
 * EndUserActivity. With a payment code, clipboard changes fill destination or qty and raise a
 * ViewModel flag that slides in a button, which runs nearly the same launch choice. While resumed,
 * a broadcast receiver turns status broadcasts into dialogs.
 */
package com.quasarix.otoreport;

import app.home.SingleFlagViewModel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.MemberSession;
import com.quasarix.otoreport.library.setting;
import com.zendesk.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebViewActivity extends AppCompatActivity {

    /**
     * The application context cast to GlobalVariables; onCreate records this activity as its
     * current one.
     */
    GlobalVariables globals;
    WebView webView;
    setting settings;
    /**
     * Read from the "pesanalertaktif" preference, default true; when false the broadcast receiver
     * shows no dialog at all.
     */
    boolean alertEnabled;
    /**
     * Created anew in each onResume and set back to null when unregistered in onPause or onStop,
     * so whichever of those runs second finds null and skips the unregister.
     */
    private BroadcastReceiver receiver;
    /**
     * Each of these is set in onCreate from the intent extra of the same meaning, or "" when
     * absent, and most are forwarded unchanged as extras to the next activity. destination and qty
     * also change later, from clipboard text and from intercepted payment URLs.
     */
    String userAgent, idMember, targetUrl,mode,paymentCode="",qty="",noSetQty="",qtyOption="",checkPayment="",endUser="",
            serviceType="",pageTitle="", destinationDesc="",styleInput="",titleNoEndUser="",textNoEndUser="",
            styleInputEndUser="",titleQty="",textQty="",styleInputQty="",destination="";
    /**
     * Set only in onCreate: true when no non-empty "tujuan" extra arrived. While true, clipboard
     * text goes into destination; otherwise it goes into qty.
     */
    boolean destinationPending = true;
    /**
     * Created only when paymentCode is non-empty. checkClipboard and proceedPayment use it
     * unchecked, which holds because the clipboard listener and the button's click listener are
     * attached in that same branch.
     */
    private SingleFlagViewModel vm;
    /**
     * Looked up only when a payment code is present; updatePayButton animates it in and out.
     */
    Button actionButton;

    /**
     * One fixed instance, so the same object that onCreate adds can be removed again in onDestroy.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                public void onPrimaryClipChanged() {
                    checkClipboard();
                }
            };

    /**
     * Installed for mode "3". Fetches requests itself instead of letting the WebView load them, so
     * it can add its own headers.
     */
    private class ProxyWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            HttpResponse response = null;

            // only a GET can be replayed here: a form post keeps its method and body in the WebView
            if (!request.getMethod().equals("GET")) return null;

            try {

                // A new client is built for each request, so nothing such as cookies is carried
                // between requests by this client.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(request.getUrl().toString());
                // The WebView's own headers are copied first. setHeader replaces a header of the
                // same name, so the Auth and User-Agent set below win over copied values. Auth is
                // sent only when the URL begins with the base URL followed by "/". It holds the
                // upper-cased key joined to the upper-cased member id with no separator.
                for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet())
                    httpGet.setHeader(header.getKey(), header.getValue());
                // the member's key goes to the app's server alone
                if (request.getUrl().toString().startsWith(setting.baseUrl + "/"))
                    httpGet.setHeader("Auth", setting.authKey.toUpperCase()+idMember);
                // userAgent was read from the WebView settings in onCreate before loadUrl, so it
                // is set by the time the first request arrives.
                httpGet.setHeader("User-Agent", userAgent);
                httpGet.setHeader("Access-Control-Allow-Origin", "*");

                // The status code is not inspected. An error response's body is handed to the
                // WebView like a normal page.
                response = httpClient.execute(httpGet);
                if (response.getEntity() == null) return null;

                InputStream responseStream = response.getEntity().getContent();

                // The type comes from the URL's extension, not from the response's Content-Type.
                // For example, "…/main.js" gives "text/javascript", while "…/page" has no
                // extension, gives null and is served as text/html. The charset is always given as
                // UTF-8, even for images and fonts.
                String mimeType = getMimeType(request.getUrl().toString());
                if (mimeType == null)
                    return new WebResourceResponse("text/html", "UTF-8", responseStream);

                return new WebResourceResponse(mimeType, "UTF-8", responseStream);

            } catch (ClientProtocolException cpe) {
            } catch (IOException ioe) {
            }

            return null;
        }
    }

    /**
     * Installed for mode "4", which any "jenis" extra forces. It never alters a request; it only
     * watches for the payment URL and starts the next activity from it.
     */
    private class PaymentWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            // A contains test, so the URL matches anywhere in the string, including query
            // parameters of another URL.
            if (url.contains("https://www.telkomsel.com/api/v2/payment/")) {
                // the last path segment carries the destination, or the quantity once a destination is known
                String[] arrSegment = url.split("/");
                // split drops trailing empty strings. Both "…/payment/0812" and "…/payment/0812/"
                // give "0812", but a bare "…/payment/" gives "payment". A query string stays part
                // of the segment.
                String getTuj = arrSegment[arrSegment.length-1];

                // The first match fills an empty destination and every later one overwrites qty.
                // For example, "…/0812" then "…/1" leaves destination "0812" and qty "1", and
                // sends the second match to the QtyActivity branch. A destination already known
                // from the "tujuan" extra or the clipboard sends even the first match to qty.
                if (destination.isEmpty()) {
                    destination = getTuj;
                }
                else {
                    qty = getTuj;
                }

                if (!paymentCode.equals("")) {
                    // True unless destination and qty are both empty. Right after the assignment
                    // above, it therefore holds whenever the segment was non-empty.
                    if (!(destination.equals("") && qty.equals(""))) {
                        Intent intent;
                        // qty "1" goes to QtyActivity, the only branch that also sends nosetqty
                        // and qtyopt. Otherwise, endUser other than "1" goes to IsiPulsaGo2 when
                        // checkPayment is "1" or IsiPulsaGo when not, with enduser blanked and
                        // backmain "1". endUser "1" goes to EndUserActivity.
                        if (qty.equals("1")) {
                            intent = new Intent(getApplicationContext(), QtyActivity.class);
                            intent.putExtra("id", paymentCode);
                            intent.putExtra("tujuan",destination);
                            intent.putExtra("jenis",serviceType);
                            intent.putExtra("title",pageTitle);
                            intent.putExtra("descnotujuan",destinationDesc);
                            intent.putExtra("styleinput",styleInput);
                            intent.putExtra("titlenoenduser",titleNoEndUser);
                            intent.putExtra("textnoenduser",textNoEndUser);
                            intent.putExtra("styleinputenduser",styleInputEndUser);
                            intent.putExtra("output","");

                            intent.putExtra("enduser",endUser);
                            intent.putExtra("qty",qty);
                            intent.putExtra("titleqty",titleQty);
                            intent.putExtra("textqty",textQty);
                            intent.putExtra("nosetqty",noSetQty);
                            intent.putExtra("qtyopt",qtyOption);
                            intent.putExtra("styleinputqty",styleInputQty);
                            intent.putExtra("cekbayar",checkPayment);
                        }
                        else if (!endUser.equals("1")) {
                            if (checkPayment.equals("1")) {
                                intent = new Intent(getApplicationContext(), IsiPulsaGo2.class);
                            }
                            else {
                                intent = new Intent(getApplicationContext(), IsiPulsaGo.class);
                            }
                            intent.putExtra("id", paymentCode);
                            intent.putExtra("tujuan",destination);
                            intent.putExtra("jenis",serviceType);
                            intent.putExtra("title",pageTitle);
                            intent.putExtra("descnotujuan",destinationDesc);
                            intent.putExtra("styleinput",styleInput);
                            intent.putExtra("titlenoenduser",titleNoEndUser);
                            intent.putExtra("textnoenduser",textNoEndUser);
                            intent.putExtra("styleinputenduser",styleInputEndUser);
                            intent.putExtra("output","");

                            intent.putExtra("enduser","");
                            intent.putExtra("qty",qty);
                            intent.putExtra("titleqty",titleQty);
                            intent.putExtra("textqty",textQty);
                            intent.putExtra("styleinputqty",styleInputQty);
                            intent.putExtra("cekbayar",checkPayment);
                            intent.putExtra("backmain","1");
                        }
                        else {
                            intent = new Intent(getApplicationContext(), EndUserActivity.class);
                            intent.putExtra("id", paymentCode);
                            intent.putExtra("tujuan",destination);
                            intent.putExtra("jenis",serviceType);
                            intent.putExtra("title",pageTitle);
                            intent.putExtra("descnotujuan",destinationDesc);
                            intent.putExtra("styleinput",styleInput);
                            intent.putExtra("titlenoenduser",titleNoEndUser);
                            intent.putExtra("textnoenduser",textNoEndUser);
                            intent.putExtra("styleinputenduser",styleInputEndUser);
                            intent.putExtra("output","");

                            intent.putExtra("enduser",endUser);
                            intent.putExtra("qty",qty);
                            intent.putExtra("titleqty",titleQty);
                            intent.putExtra("textqty",textQty);
                            intent.putExtra("styleinputqty",styleInputQty);
                            intent.putExtra("cekbayar",checkPayment);
                        }
                        // Only launches from intercepted URLs carry mode "omni"; proceedPayment
                        // sends no mode extra.
                        intent.putExtra("mode","omni");
                        // Every matching request starts a new activity, so a page that fires two
                        // such requests launches twice.
                        startActivity(intent);
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * Checks a fixed table of web asset extensions first, then the platform's MimeTypeMap. An
     * empty or unknown extension yields null. The null guard keeps the switch from being reached
     * with null, which would throw.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            switch (extension) {
                case "js":
                    return "text/javascript";
                case "woff":
                    return "application/font-woff";
                case "woff2":
                    return "application/font-woff2";
                case "ttf":
                    return "application/x-font-ttf";
                case "eot":
                    return "application/vnd.ms-fontobject";
                case "svg":
                    return "image/svg+xml";
                case "htm":
                    return "text/html";
                case "html":
                    return "text/html";
                case "webp":
                    return "image/webp";
                case "ico":
                    return "image/x-icon";
            }
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    @Override
    public void onBackPressed() {
        MainActivity.reloadFlag.set(Boolean.TRUE);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Target of the toolbar's navigation icon; it behaves exactly like onBackPressed.
     */
    private void openMain(View view) {
        MainActivity.reloadFlag.set(Boolean.TRUE);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Same guard and three-way choice as the payment interceptor, for example paymentCode "P1"
     * with destination and qty both "" does nothing. The flag is cleared first, so the button
     * slides away before the next screen opens.
     */
    private void proceedPayment(View view) {
        if ((!paymentCode.equals("")) && (!(destination.equals("") && qty.equals("")))) {
            vm.setVisible(false);
            Intent intent;
            if (qty.equals("1")) {
                intent = new Intent(getApplicationContext(), QtyActivity.class);
                intent.putExtra("id", paymentCode);
                intent.putExtra("tujuan",destination);
                intent.putExtra("jenis",serviceType);
                intent.putExtra("title",pageTitle);
                intent.putExtra("descnotujuan",destinationDesc);
                intent.putExtra("styleinput",styleInput);
                intent.putExtra("titlenoenduser",titleNoEndUser);
                intent.putExtra("textnoenduser",textNoEndUser);
                intent.putExtra("styleinputenduser",styleInputEndUser);
                intent.putExtra("output","");

                intent.putExtra("enduser",endUser);
                intent.putExtra("qty",qty);
                intent.putExtra("titleqty",titleQty);
                intent.putExtra("textqty",textQty);
                intent.putExtra("nosetqty",noSetQty);
                intent.putExtra("qtyopt",qtyOption);
                intent.putExtra("styleinputqty",styleInputQty);
                intent.putExtra("cekbayar",checkPayment);

            }
            else if (!endUser.equals("1")) {
                if (checkPayment.equals("1")) {
                    intent = new Intent(getApplicationContext(), IsiPulsaGo2.class);
                }
                else {
                    intent = new Intent(getApplicationContext(), IsiPulsaGo.class);
                }
                intent.putExtra("id", paymentCode);
                intent.putExtra("tujuan",destination);
                intent.putExtra("jenis",serviceType);
                intent.putExtra("title",pageTitle);
                intent.putExtra("descnotujuan",destinationDesc);
                intent.putExtra("styleinput",styleInput);
                intent.putExtra("titlenoenduser",titleNoEndUser);
                intent.putExtra("textnoenduser",textNoEndUser);
                intent.putExtra("styleinputenduser",styleInputEndUser);
                intent.putExtra("output","");

                intent.putExtra("enduser","");
                intent.putExtra("qty",qty);
                intent.putExtra("titleqty",titleQty);
                intent.putExtra("textqty",textQty);
                intent.putExtra("styleinputqty",styleInputQty);
                intent.putExtra("cekbayar",checkPayment);
                intent.putExtra("backmain","1");
            }
            else {
                intent = new Intent(getApplicationContext(), EndUserActivity.class);
                intent.putExtra("id", paymentCode);
                intent.putExtra("tujuan",destination);
                intent.putExtra("jenis",serviceType);
                intent.putExtra("title",pageTitle);
                intent.putExtra("descnotujuan",destinationDesc);
                intent.putExtra("styleinput",styleInput);
                intent.putExtra("titlenoenduser",titleNoEndUser);
                intent.putExtra("textnoenduser",textNoEndUser);
                intent.putExtra("styleinputenduser",styleInputEndUser);
                intent.putExtra("output","");

                intent.putExtra("enduser",endUser);
                intent.putExtra("qty",qty);
                intent.putExtra("titleqty",titleQty);
                intent.putExtra("textqty",textQty);
                intent.putExtra("styleinputqty",styleInputQty);
                intent.putExtra("cekbayar",checkPayment);
            }
            startActivity(intent);
        }
    }

    /**
     * Observer callback for the ViewModel flag. A false value slides the button out only when a
     * destination is known. On the initial false from onCreate, an empty destination leaves the
     * button INVISIBLE, while a destination from the intent makes slideDown set it GONE.
     */
    private void updatePayButton(Boolean shouldShow) {
        if (shouldShow) {
            slideUp(actionButton);
        }
        else {
            if (!this.destination.equals("")) {
                slideDown(actionButton);
            }
        }
    }

    /**
     * Invoked on every clipboard change while the listener is registered. It needs a payment code
     * and text in the clip's first item; a clip without text changes nothing.
     */
    private void checkClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        String gettext;
        if (clipboard.hasPrimaryClip() && (!paymentCode.equals("")) && clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
            gettext = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            // destinationPending never changes after onCreate, so every clipboard change rewrites
            // the same field, replacing the earlier value.
            if (destinationPending) {
                destination = gettext;
            }
            else {
                qty = gettext;
            }
            // Raising the flag reaches updatePayButton through the observer, which slides the
            // button in.
            vm.setVisible(true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        globals=((GlobalVariables)getApplicationContext());
        globals.setCurrentActivity(this);

        settings = new setting(this);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> openMain(v));

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        alertEnabled=pref.getBoolean("pesanalertaktif", true);

        HashMap<String, String> userNow = MemberSession.getInstance(getApplicationContext()).getUserData();
        // get user data from session
        this.idMember=userNow.get("idmem").toUpperCase();

        Intent intent = getIntent();

        this.targetUrl = intent.getStringExtra("target");
        this.targetUrl = this.targetUrl.replaceAll("\\[idmember\\]", this.idMember);

        if (intent.hasExtra("modekhusus")) {
            this.mode = intent.getStringExtra("modekhusus");
        }
        else {
            // Default mode. A "jenis" extra below overrides whatever was chosen here with "4".
            this.mode = "1";
        }

        if (intent.hasExtra("kodebayar")) {
            this.paymentCode = intent.getStringExtra("kodebayar");
        }
        else {
            this.paymentCode = "";
        }

        if (intent.hasExtra("qty")) {
            // qty is kept only when "nosetqty" is neither "0" nor "". For example, qty "5" with
            // nosetqty "0" leaves qty "". Whenever "qty" is sent, "nosetqty" must be sent too,
            // since its value is compared here without a null check.
            if (!(intent.getStringExtra("nosetqty").equals("0")) && !(intent.getStringExtra("nosetqty").equals(""))) {
                this.qty = intent.getStringExtra("qty");
            }
            else {
                this.qty = "";
            }
        }
        else {
            this.qty = "";
        }

        if (intent.hasExtra("nosetqty")) {
            this.noSetQty = intent.getStringExtra("nosetqty");
        }
        else {
            this.noSetQty = "";
        }
        if (intent.hasExtra("qtyopt")) {
            this.qtyOption = intent.getStringExtra("qtyopt");
        }
        else
            this.qtyOption = "";

        if (intent.hasExtra("cekbayar")) {
            this.checkPayment = intent.getStringExtra("cekbayar");
        }
        else {
            this.checkPayment = "";
        }

        if (intent.hasExtra("sms_end_user")) {
            this.endUser = intent.getStringExtra("sms_end_user");
        }
        else {
            this.endUser = "";
        }

        if (intent.hasExtra("jenis")) {
            // Any "jenis" extra switches to the payment interceptor, even when "modekhusus" asked
            // for another mode.
            this.mode = "4";
            this.serviceType = intent.getStringExtra("jenis");
        }
        else {
            this.serviceType = "";
        }

        if (intent.hasExtra("title")) {
            this.pageTitle = intent.getStringExtra("title");
        }
        else {
            this.pageTitle = "";
        }

        if (intent.hasExtra("descnotujuan")) {
            this.destinationDesc = intent.getStringExtra("descnotujuan");
        }
        else {
            this.destinationDesc = "";
        }

        if (intent.hasExtra("styleinput")) {
            this.styleInput = intent.getStringExtra("styleinput");
        }
        else {
            this.styleInput = "";
        }

        if (intent.hasExtra("titlenoenduser")) {
            this.titleNoEndUser = intent.getStringExtra("titlenoenduser");
        }
        else {
            this.titleNoEndUser = "";
        }

        if (intent.hasExtra("textnoenduser")) {
            this.textNoEndUser = intent.getStringExtra("textnoenduser");
        }
        else {
            this.textNoEndUser = "";
        }

        if (intent.hasExtra("styleinputenduser")) {
            this.styleInputEndUser = intent.getStringExtra("styleinputenduser");
        }
        else {
            this.styleInputEndUser = "";
        }

        if (intent.hasExtra("titleqty")) {
            this.titleQty = intent.getStringExtra("titleqty");
        }
        else {
            this.titleQty = "";
        }

        if (intent.hasExtra("textqty")) {
            this.textQty = intent.getStringExtra("textqty");
        }
        else {
            this.textQty = "";
        }

        if (intent.hasExtra("styleinputqty")) {
            this.styleInputQty = intent.getStringExtra("styleinputqty");
        }
        else {
            this.styleInputQty = "";
        }

        if (intent.hasExtra("tujuan")) {
            // A non-empty "tujuan" marks the destination as known, so clipboard text will later
            // fill qty instead.
            if (!(intent.getStringExtra("tujuan").equals(""))) {
                this.destination = intent.getStringExtra("tujuan");
                destinationPending = false;
            }
            else {
                this.destination = "";
                destinationPending = true;
            }
        }
        else {
            this.destination = "";
            destinationPending = true;
        }

        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webView.setWebChromeClient(new WebChromeClient());

        // Page scripts and DOM storage are on. Mixed content is refused, so an https page cannot
        // load http resources.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote debugging of page content is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Pages loaded from file URLs may not reach other origins or other files through scripts.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // Any mode other than "1", "3" or "4" installs no WebViewClient. Both mode "3" and mode
        // "4" capture the user agent, though only the proxy client sends it.
        if (mode.equals("3")) {
            webView.setWebViewClient(new ProxyWebViewClient());

            WebSettings settings2 = webView.getSettings();
            userAgent = settings2.getUserAgentString();
        }
        else if (mode.equals("4")) {
            webView.setWebViewClient(new PaymentWebViewClient());

            WebSettings settings2 = webView.getSettings();
            userAgent = settings2.getUserAgentString();
        }
        else if (mode.equals("1")) {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient());
        }

        webView.loadUrl(this.targetUrl);

        // The whole payment-button setup exists only with a payment code. Without one, vm,
        // actionButton and the clipboard listener are never set up.
        if (!paymentCode.equals("")) {
            // Scoped to this activity, so the flag outlives configuration changes such as
            // rotation.
            vm = new ViewModelProvider(this).get(SingleFlagViewModel.class);
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(clipboardListener);
            actionButton = (Button) findViewById(R.id.btnaksi);
            // INVISIBLE rather than GONE keeps the button laid out, so it has a real height when
            // slideUp first animates it.
            actionButton.setVisibility(View.INVISIBLE);
            actionButton.setOnClickListener(s -> proceedPayment(s));

            // Create the observer which updates the UI.
            final Observer<Boolean> visibleObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable final Boolean newVisible) {
                    updatePayButton(newVisible);
                }
            };

            vm.getVisible().observe(this, visibleObserver);

            // Sets the starting value, which reaches updatePayButton once the activity is started.
            vm.setVisible(false);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // Only broadcasts with the package's ".updsts" action and an "act" of "alert" are
                // handled.
                if (intent.getAction().equals(getPackageName()+".updsts") &&
                        (intent.getStringExtra("act").equals("alert"))) {
                    // A dialog needs a title ("judul"), a message ("pesan") and alerts switched
                    // on. The notification with id 0 is cleared first.
                    if ((intent.getStringExtra("judul") != null) &&
                            (intent.getStringExtra("pesan") != null) &&
                            alertEnabled) {
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);

                        String strMessage = intent.getStringExtra("pesan");
                        AlertDialog alertDialog;
                        // Chooses the transaction-result dialog when "idtrx" is numeric, not "0",
                        // and the message contains one of the three listed words in any case. For
                        // example, idtrx "1532" with "Transaksi Sukses" qualifies, and its second
                        // button opens StrukTransaksi with that id as "kodedata".
                        if ((intent.getStringExtra("idtrx") != null) &&
                                StringUtils.isNumeric(intent.getStringExtra("idtrx")) &&
                                !(intent.getStringExtra("idtrx").equals("0")) &&
                                (strMessage.toLowerCase().contains("sukses") ||
                                strMessage.toLowerCase().contains("berhasil") ||
                                strMessage.toLowerCase().contains("success"))) {
                            alertDialog = new AlertDialog.Builder(WebViewActivity.this)
                                    .setTitle(intent.getStringExtra("judul"))
                                    .setMessage(strMessage)
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        dialog.cancel();
                                    })
                                    .setNegativeButton(getApplicationContext().getString(R.string.pesan_detil), (dialog, which) -> {
                                        Intent oIDIntent = new Intent(getApplicationContext(), StrukTransaksi.class);
                                        oIDIntent.putExtra("kodedata", intent.getStringExtra("idtrx"));
                                        startActivity(oIDIntent);

                                        dialog.cancel();
                                    })
                                    .show();
                        } else {
                            // Otherwise, a non-empty "gbc" selects the custom image dialog;
                            // anything else falls back to a plain OK dialog.
                            if ((intent.getStringExtra("gbc") != null) &&
                                    (!intent.getStringExtra("gbc").equals(""))) {

                                String strGbc, strLbc, strTb1, strTb2, trgbc;
                                if (intent.getStringExtra("gbc") != null) {
                                    strGbc = intent.getStringExtra("gbc");
                                } else {
                                    strGbc = "";
                                }

                                if (intent.getStringExtra("lbc") != null) {
                                    strLbc = intent.getStringExtra("lbc");
                                } else {
                                    strLbc = "";
                                }

                                if (intent.getStringExtra("tb1") != null) {
                                    strTb1 = intent.getStringExtra("tb1");
                                } else {
                                    strTb1 = "";
                                }

                                if (intent.getStringExtra("tb2") != null) {
                                    strTb2 = intent.getStringExtra("tb2");
                                } else {
                                    strTb2 = "";
                                }

                                if (intent.getStringExtra("trgbc") != null) {
                                    trgbc = intent.getStringExtra("trgbc");
                                } else {
                                    // Any value other than "1", including this default, makes the
                                    // image and action button open the link with ACTION_VIEW
                                    // instead of a new WebViewActivity.
                                    trgbc = "2";
                                }

                                // The dialog is not cancelable, so the OK button is its only way
                                // to close.
                                final Dialog dialog = new Dialog(WebViewActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.notif_layout2);

                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                Button btnAct = dialog.findViewById(R.id.buttonact);
                                Button btnOk = dialog.findViewById(R.id.buttonok);
                                dialog.setCancelable(false);
                                final ImageView myImage = dialog.findViewById(R.id.myimage);
                                TextView txtDes = dialog.findViewById(R.id.textTitle);
                                TextView txtMsg = dialog.findViewById(R.id.textdialog);
                                txtDes.setText(intent.getStringExtra("judul"));
                                txtMsg.setText(strMessage);
                                myImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Glide loads "gbc" as an image address into the dialog's image.
                                Glide.with(WebViewActivity.this).load(strGbc).into(myImage);
                                // The image opens the "lbc" link only when one was sent.
                                if (!strLbc.equals("")) {
                                    myImage.setOnClickListener(v -> openTargetOnImage(trgbc,strLbc,v));
                                }

                                // pakai tombol 1
                                if (!strTb1.equals("") && !strLbc.equals("")) {
                                    btnAct.setText(strTb1);
                                    btnAct.setVisibility(View.VISIBLE);
                                    btnAct.setOnClickListener(v -> openTargetOnButton(trgbc,strLbc,v));
                                }
                                else
                                    btnAct.setVisibility(View.GONE);

                                // Without "tb2" the OK button keeps the label from the layout.
                                if (!strTb2.equals("")) {
                                    btnOk.setText(strTb2);
                                }
                                btnOk.setOnClickListener(v -> dismissDialog(dialog,v));
                                dialog.show();
                            }
                            else {
                                alertDialog = new AlertDialog.Builder(WebViewActivity.this)
                                        .setTitle(intent.getStringExtra("judul"))
                                        .setMessage(strMessage)
                                        .setPositiveButton("OK", (dialog, which) -> {
                                            dialog.cancel();
                                        })
                                        .show();
                            }
                        }
                    }
                }
            }
        };

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(receiver, new IntentFilter(getPackageName()+".updsts"), Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                registerReceiver(receiver, new IntentFilter(getPackageName()+".updsts"));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipboardListener);
    }

    private void dismissDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * A target type of "1" opens the link in a new WebViewActivity in the default mode, where
     * "[idmember]" is substituted again. Any other type hands the link to the system through
     * ACTION_VIEW.
     */
    private void openTargetOnImage(String jenisTrg, String targetImg, View view) {
        Intent oIntent;
        if (jenisTrg.equals("1")) {
            oIntent = new Intent(getApplicationContext(), WebViewActivity.class);
            oIntent.putExtra("target", targetImg);
        }
        else {
            oIntent = new Intent(Intent.ACTION_VIEW);
            oIntent.setData(Uri.parse(targetImg));
        }

        startActivity(oIntent);
    }

    /**
     * Same routing as openTargetOnImage, used for the dialog's action button.
     */
    private void openTargetOnButton(String jenisTrg, String targetImg, View view) {
        Intent oIntent;
        if (jenisTrg.equals("1")) {
            oIntent = new Intent(getApplicationContext(), WebViewActivity.class);
            oIntent.putExtra("target", targetImg);
        }
        else {
            oIntent = new Intent(Intent.ACTION_VIEW);
            oIntent.setData(Uri.parse(targetImg));
        }

        startActivity(oIntent);
    }

    /**
     * Moves the view down by its own height over 500 ms. Visibility is set to GONE right after the
     * animation starts, without waiting for it to finish.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
                view.getHeight());
        animate.setDuration(500);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    // slide the view from below itself to the current position
    public void slideUp(View view) {
        // Made visible before the animation starts. getHeight is 0 until the view has been laid
        // out, and then the slide covers no distance.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0,
                view.getHeight(), 0);
        animate.setDuration(500);
        view.startAnimation(animate);
    }

}
