/*
 * Tests MemberViewModel, CryptoHelper, ApiClient and MemberSession against the local server with
 * member M0001 signed in. Requests are built either by sendRequest or by hand in action. Answers
 * are read by their numeric keys: "0001" holds the status code, and "0101" holds the list or an
 * enciphered message.
 */
package com.quasarix.otoreport.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasarix.otoreport.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MemberServerTest extends StandIn {
    private final CryptoHelper cipher = new CryptoHelper();

    private JSONObject schedules(String offset, String filter) {
        // The null regID goes out as an empty value. The action "jdwl" takes the offset as value1
        // and a "field=value" filter as value2.
        return new MemberViewModel().sendRequest("M0001", null, "jdwl", offset, filter, "", "", "0", "0", "", "");
    }

    /**
     * Built by hand to set fields that sendRequest does not send, such as "k001" for the schedule
     * id. "1001" is enciphered with the app key and "1011" with the member's key.
     */
    private HashMap<String, String> action(String code, String id) throws Exception {
        HashMap<String, String> post = new HashMap<>();
        post.put("D0001", "1001s");
        post.put("1001", CryptoHelper.encode(cipher.encrypt("M0001", "")));
        post.put("1011", CryptoHelper.encode(cipher.encrypt("M0001", member.kunci)));
        post.put("0101", CryptoHelper.encode(cipher.encrypt(code, member.kunci)));
        post.put("k001", CryptoHelper.encode(cipher.encrypt(id, member.kunci)));
        post.put("V1002", "37");
        return post;
    }

    @Test
    public void schedulesAreListedInPagesAndFiltered() throws Exception {
        JSONObject first = schedules("0", "");
        assertEquals("00", first.getString("0001"));
        // The server holds 23 schedules. "1001" is the total, "0101" a page of at most 20, and
        // "0110" the offset after that page. So the page at offset 20 returns the last 3 and
        // reports 23.
        assertEquals(23, first.getInt("1001"));
        assertEquals(20, first.getJSONArray("0101").length());
        assertEquals(20, first.getInt("0110"));
        JSONObject next = schedules("20", "");
        assertEquals(3, next.getJSONArray("0101").length());
        assertEquals(23, next.getInt("0110"));
        JSONObject found = schedules("0", "tujuan=081200000005");
        assertEquals(1, found.getInt("1001"));
        assertEquals("081200000005", found.getJSONArray("0101").getJSONObject(0).getString("tujuan"));
    }

    @Test
    public void deleteRemovesTheScheduleAndAnUnknownOneIsRefused() throws Exception {
        // Code "D" deletes schedule 1 and the total falls to 22. Repeating the delete is answered
        // with "01" and a message enciphered with the app key.
        JSONObject done = new ApiClient().post(setting.apiUrl, action("D", "1"));
        assertEquals("00", done.getString("0001"));
        assertEquals(22, schedules("0", "").getInt("1001"));
        JSONObject again = new ApiClient().post(setting.apiUrl, action("D", "1"));
        assertEquals("01", again.getString("0001"));
        assertEquals("Jadwal tidak ditemukan.", new String(cipher.decrypt(again.getString("0101"), "")));
    }

    @Test
    public void wrongSessionKeyIsAnsweredWith04() throws Exception {
        // Only the server's copy of kunci changes, while the session keeps the old key. The
        // request fails with status "04", no saldo, and a message enciphered with the app key.
        member.kunci = "another-key";
        JSONObject answer = schedules("0", "");
        assertEquals("04", answer.getString("0001"));
        assertTrue(answer.isNull("saldo"));
        assertEquals("Sesi berakhir", new String(cipher.decrypt(answer.getString("0101"), "")));
    }

    @Test
    public void olderAppVersionGetsTheUpdatePrompt() throws Exception {
        // The app sends version 37 in "V1002". Raising the server's minimum to 38 leaves the
        // status empty and puts an update message in "0103".
        server.minVersion = 38;
        JSONObject answer = schedules("0", "");
        assertTrue(answer.isNull("0001"));
        assertEquals("Perbarui", new String(cipher.decrypt(answer.getString("0103"), "")));
    }

    @Test
    public void cipherNeedsTheSameKeyAndSendsNullAsEmpty() throws Exception {
        // Each encryption draws a fresh IV, and only the same key opens the text. Deciphering with
        // the app key either throws on padding or yields other bytes, and the try counts both as
        // failure.
        String sealed = CryptoHelper.encode(cipher.encrypt("0812", "kunci"));
        assertEquals("0812", new String(cipher.decrypt(sealed, "kunci")));
        boolean opened;
        try {
            opened = "0812".equals(new String(cipher.decrypt(sealed, "")));
        } catch (Exception e) {
            opened = false;
        }
        assertFalse(opened);
        // A null text becomes zero bytes, which encode to an empty string.
        assertEquals("", CryptoHelper.encode(cipher.encrypt(null, "")));
    }

    @Test
    public void sessionRowIsUpdatedAndLoggedOut() {
        MemberSession session = MemberSession.getInstance(RuntimeEnvironment.getApplication());
        // update takes a raw SET clause, so a quote inside a value is written doubled, SQL style,
        // and stored as a single quote.
        session.update("user", "saldo='1.000', nama='O''Neil'", "1");
        assertEquals("1.000", session.getUserData().get("saldo"));
        assertEquals("O'Neil", session.getUserData().get("nama"));
        session.logoutUser();
        assertTrue(session.getUserData().isEmpty());
    }

    @Test
    public void levelListsMatchWholeEntriesOnly() {
        // contains is a plain substring check. Level lists keep a bar at both ends so a search for
        // "|XU|" with its bars matches only the whole entry, not the start of "|XUS|".
        assertTrue(MemberViewModel.contains("|XU|XUS|", "|XUS|"));
        assertFalse(MemberViewModel.contains("|XUS|", "|XU|"));
        assertFalse(MemberViewModel.contains("", "|XU|"));
        MemberViewModel model = new MemberViewModel();
        assertTrue(model.isValidJson("[1]"));
        assertTrue(model.isValidJson("{}"));
        assertFalse(model.isValidJson("x"));
        assertFalse(model.isJsonArray("{}"));
    }
}
