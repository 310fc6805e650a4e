/*
 * Shows an app-update prompt whose progress button first downloads an APK through DownloadManager
 * and then installs it. Construction builds the views, registers a DownloadStateListener and, if
 * the task for downloadId is already complete, moves straight to the install state. The listener
 * and onDownloadReady write downloadStatus, apkFile and the button label, and UpdateButtonListener
 * reads downloadStatus to pick the next step. startDownload asks for confirmation on non-Wi-Fi
 * networks, an install may first show a store warning, and dismissing the dialog cancels the task
 * and unregisters the listener. The package-private fields are the state shared with those
 * listener classes.
 */
package com.torsato.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsato.cache.DownloadManager;
import com.torsato.cache.TaskInfo;
import com.torsato.device.AppUtils;
import com.torsato.device.ResourceIdLookup;
import com.torsato.error.ErrorUtils;
import com.torsato.widget.ProgressButton;

import java.io.File;
import java.util.Locale;

public class UpdateDialog extends BaseDialog {
    /**
     * Set once the user confirms the mobile-data warning, and it stays true for this dialog, so
     * later downloads skip that prompt.
     */
    boolean allowMobileData;
    /**
     * Set when the store warning is accepted, so UpdateButtonListener then installs without
     * showing it again.
     */
    boolean installAnyway;
    /**
     * Filled by onDownloadReady from the completed task; this is the file handed to installApk.
     */
    File apkFile;
    /**
     * State code copied from TaskInfo.getState() by the download callbacks; it stays 0 until the
     * first event, and UpdateButtonListener treats 0 as "start download".
     */
    int downloadStatus = 0;
    /**
     * The task key given to DownloadManager, and also compared with TaskInfo.getUrl() to filter
     * callbacks, so events match only when it equals the task's URL.
     */
    String downloadId;
    /**
     * When true, the close button is hidden, so the dialog offers the user no close control.
     */
    private boolean forceUpdate;
    private String updateContent;
    /**
     * Created in buildLayout; the listener callbacks check it for null before use.
     */
    ProgressButton progressButton;

    public UpdateDialog(Context context, boolean forceUpdate, String updateContent, String downloadId) {
        super(context, ResourceIdLookup.getStyleId(context, "HuThemeCustomDialog"));
        this.forceUpdate = forceUpdate;
        this.updateContent = updateContent;
        this.downloadId = downloadId;
        // Runs after the fields are assigned, because buildLayout reads forceUpdate and
        // updateContent and the task lookup uses downloadId.
        setupDialog(context);
    }

    /**
     * Formats downloaded/total in a unit picked from total alone, and integer division truncates
     * both: 5,242,880 of 15,728,640 bytes gives "5/15M", and 300 of 900 gives "300/900B". A total
     * of exactly 1024 still uses bytes, because the KB branch needs more than 1024.
     */
    final String formatProgress(long downloaded, long total) {
        long mb = 1024 * 1024;
        long gb = 1024 * mb;

        if (total >= gb) {
            return String.format(Locale.ENGLISH, "%d/%dG", downloaded / gb, total / gb);
        } else if (total >= mb) {
            return String.format(Locale.ENGLISH, "%d/%dM", downloaded / mb, total / mb);
        } else if (total > 1024) {
            return String.format(Locale.ENGLISH, "%d/%dKB", downloaded / 1024, total / 1024);
        }

        return String.format(Locale.ENGLISH, "%d/%dB", downloaded, total);
    }

    /**
     * forceUpdate arrives here as an int and is passed with the other values to a ReportTask given
     * to AppUtils.execute; failures while submitting are logged, not thrown.
     */
    public static void startUpdateTask(Activity activity, int forceUpdate, String updateContent, String downloadId) {
        try {
            AppUtils.execute(new ReportTask(activity, forceUpdate, updateContent, downloadId));
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void setupDialog(Context context) {
        try {
            // Must come before buildLayout's setContentView; a failure is logged and setup
            // continues.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Neither the back key nor an outside touch closes it, so closing depends on the close
        // button, which forceUpdate removes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        buildLayout(context);
        // Runs after buildLayout so progressButton exists when callbacks arrive, and before the
        // task lookup.
        registerDownloadListener();
        TaskInfo task = DownloadManager.getInstance().getTaskInfo(getContext(), downloadId);
        // A task that DownloadManager already reports as complete moves the button to the install
        // label without downloading again.
        if (task.isCompleted()) {
            onDownloadReady(task);
        }
    }

    void onDownloadReady(TaskInfo task) {
        // Both the constructor and DownloadStateListener.onComplete call this, and the URL check
        // drops completions of other downloads.
        if (task.getUrl().equals(downloadId)) {
            downloadStatus = task.getState();
            apkFile = task.getFile();
            if (progressButton != null) {
                progressButton.setProgress(100);
                progressButton.setText("点击安装");
            }
        }
    }

    void installApk(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer activity start from the dialog's context, which need not be
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(getContext(), hostContext.getPackageName() + ".torsato.provider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
    }

    /**
     * Case-insensitive match of Build.MANUFACTURER against a fixed list of four manufacturer
     * names; only these devices see the store warning before installing.
     */
    final boolean isRestrictedVendor() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "OPPO".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The same listener instance goes to UpdateDismissListener, so that this exact instance is
     * removed from DownloadManager on dismiss.
     */
    private void registerDownloadListener() {
        DownloadStateListener downloadListener = new DownloadStateListener(this);
        DownloadManager.getInstance().addListener(downloadListener);
        setOnDismissListener(new UpdateDismissListener(this, downloadListener));
    }

    /**
     * Stacks vertically a title bar, a divider, the "Update content" heading, the update text, a
     * second divider and the progress button.
     */
    private void buildLayout(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.setMargins(0, dp(10), 0, dp(10));
        titleView.setLayoutParams(titleParams);
        titleView.setText("更新提示");
        titleView.setTextColor(Color.parseColor("#242424"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setMaxLines(1);

        ImageButton closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.rightMargin = dp(10);
        closeButton.setLayoutParams(closeParams);
        closeButton.setPadding(dp(5), dp(5), dp(5), dp(5));
        closeButton.setBackground(null);
        // The icon is resolved by name at runtime, and getIdentifier returns 0 when no
        // "hu_ic_close" mipmap exists.
        closeButton.setImageResource(context.getResources().getIdentifier("hu_ic_close", "mipmap", context.getPackageName()));

        // The close button is added before the centered title inside the RelativeLayout, so the
        // title draws above it wherever they overlap.
        titleLayout.addView(closeButton);
        titleLayout.addView(titleView);

        View divider1 = new View(context);
        ViewGroup.LayoutParams dividerParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
        divider1.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        divider1.setLayoutParams(dividerParams1);

        TextView contentTitle = new TextView(context);
        LinearLayout.LayoutParams contentTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentTitleParams.topMargin = dp(8);
        contentTitle.setLayoutParams(contentTitleParams);
        contentTitle.setText("更新内容");
        contentTitle.setPadding(dp(15), 0, dp(15), 0);
        contentTitle.setTextColor(Color.parseColor("#242424"));
        contentTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentTitle.setMaxLines(1);

        TextView contentView = new TextView(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(10);
        contentView.setLayoutParams(contentParams);
        contentView.setPadding(dp(15), 0, dp(15), dp(5));
        contentView.setTextColor(Color.parseColor("#242424"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Six visible lines combined with ScrollingMovementMethod let longer update notes scroll
        // inside the view instead of growing the dialog.
        contentView.setMaxLines(6);
        contentView.setVerticalScrollBarEnabled(true);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        View divider2 = new View(context);
        ViewGroup.LayoutParams dividerParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
        divider2.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        divider2.setLayoutParams(dividerParams2);

        progressButton = new ProgressButton(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(dp(34), dp(8), dp(34), dp(8));
        progressButton.setLayoutParams(buttonParams);
        progressButton.setText("立即更新");
        progressButton.setTextColor(Color.parseColor("#ffffff"));
        progressButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        progressButton.setMaxLines(1);
        progressButton.setGravity(Gravity.CENTER);
        progressButton.setMinWidth(dp(30));
        progressButton.setPadding(0, dp(6), 0, dp(6));

        root.addView(titleLayout);
        root.addView(divider1);
        root.addView(contentTitle);
        root.addView(contentView);
        root.addView(divider2);
        root.addView(progressButton);

        setContentView(root);

        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#f6fafd"));
        bgDrawable.setCornerRadius(dp(7));
        root.setBackground(bgDrawable);

        if (forceUpdate) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setOnClickListener(new CloseClickListener(this));
        }

        contentView.setText(updateContent);
        progressButton.setOnClickListener(new UpdateButtonListener(this));
    }

    final void startDownload() {
        // Checks run in order: with no active network a toast is shown; on a non-Wi-Fi connection
        // without prior consent the mobile-data dialog opens, and its confirm button sets
        // allowMobileData and calls this again; otherwise the task starts.
        if (isNetworkAvailable(getContext())) {
            if (!isWifiConnected(getContext()) && !allowMobileData) {
                showMobileDataWarning();
            } else {
                // Resets the button to 0% with a connecting label until onProgress replaces it.
                progressButton.setProgress(0);
                progressButton.setText("链接中... (0%)");
                DownloadManager.getInstance().startTask(getContext(), downloadId);
            }
        } else {
            Toast.makeText(getContext(), "网络未连接.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // When there is no active network at all, the network counts as unavailable.
        return activeNetwork != null ? activeNetwork.isAvailable() : false;
    }

    private void showMobileDataWarning() {
        try {
            // An empty title hides that dialog's title row; its cancel button closes only the
            // warning, while "Update now" goes through MobileDataConfirmListener.
            new MessageDialog(hostContext).setDialogTitle("").setMessage("检测到您当前的网络为移动流量，是否继续更新？").setNegativeButton("取消", new CancelClickListener(this)).setPositiveButton("立即更新", new MobileDataConfirmListener(this)).show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) hostContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi info that is missing or not connected yields false, so startDownload treats the
        // connection as mobile data.
        return wifiInfo != null && wifiInfo.isConnected();
    }

    // Tells the user to ignore an installer prompt to fetch the app from the vendor's store
    final void showStoreWarning() {
        // Only a neutral button is offered, so accepting through InstallAnywayListener is the one
        // way out of this non-cancelable warning.
        try {
            new MessageDialog(hostContext).setDialogTitle("温馨提示").setMessage("安装过程如遇到提示去应用商店下载，请忽略，点击继续安装，以免渠道不对应，造成账号丢失。").setNeutralButton("继续安装", new InstallAnywayListener(this)).show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public int getWindowHeight() {
        // Reports WRAP_CONTENT to BaseDialog as the window height.
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

}
