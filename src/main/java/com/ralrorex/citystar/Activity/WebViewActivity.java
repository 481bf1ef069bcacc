/*
 * Displays the portal in a JavaScript-enabled WebView behind a wait dialog that closes once a page
 * finishes loading. Downloads started from the page go through downloadDialog. After a storage
 * permission check, the user confirms and the file goes to the system DownloadManager with the
 * page's cookies and user agent.
 */
package com.ralrorex.citystar.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ralrorex.citystar.R;

public class WebViewActivity extends AppCompatActivity {

    public WebView webview;
    public ProgressDialog nDialog;

    @SuppressLint({"SetJavaScriptEnabled", "DefaultLocale"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        nDialog = new ProgressDialog(WebViewActivity.this);
        nDialog.setMessage("Please Wait..");
        nDialog.setIndeterminate(false);
        // The dialog cannot be cancelled, so it stays up until onPageFinished dismisses it; a page
        // that never finishes leaves it showing.
        nDialog.setCancelable(false);
        nDialog.show();

        webview = findViewById(R.id.webview);

        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true); // enable javascript
        // Loads the fixed portal start page.
        webview.loadUrl("https://portal.example/in");
        // Replaces the client set above; like any WebViewClient it keeps link navigation inside
        // the view, and this one also closes the wait dialog.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire for each page and redirect; once the dialog is gone, the
                // isShowing check skips the dismiss.
                if (nDialog.isShowing()) {
                    nDialog.dismiss();
                }
            }
        });

        webview.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            // On API 23 and above, a missing storage permission triggers a request and drops this
            // download, so the user must start it again once permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.e("Check", "Permission is revoked");
                    ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                } else {
                    Log.e("check", "Permission is granted");
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                Log.v("check", "Permission is granted");
            }
            downloadDialog(url, userAgent, contentDisposition, mimeType);


        });
    }




    /**
     * Asks for confirmation before anything is downloaded; choosing No does nothing.
     */
    public void downloadDialog(String url, String userAgent, String contentDisposition, String mimeType) {
        // file name guessed from the url and headers
        final String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);

        // confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Title set
        builder.setTitle("Study material download");

        //message
        builder.setMessage("File download " + filename);

        // when we click on yes
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // request new object
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                // basic request
                String Cookies = CookieManager.getInstance().getCookie(url);
                // Passes the WebView's cookies and user agent so the server handles the download
                // like a request from the page itself.
                request.addRequestHeader("cookie", Cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                request.setTitle(filename);

                // set a destination (file store)
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saves into the public Downloads directory under the guessed name, and the
                // notification stays after completion.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

                // request downloadmanager
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // enqueue returns at once, and the system service carries out the transfer in the
                // background.
                dm.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }
}
