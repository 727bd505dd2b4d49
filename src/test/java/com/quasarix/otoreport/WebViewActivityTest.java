/*
 * Tests the in-app web page screen, which is started with a "target" URL and optional extras. Page
 * requests are driven by calling the WebViewClient's shouldInterceptRequest directly. This lets
 * the tests check both the responses the activity returns for proxied pages and the activities it
 * starts when a payment URL opens. Other tests cover the clipboard-driven pay button, the back key
 * and the alert broadcast.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quasarix.otoreport.library.setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends StandIn {
    /**
     * A payment URL is this prefix followed by either a destination number or, in a second step, a
     * quantity.
     */
    private static final String PAYMENT = "https://www.telkomsel.com/api/v2/payment/";

    private WebViewActivity start(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebResourceResponse load(WebViewActivity activity, String url) {
        return load(activity, "GET", url);
    }

    private static WebResourceResponse load(WebViewActivity activity, String method, String url) {
        WebView web = activity.findViewById(R.id.web_view);
        // The request is built by hand with isForMainFrame true and an Accept header of text/html,
        // so each call looks like a top-level page load. The method can be set, so a POST can be
        // checked too.
        return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Map.of("Accept", "text/html"); }
        });
    }

    /**
     * Every payment intent carries type PULSA, product code TSEL5 and a title. When an extra such
     * as "cekbayar" or "sms_end_user" is given, it is added to pick a different target screen.
     */
    private static Intent payment(String extra, String value) {
        Intent intent = new Intent().putExtra("target", PAYMENT).putExtra("jenis", "PULSA").putExtra("kodebayar", "TSEL5")
                .putExtra("title", "Pulsa");
        return extra == null ? intent : intent.putExtra(extra, value);
    }

    @Test
    public void pageUrlCarriesTheMemberId() {
        // With modekhusus "1", [idmember] in the target is replaced by the signed-in member's id,
        // giving ...?id=M0001. The action button is gone and mixed content is never allowed.
        WebViewActivity activity = start(new Intent().putExtra("target", "https://vendor-site.example/akun?id=[idmember]")
                .putExtra("modekhusus", "1"));
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("https://vendor-site.example/akun?id=M0001", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.btnaksi).getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void proxyModeSendsTheAuthHeader() throws Exception {
        // In mode "3" the activity fetches pages from the app's own server itself and returns
        // them, with the member's content and the right mime type. A direct connection to the same
        // URL gets 403.
        String page = setting.baseUrl + "/page/promo.html";
        WebViewActivity activity = start(new Intent().putExtra("target", page).putExtra("modekhusus", "3"));
        WebResourceResponse response = load(activity, page);
        assertEquals("text/html", response.getMimeType());
        assertTrue(new String(response.getData().readAllBytes(), StandardCharsets.UTF_8).contains("Promo untuk Budi"));
        assertEquals("text/javascript", load(activity, setting.baseUrl + "/page/app.js").getMimeType());
        assertEquals(403, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        // localhost reaches the same machine under a different host string. The page fetched that
        // way must not come back with the member's content, so only the exact configured host is
        // treated this way.
        String otherHost = page.replace("127.0.0.1", "localhost");
        assertFalse(new String(load(activity, otherHost).getData().readAllBytes(), StandardCharsets.UTF_8).contains("Promo untuk Budi"));
        // A POST is not intercepted: null leaves the WebView to load it on its own.
        assertNull(load(activity, "POST", page));
    }

    @Test
    public void paymentUrlStartsEachTarget() {
        WebViewActivity activity = start(payment(null, null));
        // A long number is taken as the destination and opens IsiPulsaGo in "omni" mode with the
        // product code as id. A following short value "1" is taken as a quantity and opens
        // QtyActivity, which still carries the earlier destination.
        load(activity, PAYMENT + "081311112222");
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsiPulsaGo.class.getName(), go.getComponent().getClassName());
        assertEquals("081311112222", go.getStringExtra("tujuan"));
        assertEquals("TSEL5", go.getStringExtra("id"));
        assertEquals("omni", go.getStringExtra("mode"));
        load(activity, PAYMENT + "1");
        Intent qty = shadowOf(activity).getNextStartedActivity();
        assertEquals(QtyActivity.class.getName(), qty.getComponent().getClassName());
        assertEquals("1", qty.getStringExtra("qty"));
        assertEquals("081311112222", qty.getStringExtra("tujuan"));

        // With cekbayar set, the same URL goes to IsiPulsaGo2 and passes cekbayar on. With
        // sms_end_user set, it goes to EndUserActivity with enduser "1".
        activity = start(payment("cekbayar", "1"));
        load(activity, PAYMENT + "081311112222");
        Intent go2 = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsiPulsaGo2.class.getName(), go2.getComponent().getClassName());
        assertEquals("1", go2.getStringExtra("cekbayar"));

        activity = start(payment("sms_end_user", "1"));
        load(activity, PAYMENT + "081311112222");
        Intent endUser = shadowOf(activity).getNextStartedActivity();
        assertEquals(EndUserActivity.class.getName(), endUser.getComponent().getClassName());
        assertEquals("1", endUser.getStringExtra("enduser"));
    }

    @Test
    public void copiedNumberShowsThePayButton() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, payment(null, null)).setup();
        WebViewActivity activity = controller.get();
        View pay = activity.findViewById(R.id.btnaksi);
        // The pay button starts INVISIBLE and stays that way for a clip holding a URI. Only a
        // plain-text clip makes it visible and sets the destination.
        assertEquals(View.INVISIBLE, pay.getVisibility());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("gambar", Uri.parse("content://media/1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, pay.getVisibility());
        clipboard.setPrimaryClip(ClipData.newPlainText("nomor", "081399998888"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pay.getVisibility());
        // Pressing pay starts IsiPulsaGo with the copied number as tujuan.
        pay.performClick();
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsiPulsaGo.class.getName(), go.getComponent().getClassName());
        assertEquals("081399998888", go.getStringExtra("tujuan"));
        // After the activity is destroyed, a new clip no longer changes destination. This shows
        // the clipboard listener is removed on teardown.
        controller.pause().stop().destroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("nomor", "081300001111"));
        assertEquals("081399998888", activity.destination);
    }

    @Test
    public void backReturnsToMainWithTheReloadSignal() {
        WebViewActivity activity = start(new Intent().putExtra("target", "https://vendor-site.example/faq/"));
        // Back starts MainActivity and raises reloadFlag. getAndSet(false) both checks the flag
        // and clears it, so the raised flag does not carry into other tests.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.reloadFlag.getAndSet(false));
    }

    @Test
    public void alertIsShown() {
        WebViewActivity activity = start(new Intent().putExtra("target", "https://vendor-site.example/faq/"));
        // The broadcast action is the package name plus ".updsts". Act "alert" makes the screen
        // show a dialog with "judul" as its title and "pesan" as its message.
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".updsts").putExtra("act", "alert")
                .putExtra("judul", "Info").putExtra("pesan", "Saldo masuk"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saldo masuk", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
