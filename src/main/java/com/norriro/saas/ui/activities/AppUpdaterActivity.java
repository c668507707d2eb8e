package com.norriro.saas.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.ui.guilde.GuideActivity;
import com.norriro.saas.utils.CommonUtils;

import java.io.File;

/**
 * Offers the update that SplashActivity or AboutFragment found and downloads the APK from the
 * given address. Below the minimum build the update is forced: there is no "later" and back does
 * nothing. Otherwise "later" goes on to the main screen (or the guide when logged out) if the
 * caller asked for it.
 */
public class AppUpdaterActivity extends FragmentActivity {

    private ProgressBar progressBar;
    private Button primaryButton;

    private String downloadUrl;
    private boolean needLaunchMainActivity;
    private boolean forced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_updater);
        TextView messageView = (TextView) findViewById(R.id.app_updater_message);
        progressBar = (ProgressBar) findViewById(R.id.app_updater_progress);
        primaryButton = (Button) findViewById(R.id.app_updater_primary);
        Button secondaryButton = (Button) findViewById(R.id.app_updater_secondary);

        Intent intent = getIntent();
        int latestVersion = intent.getIntExtra("intent_params_int_key_build_latest_version", 0);
        int minVersion = intent.getIntExtra("intent_params_int_key_build_min_version", 0);
        downloadUrl = intent.getStringExtra("intent_params_string_key_download_url");
        needLaunchMainActivity = intent.getBooleanExtra("intent_params_boolean_key_need_launch_main_activity", false);
        forced = CommonUtils.getAppVersionCode() < minVersion;

        messageView.setText(getString(forced ? R.string.app_updater_forced : R.string.app_updater_message, latestVersion));
        primaryButton.setOnClickListener(AppUpdaterPrimaryClickListener.create(this));
        secondaryButton.setOnClickListener(AppUpdaterSecondaryClickListener.create(this));
        secondaryButton.setVisibility(forced ? View.GONE : View.VISIBLE);
    }

    /**
     * "Update now": on a mobile network the download is confirmed first.
     */
    void onPrimaryButtonClick(View view) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle))
                    .setMessage(R.string.app_updater_mobile_network)
                    .setPositiveButton(R.string.confirm, AppUpdaterDialogPositiveListener.create(this))
                    .setNegativeButton(R.string.cancel, AppUpdaterDialogNegativeListener.create(this))
                    .show();
        } else {
            download();
        }
    }

    /**
     * "Later".
     */
    void onSecondaryButtonClick(View view) {
        goOn();
    }

    void onPositiveDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        download();
    }

    void onNegativeDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (!forced) {
            goOn();
        }
    }

    private void goOn() {
        if (needLaunchMainActivity) {
            startActivity(new Intent(this, UserSession.isLoggedIn() ? MainActivity.class : GuideActivity.class));
        }
        // Finishing a moment later keeps the next screen from flashing the one behind.
        new Handler().postDelayed(AppUpdaterFinishRunnable.create(this), 300);
    }

    private void download() {
        primaryButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        final File apk = new File(getCacheDir(), "update.apk");
        FileDownloader.getImpl().create(downloadUrl).setPath(apk.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (totalBytes > 0) {
                    progressBar.setProgress((int) (soFarBytes * 100L / totalBytes));
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                progressBar.setProgress(100);
                install(apk);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                primaryButton.setEnabled(true);
                MyApplication.st(R.string.app_updater_download_failed);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    /**
     * Hands the APK to the system installer. A forced update stays here; otherwise the app goes on.
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        if (!forced) {
            goOn();
        } else {
            primaryButton.setEnabled(true);
        }
    }
}
