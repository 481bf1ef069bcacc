/*
 * Tests WebViewActivity's portal page and downloads. The page loads with JavaScript on and a
 * dialog that closes when loading finishes. A download asks for storage permission first, then
 * asks the user and enqueues a request only on the positive button.
 */
package com.ralrorex.citystar.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.DownloadListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTest {

    private static final String FILE = "https://portal.example/files/notes.pdf";

    @Test
    public void portalLoadsAndADownloadIsAskedForAndEnqueued() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ShadowWebView webView = shadowOf(activity.webview);
        assertEquals("https://portal.example/in", webView.getLastLoadedUrl());
        assertTrue(activity.webview.getSettings().getJavaScriptEnabled());
        assertTrue(activity.nDialog.isShowing());
        // Robolectric's web view loads nothing, so the page-finished callback is called by hand.
        webView.getWebViewClient().onPageFinished(activity.webview, "https://portal.example/in");
        assertFalse(activity.nDialog.isShowing());

        DownloadListener download = webView.getDownloadListener();
        // Without the permission a download only requests it; the latest dialog is still nDialog,
        // so no download dialog opened.
        download.onDownloadStart(FILE, "agent", null, "application/pdf", 10);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertSame(activity.nDialog, ShadowAlertDialog.getLatestAlertDialog());

        // Granted now, so the next download reaches the confirmation dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        download.onDownloadStart(FILE, "agent", null, "application/pdf", 10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Study material download", shadowOf(dialog).getTitle());
        // notes.pdf is the URL's last segment; it also becomes the request's title below.
        assertEquals("File download notes.pdf", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idled so anything the click posted runs before the count is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, downloads.getRequestCount());

        download.onDownloadStart(FILE, "agent", null, "application/pdf", 10);
        // Positive button: one request is enqueued and a toast confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, downloads.getRequestCount());
        assertEquals("notes.pdf", shadowOf(downloads.getRequest(0)).getTitle());
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }
}
