/*
 * Base class for Robolectric tests that need the local StandInServer. Before each test it starts
 * the server and writes the server's member M0001 into the MemberSession "user" table as row id 1.
 * After each test it stops the server and closes the session database. waitFor lets tests poll for
 * results that arrive from worker threads.
 */
package com.quasarix.otoreport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.quasarix.otoreport.library.MemberSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Base of the tests that need the stand-in server running and its member signed in, as the
 * missing login would leave the app.
 */
public abstract class StandIn {
    protected StandInServer server;
    protected StandInServer.Member member;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        member = server.members.get("M0001");
        signIn(member);
    }

    @After
    public void stopServer() {
        server.stop();
        MemberSession.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    public static void signIn(StandInServer.Member m) {
        ContentValues row = new ContentValues();
        row.put("id", 1);
        row.put("idmem", m.idmem);
        row.put("kunci", m.kunci);
        row.put("level", m.level);
        row.put("saldo", m.saldo);
        row.put("komisi", m.komisi);
        row.put("poin", m.poin);
        row.put("nama", m.nama);
        row.put("flashnews", m.flashnews);
        row.put("pengirim", m.pengirim);
        // The member's fields are copied into the row at sign-in. Later edits to the member
        // object, as tests make to saldo or kunci, reach the server but not the session unless
        // signIn runs again.
        MemberSession.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().replace("user", null, row);
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // After 10 seconds the wait fails with an AssertionError, so an answer that never comes
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling the main looper runs the callbacks that TaskRunner posts from its worker
            // threads; without it a result handed to the main thread would never be delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
