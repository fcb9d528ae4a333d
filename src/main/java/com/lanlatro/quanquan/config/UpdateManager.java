/*
 * Shows an update dialog and, when its update button is tapped, downloads the APK with OkGo while
 * filling a progress bar, then hands the file to the system installer through a FileProvider URI.
 * checkForceUpdate builds the dialog and stores the progress bar and update button in fields that
 * the download callbacks later update, so download runs only after checkForceUpdate. A forced
 * update hides the cancel button and keeps the dialog open after success; an optional one closes
 * it.
 */
package com.lanlatro.quanquan.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * 描述: 版本更新, 下载apk后调起安装
 */
public class UpdateManager {

    /**
     * Must match the authority of a FileProvider declared in the manifest, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.lanlatro.quanquan.fileprovider";

    private Context mContext;
    /**
     * Set by checkForceUpdate and reused by the download callbacks; a second dialog replaces them.
     */
    private ProgressBar progress_bar;
    private TextView text_update;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * isMandatory "1" = 强制更新: the dialog cannot be cancelled and has no cancel button.
     */
    public void checkForceUpdate(final String versionUrl, String message, String isMandatory) {
        // Only the exact string "1" forces the update; null or any other value gives an optional
        // one.
        final boolean force = "1".equals(isMandatory);
        final Dialog dialog = new Dialog(mContext, R.style.customDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
        dialog.setContentView(view);
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(false);

        TextView text_message = view.findViewById(R.id.text_message);
        TextView text_cancel = view.findViewById(R.id.text_cancel);
        progress_bar = view.findViewById(R.id.progress_bar);
        text_update = view.findViewById(R.id.text_update);

        text_message.setText(message);
        // A max of 100 matches the percentage that downloadProgress computes from the download
        // fraction.
        progress_bar.setMax(100);
        progress_bar.setVisibility(View.GONE);
        if (force) {
            text_cancel.setVisibility(View.GONE);
        } else {
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        text_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while downloading, so one click starts one download.
                text_update.setEnabled(false);
                progress_bar.setProgress(0);
                progress_bar.setVisibility(View.VISIBLE);
                download(versionUrl, dialog, force);
            }
        });
        dialog.show();
    }

    private void download(String url, final Dialog dialog, final boolean force) {
        // Tagging with the context lets OkGo cancel this request by that tag.
        OkGo.<File>get(url).tag(mContext).execute(new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                // A forced update keeps the dialog, so the user can only install or retry.
                text_update.setEnabled(true);
                if (!force) {
                    dialog.dismiss();
                }
                if (response != null && response.body() != null) {
                    installApk(response.body());
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                text_update.setEnabled(true);
                // Hides the bar and re-enables the button, so the user can tap update again to
                // retry.
                progress_bar.setVisibility(View.GONE);
                ToastUtil.showToast("下载失败，请稍后重试");
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // The fraction runs from 0 to 1; for example 0.375 becomes 37 after the int cast.
                progress_bar.setProgress((int) (progress.fraction * 100));
            }
        });
    }

    /**
     * 安装apk
     */
    private void installApk(File file) {
        // getUriForFile throws if the file lies outside the paths configured for this authority.
        Uri uri = FileProvider.getUriForFile(mContext, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Grants the installer read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
