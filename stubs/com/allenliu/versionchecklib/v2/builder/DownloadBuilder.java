// Stand-in for the CheckVersionLib update library (no registry here serves it): shows the version
// dialog, downloads the new version with OkHttp into the app's external files while the
// downloading dialog shows the percent, and offers the file to the package installer.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the custom version dialog unless direct download is set, then downloads the url with
 * OkHttp into a hash-named file under the app's external files. It reports each percent to the
 * custom downloading dialog and to the listener, then hands the file to the package installer.
 * Unlike the library, this stub runs the download in no service and posts no notification. With no
 * custom version or downloading dialog listener set, it fails at the first call on that listener
 * instead of falling back to the library's built-in dialogs.
 */
public class DownloadBuilder {
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UIData uiData;
    private CustomVersionDialogListener versionDialogListener;
    private CustomDownloadingDialogListener downloadingDialogListener;
    private APKDownloadListener apkDownloadListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private boolean directDownload;
    private boolean forceRedownload;
    private boolean showDownloadingDialog = true;
    private boolean showDownloadFailDialog = true;
    private Dialog downloadingDialog;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        versionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        downloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener listener) {
        apkDownloadListener = listener;
        return this;
    }

    public DownloadBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadBuilder setDirectDownload(boolean directDownload) {
        this.directDownload = directDownload;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        this.showDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    public void executeMission(final Context context) {
        if (directDownload) {
            download(context);
            return;
        }
        final Dialog dialog = versionDialogListener.getCustomVersionDialog(context, uiData);
        dialog.setOnCancelListener(onCancelListener);
        dialog.findViewById(id(context, "versionchecklib_version_dialog_commit")).setOnClickListener(v -> {
            dialog.dismiss();
            download(context);
        });
        View cancel = dialog.findViewById(id(context, "versionchecklib_version_dialog_cancel"));
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        dialog.show();
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void download(final Context context) {
        final String url = uiData.getDownloadUrl();
        final File apk = new File(context.getExternalFilesDir(null), Integer.toHexString(url.hashCode()) + ".apk");
        if (!forceRedownload && apk.exists()) {
            succeed(context, apk);
            return;
        }
        progress(context, 0);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> fail(context));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(apk.getPath() + ".part");
                try (Response answer = response;
                     InputStream in = answer.body().byteStream();
                     OutputStream out = new FileOutputStream(part)) {
                    if (!answer.isSuccessful()) {
                        throw new IOException("HTTP " + answer.code());
                    }
                    long total = answer.body().contentLength();
                    long done = 0;
                    int shown = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != shown) {
                            shown = percent;
                            main.post(() -> progress(context, percent));
                        }
                    }
                } catch (IOException e) {
                    part.delete();
                    main.post(() -> fail(context));
                    return;
                }
                main.post(() -> {
                    if (part.renameTo(apk)) {
                        succeed(context, apk);
                    } else {
                        fail(context);
                    }
                });
            }
        });
    }

    private void progress(Context context, int percent) {
        if (showDownloadingDialog) {
            if (downloadingDialog == null) {
                downloadingDialog = downloadingDialogListener.getCustomDownloadingDialog(context, percent, uiData);
                downloadingDialog.show();
            }
            downloadingDialogListener.updateUI(downloadingDialog, percent, uiData);
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloading(percent);
        }
    }

    private void succeed(Context context, File apk) {
        if (downloadingDialog != null) {
            downloadingDialog.dismiss();
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloadSuccess(apk);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void fail(Context context) {
        if (downloadingDialog != null) {
            downloadingDialog.dismiss();
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloadFail();
        }
        if (showDownloadFailDialog) {
            new AlertDialog.Builder(context).setMessage("下载失败").setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
