/*
 * Shows the carrier free-data offer as an alert dialog and reports how the user left it. The
 * static checks decide whether to offer it at all: a ready SIM card and, for the automatic prompt,
 * no stored opt-out flag. open builds and shows the dialog with this object as both click and
 * cancel listener. A button press or a cancel closes the dialog and calls the listener once,
 * saying whether the offer page was opened.
 */
package com.cyvolio.downloadprovider.freeflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * The carrier's free-data offer: a dialog that opens the offer page. Offered only with a ready SIM
 * card. Shown from the settings row, or once as a prompt that the user can turn off.
 */
public class FreeFlowDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    static final String OFFER_URL = "http://freeflow.example/";
    private static final String PREFS = "freeflow";
    private static final String KEY_PROMPT_OFF = "prompt_off";

    private final Activity activity;
    /**
     * True when opened from the settings row; then the negative button only cancels and never
     * stores the opt-out flag.
     */
    private final boolean fromSetting;
    private final OnFreeFlowListener listener;
    private AlertDialog dialog;

    public FreeFlowDialog(Activity activity, boolean fromSetting, OnFreeFlowListener listener) {
        this.activity = activity;
        this.fromSetting = fromSetting;
        this.listener = listener;
    }

    public static boolean isSupported(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as unsupported, as does any SIM state other than
        // ready.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The prompt is offered while the offer is supported and the user has not turned it off.
     */
    public static boolean shouldShow(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return isSupported(activity) && !prefs.getBoolean(KEY_PROMPT_OFF, false);
    }

    public void open() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("免流量服务");
        builder.setMessage("开通运营商免流量服务后，下载不耗费手机流量。是否查看？");
        builder.setPositiveButton("查看", this);
        builder.setNegativeButton(fromSetting ? "取消" : "不再提示", this);
        builder.setOnCancelListener(this);
        dialog = builder.show();
    }

    public void show() {
        open();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was already gone, so a later close does
        // nothing.
        dialog = null;
    }

    public void onClick(DialogInterface d, int which) {
        boolean opened = which == DialogInterface.BUTTON_POSITIVE;
        if (opened) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(OFFER_URL)));
        } else if (!fromSetting) {
            // commit writes synchronously, so the next shouldShow sees the opt-out at once.
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_PROMPT_OFF, true).commit();
        }
        close();
        if (listener != null) {
            listener.onFreeFlowClosed(opened);
        }
    }

    public void onCancel(DialogInterface d) {
        // The cancel has already dismissed the dialog, so only the reference is dropped; a cancel
        // counts as not opened.
        dialog = null;
        if (listener != null) {
            listener.onFreeFlowClosed(false);
        }
    }
}
