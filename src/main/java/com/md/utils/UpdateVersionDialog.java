/*
 * Dialog that shows an update description and opens url with ACTION_VIEW when the user taps
 * update. The force flag is fixed at construction and read in onCreate. It decides whether back,
 * outside taps and the cancel button can close the dialog, and whether tapping update closes it.
 * In forced mode the dialog stays up after the url is launched.
 */
package com.md.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.md.yleducationuser.R;

/**
 * New-version prompt: shows the description; "立即更新" opens the download address. A forced update
 * has no cancel and cannot be dismissed.
 */
public class UpdateVersionDialog extends Dialog {
    private Activity activity;
    private String url;
    private String desc;
    private boolean force;

    public UpdateVersionDialog(Context context, Activity activity, String url, String desc, boolean force) {
        super(context);
        this.activity = activity;
        this.url = url;
        this.desc = desc;
        this.force = force;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the framework refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_version);
        // With force set, neither back nor an outside tap closes the dialog.
        setCancelable(!force);
        setCanceledOnTouchOutside(!force);
        ((TextView) findViewById(R.id.tv_update_content)).setText(desc);
        View cancel = findViewById(R.id.tv_update_cancel);
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When forced, the dialog stays open, so it is still showing when the user returns
                // to the app.
                if (!force) {
                    dismiss();
                }
                // Started from the stored activity rather than the dialog's own context.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
