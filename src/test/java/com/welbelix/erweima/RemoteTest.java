/*
 * Checks that RemoteManager's config fetch puts the app into review mode only when the served
 * review_version names 1.0, the version this test takes as the build's own. It also checks that a
 * fetch which succeeded is not repeated, and that RateManager asks for a rating on the
 * RATE_COUNT-th scan result. A local HttpServer serves the config and counts requests in fetches.
 * updateConfig() polls the shared preferences for lastCheckOnlineDate to tell when the background
 * work is over. stop() shuts the server after each test so the fixed port is free for the next.
 */
package com.welbelix.erweima;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welbelix.lib.RateManager;
import com.welbelix.lib.RemoteManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Review mode from the served config, and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    /**
     * Created by serve(); it stays null in tests that never serve, which stop() allows for.
     */
    private HttpServer server;
    /**
     * Incremented on the server's thread and read on the test thread, hence atomic; a count that
     * stays at 1 proves a later updateConfig made no new request.
     */
    private final AtomicInteger fetches = new AtomicInteger();

    /** Serves the config at R.string.config_url's address, naming version as under review. */
    private void serve(final String version) throws IOException {
        // The test relies on the app's config address being this loopback port; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/erweima.properties", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                fetches.incrementAndGet();
                // The body is a single properties line, review_version=<version>.
                byte[] body = ("review_version=" + version + "\n").getBytes("UTF-8");
                // The declared length must equal the bytes written below, or the exchange is cut
                // short.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs updateConfig and waits for its background fetch to end, or 300 ms for one that fails. */
    private static void updateConfig() throws InterruptedException {
        SharedPreferences sp = UIApplication.getSharedPreferences();
        RemoteManager.sharedManager().updateConfig();
        // Polls every 100 ms for at most 50 rounds, about 5 seconds, and returns at once if the
        // key is already there, as on the second call in the first test.
        for (int i = 0; i < 50 && !sp.contains("lastCheckOnlineDate"); i++) {
            Thread.sleep(100);
        }
    }

    private static int bannerHeight() {
        // Each call builds a fresh make screen, so the height reflects the review state at that
        // moment.
        return Flow.make("ad").findViewById(R.id.bannerAD).getLayoutParams().height;
    }

    @Test
    public void thisVersionUnderReviewCollapsesTheBanner() throws Exception {
        serve("1.0");
        updateConfig();
        assertEquals(1, fetches.get());
        // A height of 0 means the banner was collapsed.
        assertEquals(0, bannerHeight());
        updateConfig();
        // The key was already set, so updateConfig returned at once; this sleep gives room to any
        // fetch it might have started, and the count staying at 1 shows none was.
        Thread.sleep(300);
        assertEquals(1, fetches.get());
    }

    @Test
    public void otherVersionOrNoServerKeepsTheBanner() throws Exception {
        // No server is listening yet, so the fetch fails and must not record lastCheckOnlineDate,
        // which leaves the next updateConfig free to fetch.
        updateConfig();
        assertTrue(!UIApplication.getSharedPreferences().contains("lastCheckOnlineDate"));
        assertTrue(bannerHeight() > 0);
        // A served version other than this build's, 0.9 here, is fetched once but leaves the
        // banner at full height.
        serve("0.9");
        updateConfig();
        assertEquals(1, fetches.get());
        assertTrue(bannerHeight() > 0);
    }

    @Test
    public void ratingIsAskedAtTheSetCount() {
        // RATE_COUNT - 1 scan results must open no dialog, and the RATE_COUNT-th must open one.
        for (int i = 1; i < RateManager.RATE_COUNT; i++) {
            Robolectric.buildActivity(ScanResultActivity.class).setup();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ScanResultActivity scan = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Agreeing must open the store page for this package through a market: URI.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(scan.getMainLooper()).idle();
        Intent market = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.welbelix.erweima", market.getDataString());

        // Another RATE_COUNT results after agreeing must not ask again, so the latest dialog is
        // still the one that was clicked.
        for (int i = 0; i < RateManager.RATE_COUNT; i++) {
            Robolectric.buildActivity(ScanResultActivity.class).setup();
        }
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
