/*
 * Runs the game's launch screen: it starts the Wing SDK and, at the same time, prepares the game
 * resources before handing over to MainActivity. The resource path goes from enterApkCheck through
 * unzipGame, which either extracts a bundled zip or clears the resource folder, then through
 * checkGameUpdate and startUpdateGame for hot updates. Each path ends by setting its own volatile
 * flag: sdkInitComplete for the SDK and enterMainActivity for the resources. Each then calls
 * tryEnterMainActivity, which goes on only when both flags are set. The dialog fields double as
 * guards: a non-null field means that dialog is showing, so a second request is dropped. Labels
 * and progress bar updates go through runOnUiThread, so callbacks on any thread can call them.
 */
package com.teldaria.chaojitaiqiudashi.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaririo.ball8game.MainActivity;
import com.quaririo.ball8gameghg.R;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.teldaria.FileUtils;
import com.teldaria.GameUpdate;
import com.teldaria.PublicDef;
import com.teldaria.TxtDownLoadUtil;
import com.teldaria.WebViewActivity;
import com.teldaria.WingSdkAd;
import com.teldaria.ZipUtils;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Loading screen shown while the SDK starts and the game resources are unpacked or updated; it
 * finishes itself once MainActivity is started.
 */
public class LaunchActivity extends Activity{

    /**
     * Applied to the tip and progress labels only when non-null; while it stays null the layout's
     * own typeface is kept.
     */
    private Typeface textFont = null;
    /**
     * Guard that makes unzipGame run once; the retry in its failure dialog clears it first.
     */
    private Boolean isUnzipGame = false;

    /**
     * Each dialog field is null while its dialog is not showing; the click handlers reset it to
     * null so the same dialog can be opened again later.
     */
    private AlertDialog _sdkInitErrDialog;
    private AlertDialog _updateErrDialog;
    private AlertDialog _updateDialog;
    /**
     * Created lazily by checkGameUpdate or startUpdateGame, whichever runs first, and then shared
     * by both.
     */
    private GameUpdate _gameUpdate;
    /**
     * Result of the last successful update, passed to MainActivity as the boolean extra
     * "isHasUpdate".
     */
    private boolean _isHasUpdate = false;
    private AlertDialog _verUpdateDialog;
    private AlertDialog _updateApkErrDialog;
    private String apkDes;
    private String apkSize;
    private String apkUrl;
    private Double apkVersion;
    private AlertDialog apkDialog;
    private AlertDialog _yinsiDialog;
    /**
     * Both flags may be written from SDK or update callbacks and read on the UI thread; volatile
     * makes each write visible to the reader without a lock.
     */
    private volatile boolean isEnterMainActivity = false;
    private volatile boolean isSdkInitComplete = false;

    private interface CheckVerListener {
        void callback(Boolean b);
    }

    /**
     * Runs after the right-hand button of updateApkErrorDialog has dismissed and cleared the
     * dialog, so it may open the same dialog again.
     */
    private interface UpdateApkErrorCallback {
        void okCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake for the whole unzip and download, which can take minutes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);

        // Clears the tip label; on the UI thread runOnUiThread runs this at once rather than
        // queueing it.
        showTopTip("");

        Log.e("LaunchActivity   ", "LaunchActivity   onCreate ");
        Log.e("LaunchActivity", "onCreate");

        // PublicDef is set up before the ad SDK, the Wing SDK and enterApkCheck, which all run
        // after it in onCreate and read its settings.
        PublicDef.init(this);

        WingSdkAd.initAdSdk(this);

        // wing
        initWingSdk();

        WACoreProxy.setDebugMode(false);

        // Runs alongside SDK initialisation; tryEnterMainActivity waits until both have finished.
        enterApkCheck();

    }

    /**
     * 0、SDK初始化
     */
    private void initWingSdk() {
        // onSuccess leads to sdkInitComplete and onError to a retry dialog. onCancel does nothing,
        // so in that case isSdkInitComplete stays false and tryEnterMainActivity keeps returning
        // early.
        WACoreProxy.initialize(this, new WACallback<Void>() {
            @Override
            public void onSuccess(int code, String msg, Void data) {
                //初始成功回调，进入游戏检测更新检测/直接进入游戏
                sdkInitComplete();
            }

            @Override
            public void onError(int code, String msg, Void data, Throwable throwable) {
                // 初始失败回调，提示失败原因，重新初始化
                showSdkInitErrorDialog("Tips", msg);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Dialog with Quit (finish the activity) and Try again (run initWingSdk again). It cannot be
     * cancelled with Back, so the user must choose one. A second error while it is open is
     * dropped, and nothing is shown once the activity is finishing.
     */
    private void showSdkInitErrorDialog(String title, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_sdkInitErrDialog == null && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                    _sdkInitErrDialog = builder.setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (_sdkInitErrDialog != null) {
                                        _sdkInitErrDialog.dismiss();
                                    }
                                    _sdkInitErrDialog = null;
                                    finish();
                                }
                            })
                            .setNegativeButton("Try again", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (_sdkInitErrDialog != null) {
                                        _sdkInitErrDialog.dismiss();
                                    }
                                    _sdkInitErrDialog = null;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initWingSdk();
                                        }
                                    });
                                }
                            })
                            .setCancelable(false)
                            .create();
                    _sdkInitErrDialog.show();
                }
            }
        });
    }

    /**
     * Posted to the UI thread. It sets notch display, stores the device id, sends the step "1"
     * launch report with uid and sid "0", and then starts resource preparation.
     */
    private void enterApkCheck() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotchScreenManager.getInstance().setDisplayInNotch(LaunchActivity.this);
                PublicDef.setDeviceId(LaunchActivity.this, "");

                pushData("1", "0", "0");

                checkApkUpdate();
            }
        });
    }

    /**
     * 检测APK更新
     */
    private void checkApkUpdate() {
        // No APK version check is made here; resource preparation starts directly.
        unzipGame();
    }

    /**
     * Custom-layout error dialog. The left button finishes the activity; the right button
     * dismisses it and then runs the callback. msg goes through Html.fromHtml, so any markup in it
     * is rendered rather than shown as text. The field guard drops a second call while one is
     * open.
     */
    private void updateApkErrorDialog(String title, String msg, String leftBtn, String rightBtn, UpdateApkErrorCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_updateApkErrDialog == null && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                    _updateApkErrDialog = builder.create();
                    _updateApkErrDialog.show();
                    // The layout is set after show() because AlertDialog installs its default
                    // content when it is first created, which would replace a layout set earlier.
                    _updateApkErrDialog.setContentView(R.layout.alert_dialog);
                    TextView textView = (TextView) _updateApkErrDialog.findViewById(R.id.textView);
                    textView.setText(title);
                    final TextView textTip = (TextView) _updateApkErrDialog.findViewById(R.id.textTip);
                    Spanned spantext = Html.fromHtml(msg);
                    textTip.setText(new SpannableStringBuilder(spantext));

                    Button btNo = (Button) _updateApkErrDialog.findViewById(R.id.btNo);
                    btNo.setText(leftBtn);
                    btNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _updateApkErrDialog.dismiss();
                            _updateApkErrDialog = null;
                            finish();
                        }
                    });
                    Button btYes = (Button) _updateApkErrDialog.findViewById(R.id.btYes);
                    btYes.setText(rightBtn);
                    btYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _updateApkErrDialog.dismiss();
                            _updateApkErrDialog = null;
                            if (callback != null) {
                                callback.okCallback();
                            }
                        }
                    });
                    _updateApkErrDialog.setCancelable(false);
                }
            }
        });
    }

    /**
     * The SDK gets the result first; when it reports the result as handled, the base class never
     * sees it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a ClickableSpan over the same range, with the same flags, as the given URLSpan. A tap
     * then opens the URL inside WebViewActivity (extra "weburl") instead of an external browser,
     * and the link is drawn without an underline.
     */
    private void setLinkClickable(final SpannableStringBuilder clickable, final URLSpan urlSpan) {
        int start = clickable.getSpanStart(urlSpan);
        int end = clickable.getSpanEnd(urlSpan);
        int flags = clickable.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = urlSpan.getURL();// 获取超链接地址
                Intent intent = new Intent(LaunchActivity.this, WebViewActivity.class);
                intent.putExtra("weburl", url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        clickable.setSpan(clickableSpan, start, end, flags);
    }

    private void reqPermissons() {

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

    }

    /**
     * Builds a GET query for the launch log and hands it to TxtDownLoadUtil. logtime is the
     * current epoch time in milliseconds; model and projectid are sent empty. For example,
     * pushData("1", "0", "0") produces
     * "…?action=advert_log&sid=0&appID=…&uid=0&…&step=1&model=&pkgname=…". The values are appended
     * as they are, with no encoding.
     */
    private void pushData(String step, String uid, String sid) {
        String path = PublicDef.PUSH_DATA_URL + "?action=advert_log";
        path += "&sid=" + sid;
        path += "&appID=" + PublicDef.PUSH_DATA_APPID;
        path += "&logtime=" + new Date().getTime();
        path += "&uid=" + uid;
        path += "&channel=" + "wing_google";
        path += "&source=android";
        path += "&runtimeType=android";
        path += "&device=" + PublicDef.getDeviceId();

        path += "&step=" + step;
        path += "&model=";
        path += "&pkgname=" + getPackageName();
        path += "&projectid=";
        path += "&ad_channel=" + "wing_google";

        TxtDownLoadUtil.get().get(path);

    }

    private void pushData2(String step) {
    }

    /**
     * 全面屏支持刘海屏
     */
    private void fullScreenAdaptation() {
        // 适配刘海屏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Lets the window draw into the display cutout on the short edges, which suits a landscape
        // game filling the full screen width.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);

        // 适配全面屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 无虚拟键适配
     */
    public void hideNavigationBar() {
        // Any exception from setting the flags is swallowed, so the window simply keeps its
        // current bars.
        try {
            int uiOptions = this.getSystemUiFlag();
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the status and navigation bars and lays content out behind them. IMMERSIVE_STICKY
     * shows the bars only briefly after a swipe and then hides them again without clearing these
     * flags.
     */
    private int getSystemUiFlag() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    private void unzipGame() {

        // Runs at most once per activity instance, even if checkApkUpdate is called again; only
        // "Try again" after a failed unzip runs it once more.
        if (isUnzipGame) {
            return;
        }
        isUnzipGame = true;

        // When no bundled game needs loading, the tip is cleared and the flow goes straight to
        // checkGameUpdate.
        if (PublicDef.getIsNeedLoadAssetGame()) {

            if (PublicDef.isZh()) {
                showTopTip("资源解压中，请稍等" + 0 + "%");
            } else {
                showTopTip("Unzipping resources\u2026 Please wait " + 0 + "%");
            }
            // Two cases: the game ships as a zip in the assets and is extracted into
            // server_base_path, or it does not, and whatever is in server_base_path is deleted so
            // the bundled version is used.
            if (PublicDef.isZipFileSrcAsset) {

                try {
                    // The asset stream is extracted into server_base_path. onProgress may arrive
                    // repeatedly; showTopTip queues each label change on the UI thread.
                    ZipUtils.uncompress(getAssets().open(PublicDef.srcZipFilePath), PublicDef.server_base_path, null, new ZipUtils.ZipCallback() {
                        @Override
                        public void onProgress(int percent) {
                            if (PublicDef.isZh()) {
                                showTopTip("资源解压中，请稍等" + percent + "%");
                            } else {
                                showTopTip("Unzipping resources\u2026 Please wait " + percent + "%");
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // The version is recorded only after extraction succeeds. onFail calls
                            // neither updateGameVer nor checkGameUpdate; it offers the unzip again.
                            PublicDef.updateGameVer(PublicDef.assetGameVer, LaunchActivity.this);
                            checkGameUpdate();
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            // Quit, or unzip again from the start.
                            String msg = (PublicDef.isZh() ? "资源解压失败：" : "Unzipping resources failed: ") + errorMsg;
                            // Quit finishes the activity. Try again clears the guard before
                            // calling unzipGame, because the guard would otherwise return at once.
                            updateApkErrorDialog(PublicDef.isZh() ? "错误" : "Error", msg, "Quit", "Try again", new UpdateApkErrorCallback() {
                                @Override
                                public void okCallback() {
                                    isUnzipGame = false;
                                    unzipGame();
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    // If the asset cannot be opened, the trace is printed and no dialog is shown;
                    // neither checkGameUpdate nor enterMainActivity is reached from this call.
                    e.printStackTrace();
                }
            } else {
                try {
                    // If the folder does not exist, there is nothing to delete, and the version is
                    // recorded straight away.
                    File fileDir = new File(PublicDef.server_base_path);
                    if (fileDir.exists()) {
                        String[] fileNames = fileDir.list();
                        // fileDir.list() returns null when the path cannot be listed; the
                        // resulting exception is caught below, and the flow stops there.
                        int totalSize = fileNames.length;
                        int currentSize = 0;
                        for (String name : fileNames) {
                            FileUtils.delete(new File(PublicDef.server_base_path + "/" + name));
                            currentSize = currentSize + 1;
                            // The float cast avoids integer division, which would give 0 until the
                            // last file. For example, 3 of 8 entries gives 0.375 × 100 = 37.5,
                            // truncated to 37.
                            int percent = (int) ((currentSize / (float) totalSize) * 100);
                            if (PublicDef.isZh()) {
                                showTopTip("资源解压中，请稍等" + percent + "%");
                            } else {
                                showTopTip("Unzipping resources\u2026 Please wait " + percent + "%");
                            }
                        }
                    }
                    // Recorded only after every entry has been deleted; an exception during
                    // deletion skips this line and checkGameUpdate.
                    PublicDef.updateGameVer(PublicDef.assetGameVer, this);
                    showTopTip("");
                    checkGameUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showTopTip("");
            checkGameUpdate();
        }
    }

    /**
     * Truncates toward zero, so 42.9 becomes "42" and 99.99 becomes "99"; 100 appears only when
     * the value reaches it.
     */
    private String formatProgress(float progress) {
        return "" + (int) progress;
    }

    /**
     * 资源更新
     */
    private void checkGameUpdate() {

        // With hot update turned off, the flow skips the version check and goes straight to the
        // main activity.
        if (PublicDef.isHotUpdate == false) {
            enterMainActivity();
            return;
        }

        if (_gameUpdate == null) {
            _gameUpdate = new GameUpdate(this);
        }

        _gameUpdate.checkGameUpdate(new GameUpdate.OnUpdateUrlListListener() {
            @Override
            public void callback(ArrayList aryUpdateUrlList, boolean isSuccess) {
                // A failed version check does not block launch; the game starts with the resources
                // it already has.
                if (!isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enterMainActivity();
                        }
                    });

                } else {
                    // Adds up the byte size at index 3 of each entry, which must be a boxed
                    // Integer for the cast. For example, entries of 1,000,000, 500,000 and 250,000
                    // bytes give 1,750,000. The int total would overflow above about 2 GB.
                    int updateByteSize = 0;
                    int len = aryUpdateUrlList.size();
                    for (int i = 0; i < len; i++) {
                        Object[] list = (Object[]) aryUpdateUrlList.get(i);
                        int fileByteSize = (int) list[3];
                        updateByteSize += fileByteSize;
                    }

                    final int updateSize = updateByteSize;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list also goes to startUpdateGame, which reports through
                            // its own callbacks. Because isWifiConnected returns true, the
                            // mobile-data prompt is not reached here.
                            if (len > 0) {
                                if (!isWifiConnected(LaunchActivity.this)) {
                                    showUpdateDialog(len, updateSize);
                                } else {
                                    startUpdateGame();
                                }
                            } else {
                                startUpdateGame();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks before downloading on mobile data. No finishes the activity; Yes starts the download.
     * It is called from a UI-thread runnable, so it builds the dialog directly, and the field
     * guard keeps a second call from opening another one.
     */
    private void showUpdateDialog(int count, final int updateSize) {
        if (_updateDialog == null) {
            _updateDialog = new AlertDialog.Builder(this).create();
            _updateDialog.show();
            _updateDialog.setContentView(R.layout.alert_dialog);
            TextView textTip = (TextView) _updateDialog.findViewById(R.id.textTip);
            Float size = Math.round(updateSize / 10) / 100f;
            String str = "更新包数据大小为" + size + "M,正在使用移动网络，是否继续下载？";
            if (!PublicDef.isZh()) {
                str = "Update package data size " + size + "M,Using mobile network, do you want to downloading?";
            }
            SpannableString sp = new SpannableString(str);
            // The offsets are counted for the Chinese message. Its eight leading characters put
            // the size at index 8, and the exclusive end 9 + length also covers the trailing "M".
            // For example, "1.75" runs from index 8 up to index 13.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3F48CC")), 8, 9 + size.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textTip.setText(sp);

            Button btNo = (Button) _updateDialog.findViewById(R.id.btNo);
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_updateDialog != null) {
                        _updateDialog.dismiss();
                    }
                    _updateDialog = null;
                    finish();
                }
            });
            Button btYes = (Button) _updateDialog.findViewById(R.id.btYes);
            btYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_updateDialog != null) {
                        _updateDialog.dismiss();
                    }
                    _updateDialog = null;
                    startUpdateGame();
                }
            });
            _updateDialog.setCancelable(false);

        }

    }

    /**
     * Single-button, non-cancellable dialog that calls goToGooglePlay and then finishes the
     * activity. The field guard shows it at most once at a time.
     */
    private void goToGooglePlayUpdateDialog(String title, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_verUpdateDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                    _verUpdateDialog = builder.setTitle(title).setMessage(msg).setPositiveButton("Google Play", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goToGooglePlay();
                                    _verUpdateDialog.dismiss();
                                    _verUpdateDialog = null;
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .create();
                    _verUpdateDialog.show();
                }
            }
        });
    }

    public void goToGooglePlay() {
    }

    /**
     * 资源更新
     */
    private void startUpdateGame() {
        // Shares the GameUpdate instance created by checkGameUpdate when there is one. Each
        // progress callback is posted to the UI thread because the views may only be touched
        // there.
        if (_gameUpdate == null) {
            _gameUpdate = new GameUpdate(this);
        }
        _gameUpdate.updateGame(new GameUpdate.OnGameUpdateListener() {
            @Override
            public void onDownloadStart(int curFileCount, int totalFileCount) {
            }

            @Override
            public void onDownloadProgress(final float progress, final int curFileCount, final int totalFileCount, final long downloadedByteSize, final long fileByteSize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PublicDef.isZh()) {
                            showTopTip("下载资源" + curFileCount + "/" + totalFileCount + "..." + formatProgress(progress) + "%");
                        } else {
                            showTopTip("Downloading resources " + curFileCount + "/" + totalFileCount + "..." + formatProgress(progress) + "%");
                        }
                        // Converts bytes to megabytes with two decimals. Integer division by
                        // 10,000 drops the lower digits before rounding: 1,234,567 bytes gives
                        // 123, then 1.23.
                        Float downloadedMb = Math.round(downloadedByteSize / 10000) / 100f;
                        final Float fileMb = Math.round(fileByteSize / 10000) / 100f;
                        showProgress(downloadedMb + "M/" + fileMb + "M");
                        setBarProgress(progress);
                    }
                });
            }

            @Override
            public void onUnZipStart(int curFileCount, int totalFileCount) {
            }

            @Override
            public void onUnZipProgress(final float progress, final int curFileCount, final int totalFileCount) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PublicDef.isZh()) {
                            showTopTip("解压资源" + curFileCount + "/" + totalFileCount + "..." + formatProgress(progress) + "%");
                        } else {
                            showTopTip("Unzipping resources " + curFileCount + "/" + totalFileCount + "..." + formatProgress(progress) + "%");
                        }

                        // While unzipping, the secondary label shows the file count instead of
                        // sizes, for example "2/5".
                        showProgress(curFileCount + "/" + totalFileCount);
                        setBarProgress(progress);
                    }
                });
            }

            @Override
            public void onUpdateSuccess(final boolean isHasUpdate) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before entering, so tryEnterMainActivity can pass it on as an
                        // extra. "Update completed" is shown only when files actually changed.
                        _isHasUpdate = isHasUpdate;
                        if (isHasUpdate) {
                            if (PublicDef.isZh()) {
                                showTopTip("更新完成");
                            } else {
                                showTopTip("Update completed");
                            }
                        }
                        enterMainActivity();
                    }
                });
            }

            @Override
            public void onUpdateFailed(final String errorMsg, final int errorType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String title;
                        String msg;
                        if (PublicDef.isZh()) {
                            // errorType 0 means the version check failed; any other value means
                            // the download or unzip failed. errorMsg itself is not shown to the
                            // user.
                            if (errorType == 0) {
                                msg = "检测版本失败，请检查网络。";
                            } else {
                                msg = "更新失败，请检查网络。";
                            }
                            title = "错误";
                        } else {
                            if (errorType == 0) {
                                msg = "Version check failed, please check your network.";
                            } else {
                                msg = "Update failed,Please check your network.";
                            }
                            title = "Error";
                        }

                        Toast.makeText(LaunchActivity.this, msg, Toast.LENGTH_LONG).show();
                        // The toast and the dialog carry the same text. The dialog's Try again
                        // goes back to checkGameUpdate, so the version list is fetched again
                        // rather than resuming the download.
                        updateErrorDialog(title, msg);
                    }
                });
            }
        });

    }

    private void showProgress(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView labelProgress = (TextView) LaunchActivity.this.findViewById(R.id.label_progress);
                System.out.println("%%%" + str);
                // The view lookup is null-checked, so the layout may omit the label without a
                // crash.
                if (labelProgress != null) {
                    if (textFont != null) {

                        labelProgress.setTypeface(textFont);
                    }
                    labelProgress.setText(str);
                }
            }
        });
    }

    private void setBarProgress(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar progressBar = (ProgressBar) LaunchActivity.this.findViewById(R.id.bar);
                if (progressBar != null) {
                    // A progress of exactly 0 hides the bar, so it appears only once work has
                    // started. Values below 1, such as 0.5, make it visible but still set 0.
                    if (progress == 0) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // Truncates to int, so 99.9 shows as 99 on the bar.
                    progressBar.setProgress((int) (progress));
                }
            }
        });
    }

    /**
     * Same structure as the SDK error dialog, but Try again restarts the hot-update check instead
     * of SDK initialisation.
     */
    private void updateErrorDialog(final String title, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_updateErrDialog == null && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                    _updateErrDialog = builder.setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (_updateErrDialog != null) {
                                        _updateErrDialog.dismiss();
                                    }
                                    _updateErrDialog = null;
                                    finish();
                                }
                            })
                            .setNegativeButton("Try again", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (_updateErrDialog != null) {
                                        _updateErrDialog.dismiss();
                                    }
                                    _updateErrDialog = null;
                                    checkGameUpdate();
                                }
                            })
                            .setCancelable(false)
                            .create();
                    _updateErrDialog.show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so tryEnterMainActivity forwards the data URI from the newest
        // launch.
        setIntent(intent);
    }

    /**
     * 版本检测
     */
    private void checkPackageVer(final CheckVerListener listener) {
    }

    private void showYinSiDialog(){
    }

    /**
     * 显示提示文字
     */
    private void showTopTip(final String str) {
        // runOnUiThread runs this at once on the UI thread and posts it otherwise, so
        // worker-thread callbacks can call it directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView labelTip = (TextView) LaunchActivity.this.findViewById(R.id.label_tip);
                if (labelTip != null) {
                    if (textFont != null) {
                        labelTip.setTypeface(textFont);
                    }
                    labelTip.setText(str);
                }
            }
        });
    }

    /**
     * Returns true without checking the network, so checkGameUpdate starts downloads without the
     * mobile-data prompt.
     */
    public boolean isWifiConnected(Context context) {
        // 始终按WiFi处理
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An asset path counts as a directory only when listing it returns at least one entry; a file,
     * an empty directory or an IOException all give false.
     */
    private boolean isDir(String path) {
        try {
            String[] list = getAssets().list(path);
            if (list.length > 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取应用版本名
     */
    public static String getVersionName(Context context) {
        // Looks up this app's own package; on NameNotFoundException it prints the trace and
        // returns null, so callers must handle null.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called from the SDK's onSuccess callback. If resource preparation is still running,
     * tryEnterMainActivity returns early, and enterMainActivity completes the launch later.
     */
    private void sdkInitComplete() {
        // Set before posting, so tryEnterMainActivity sees it once the runnable runs.
        isSdkInitComplete = true;
        WingEventSend.ghw_active(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tryEnterMainActivity();
            }
        });
    }

    /**
     * Called at the end of each resource path: no hot update, a failed check or a successful
     * update. If the SDK is not ready yet, sdkInitComplete finishes the job.
     */
    private void enterMainActivity() {
        isEnterMainActivity = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tryEnterMainActivity();
            }
        });
    }

    private void tryEnterMainActivity() {
        if (!isEnterMainActivity || !isSdkInitComplete) {
            return;
        }
        // Both paths may post their call after both flags are set; only the first call goes on.
        isEnterMainActivity = false;

        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full physical size, including system bar areas, so screenWidth
        // matches the coordinates of the notch rectangles.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        int screenWidth = dm.widthPixels;
        float density = dm.density;

        // Offsets are reset first, so a device without a notch passes zeros instead of values left
        // from an earlier launch in the same process.
        PublicDef.viewOffsetLeft = 0;
        PublicDef.viewOffsetRight = 0;
        PublicDef.screenRotation = getWindowManager().getDefaultDisplay().getRotation();

        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i("NotchScreen", "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i("NotchScreen", "notch screen Rect =  " + rect.toShortString() + " right " + rect.right + " left " + rect.left + " top " + rect.top + " bottom " + rect.bottom);
                        float diff = rect.right - rect.left;
                        // A notch whose left edge lies past half the screen width counts as a
                        // right-side notch. Pixels are turned into density-independent units. For
                        // example, with a width of 2400 px and a density of 3, a rect from 2300 to
                        // 2400 gives viewOffsetRight = 100 / 3 ≈ 33.3. With several rects on one
                        // side, the last one wins.
                        if (rect.left > (float) screenWidth * 0.5) {
                            PublicDef.viewOffsetRight = diff / density;
                        } else {
                            PublicDef.viewOffsetLeft = diff / density;
                        }
                    }

                    Log.i("NotchScreen", " PublicDef.viewOffsetLeft " + PublicDef.viewOffsetLeft + " PublicDef.viewOffsetRight " + PublicDef.viewOffsetRight);
                }

                Log.e("LaunchActivity", "enterMainActivity");
                // The data URI of the latest launch intent is copied to MainActivity, so links
                // that opened the launcher reach the game.
                Intent intent = getIntent();
                Intent actIntent = new Intent(LaunchActivity.this, MainActivity.class);
                Uri uri = intent.getData();
                if (uri != null) {
                    actIntent.setData(uri);
                }
                actIntent.putExtra("isHasUpdate", _isHasUpdate);
                // finish() runs before startActivity, so Back in MainActivity does not return to
                // this loading screen; zero animations keep the handover free of a visible
                // transition.
                overridePendingTransition(0, 0);
                finish();
                startActivity(actIntent);
            }
        });

    }
}
