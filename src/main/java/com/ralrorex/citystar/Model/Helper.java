/*
 * Shows a titled message dialog whose OK button just closes it; the context must be one that can
 * show dialogs, such as an Activity.
 */
package com.ralrorex.citystar.Model;

import android.app.AlertDialog;
import android.content.Context;

public class Helper {

    private final Context context;

    public Helper(Context context) {
        this.context = context;
    }

    public void AlertDialog(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }
}
