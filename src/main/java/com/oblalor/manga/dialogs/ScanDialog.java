/*
 * Scans external storage's Download folder for archives and copies the chosen ones into
 * WifiTransfer.rootDir. init must be called first, because it does the scan and creates the
 * AlertDialog that the setters and show act on. show then replaces the positive button's handler.
 * The copy runs as an RxJava Completable on an IO thread, and the dialog is dismissed on the main
 * thread when the copy ends, whether it succeeds or fails.
 */
package com.oblalor.manga.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.joeys.wifitransfer.WifiTransfer;
import com.oblalor.manga.R;
import com.oblalor.manga.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Import dialog: lists the comic archives (.zip, .rar) in the Download folder and copies the
 * ticked ones into WifiTransfer's folder, where the transfer list picks them up. Its setters
 * chain, and the dialog closes itself once the copy is done.
 */
public class ScanDialog {

    private final Context context;
    private final List<File> archives = new ArrayList<>();
    /**
     * One flag per archive, at the same index as in archives, and every archive starts ticked. It
     * stays null when no archive is found; in that case no import button is added, so nothing
     * reads it.
     */
    private boolean[] checked;
    private AlertDialog dialog;

    public ScanDialog(Context context) {
        this.context = context;
    }

    public ScanDialog init() {
        // Runs before the scan, so WifiTransfer is set up with this package's name before import
        // reads its rootDir.
        WifiTransfer.init(context.getPackageName());
        File scanDir = new File(Environment.getExternalStorageDirectory(), "Download");
        // listFiles returns null when the folder is missing or cannot be read, and that case is
        // treated as no archives.
        File[] files = scanDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-casing lets names such as ".ZIP" or ".Rar" match. Only the folder's top
                // level is scanned; subfolders are not entered.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".zip") || name.endsWith(".rar"))) {
                    archives.add(file);
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.scan_title)
                .setNegativeButton(android.R.string.cancel, null);
        if (archives.isEmpty()) {
            builder.setMessage(context.getString(R.string.scan_empty, scanDir.getAbsolutePath()));
        } else {
            String[] names = new String[archives.size()];
            checked = new boolean[archives.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = archives.get(i).getName();
                checked[i] = true;
            }
            // The list shows the checked array's ticks and writes each toggle back into it; import
            // reads only this array. The positive button's real handler is set later, in show.
            builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface d, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            }).setPositiveButton(R.string.scan_import, null);
        }
        // Created here, so init must come before setCancelable, setCanceledOnTouchOutside,
        // setOnDismissListener or show, which all use dialog.
        dialog = builder.create();
        return this;
    }

    public ScanDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ScanDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ScanDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
        // With no archives there is no positive button, only cancel, so there is nothing to wire.
        if (!archives.isEmpty()) {
            // Replaces the button's own dismiss, so the dialog stays until the copy has finished.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled for the rest of the dialog's life, so one tap
                    // starts exactly one copy.
                    v.setEnabled(false);
                    importChecked();
                }
            });
        }
    }

    private void importChecked() {
        // The loop runs on the IO thread. An exception from any copy skips the remaining files and
        // goes to the error handler, which still dismisses the dialog.
        Completable.fromAction(() -> {
            for (int i = 0; i < archives.size(); i++) {
                if (checked[i]) {
                    File source = archives.get(i);
                    // The copy keeps the archive's name. A file of that name already in rootDir is
                    // overwritten, because FileOutputStream truncates it.
                    copy(source, new File(WifiTransfer.rootDir, source.getName()));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> dialog.dismiss(), throwable -> {
                    ToastUtils.show(throwable.getMessage());
                    dialog.dismiss();
                });
    }

    private static void copy(File source, File target) throws IOException {
        // Creates the target folder if it is missing. The result of mkdirs is ignored, so a
        // failure surfaces only when the output stream is opened.
        target.getParentFile().mkdirs();
        // try-with-resources closes both streams, even when a read or a write throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file. Only the bytes actually read are written, so the
            // last, partly filled buffer adds no extra bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
