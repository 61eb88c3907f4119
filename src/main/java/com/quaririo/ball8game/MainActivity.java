/*
 * Hosts a game that runs in the Egret native runtime and connects it to platform services.
 * onCreate shows a loading overlay on the decor view, configures and starts the engine on a fixed
 * page URL, then sets up rotation and battery tracking and the SDK helper objects;
 * loadBaseResComplete later removes the overlay. Requests come in through the public methods, and
 * answers go back through callJs, which hands an event name and a JSONArray to EchoPlugin. The
 * isEnterGame flag, set by loadEgretComplete, decides whether app-link parameters and screen
 * offsets are sent at once or only stored for loadEgretComplete to send together. File requests
 * are kept inside PublicDef.server_base_path by resolveInBase.
 */
package com.quaririo.ball8game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quaririo.ball8gameghg.R;
import com.smarx.notchlib.NotchScreenManager;
import com.teldaria.AndroidBug5497Workaround;
import com.teldaria.FileUtils;
import com.teldaria.GameScreen;
import com.teldaria.GetLocalInfo;
import com.teldaria.PermissionsCheck;
import com.teldaria.PublicDef;
import com.teldaria.TxtDownLoadUtil;
import com.teldaria.WingSdkAd;
import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;
import com.teldaria.chaojitaiqiudashi.google.WingAccountManager;
import com.teldaria.chaojitaiqiudashi.google.WingAiHelp;
import com.teldaria.chaojitaiqiudashi.google.WingEventSend;
import com.teldaria.chaojitaiqiudashi.google.WingPay;
import com.teldaria.chaojitaiqiudashi.google.WingPrivacy;
import com.teldaria.chaojitaiqiudashi.google.WingUserCenter;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request methods that produce an answer reply through callJs rather than by return value, so the
 * meaning of each answer lies in its event name and in the order of the array entries.
 */
public class MainActivity extends Activity implements GameScreen {

    public static final String TAG = "MainActivity";

    /**
     * Created in onCreate before the GL check, so it is non-null even when onCreate stops early;
     * onPause, onResume and onKeyDown call it without a null check and rely on that.
     */
    private EgretNativeAndroid nativeAndroid;

    private WingPay wingPay;

    /**
     * False until loadEgretComplete runs; while false, handleApplink and setScreenOffset only
     * store their values. An intent carrying isHasUpdate=true sets it back to false.
     */
    private Boolean isEnterGame = false;

    /**
     * This and the other SDK helpers below are assigned near the end of onCreate, so they and
     * their getters stay null if onCreate returns early after a GL or initialize failure.
     */
    private WingEventSend wingEvent = null;

    private WingPrivacy wingPrivacy = null;

    private WingUserCenter wingUserCenter = null;

    private WingAccountManager wingAccountManager = null;

    private WingAiHelp wingAiHelp = null;

    private WingSdkAd wingSdkAd = null;

    public EgretNativeAndroid getNativeAndroid() {
        return nativeAndroid;
    }

    public WingPay getWingPay() {
        return wingPay;
    }

    public WingEventSend getWingEvent() {
        return wingEvent;
    }

    public WingUserCenter getWingUserCenter() {
        return wingUserCenter;
    }
    public WingPrivacy getWingPrivacy() {
        return wingPrivacy;
    }
    public WingAccountManager getWingAccountManager() {
        return wingAccountManager;
    }

    public WingAiHelp getWingAiHelp() {
        return wingAiHelp;
    }
    /**
     * Set only after the GL check passes; while it is null, callJs drops every event.
     */
    private EchoPlugin plugin = null;

    // 要持有这个view的引用，remove的时候用
    private View overlayView = null;

    /**
     * Holds the query part of the latest launch or new intent's data URI, or "" when the intent
     * has no data; loadEgretComplete sends it, and handleApplink sends it directly once the game
     * has been entered.
     */
    private String _applinkParams = ""; // 打开app的路径

    private OrientationEventListener mOrientationListener;//屏幕方向改变监听器

    /**
     * -1 means no landscape side has been seen yet; setScreenAngle only ever stores
     * Surface.ROTATION_90 or Surface.ROTATION_270 here, and the last such value is kept while the
     * display is at 0 or 180.
     */
    private int screenAngle = -1; //区分home建朝向左或朝向右
    /**
     * The offsets actually sent to JS: setScreenOffset sets them to PublicDef.viewOffsetLeft and
     * viewOffsetRight, either as given or swapped.
     */
    private float viewOffsetLeft = 0F;
    private float viewOffsetRight = 0F;

    /**
     * Starts at 100, is replaced with the BatteryManager capacity percentage in
     * registerBatteryChange, and then with the level extra of each battery broadcast.
     */
    public int battery = 100;// 电池电量
    private BroadcastReceiver batteryReceiver = null;//电量状态广播监听


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the whole life of the window, so the screen does not dim during play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        nativeAndroid = new EgretNativeAndroid(this);
        // Without GL ES 2.0 the method returns here, and no overlay, plugin, content view,
        // receiver, orientation listener or SDK helper is created.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // Attached to the decor view rather than the content frame, so the setContentView call
        // below does not remove it; it stays over the engine view until loadBaseResComplete.
        this.showOverlay();
        this.plugin = new EchoPlugin(this);



        // These config fields are all set before initialize is called; preloadPath is the same
        // directory that resolveInBase keeps native file requests inside.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.preloadPath = PublicDef.server_base_path;



        // On a first failure, an existing runtime-dex.jar in the app's files directory is marked
        // read-only and initialize is retried once; a second failure shows a toast and returns
        // with the overlay still on screen and nothing else set up.
        if (!nativeAndroid.initialize("http://com.teldaria.ball/game/index.html")) {
            String runtimeDexPath = getFilesDir().getAbsolutePath() + "/runtime-dex.jar";
            File runtimeDexFile = new File(runtimeDexPath);
            if(runtimeDexFile.exists()){
                runtimeDexFile.setReadOnly();
            }
            if (!nativeAndroid.initialize("http://com.teldaria.ball/game/index.html")) {
                Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                return;
            }
        }

        setContentView(nativeAndroid.getRootFrameLayout());
        this.createFacebookLogin();
        this.registerBatteryChange();
        // Rotation and app-link state are read before loadEgretComplete can have run, so both are
        // only stored now and are delivered later by loadEgretComplete.
        this.checkScreenRotation();
        Intent intent = getIntent();
        this.handleApplink(intent);



        // The helpers are created after the content view is in place; each takes this activity,
        // and the getters above hand them to other code.
        wingPay = new WingPay(this);
        wingEvent = new WingEventSend(this);
        wingPrivacy = new WingPrivacy(this);
        wingUserCenter = new WingUserCenter(this);
        wingAccountManager = new WingAccountManager(this);
        wingAiHelp = new WingAiHelp(this);
        wingSdkAd = new WingSdkAd(this);
        WingEventSend.ghw_checkUpdateComplte(this);

        AndroidBug5497Workaround.assistActivity(this);
    }




    /**
     * Does nothing once an overlay has been inflated; overlayView is never cleared, so after
     * removeOverlay a later call will not show it again.
     */
    private void showOverlay() {
        if (this.overlayView != null) {
            return;
        }

        this.overlayView = this.getLayoutInflater().inflate(R.layout.loading_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        this.overlayView.setLayoutParams(params);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(this.overlayView);
        this.overlayView.bringToFront();
    }

    // 加载完base资源，将启动图移除
    private void removeOverlay() {
        // When the overlay was never shown or is already detached, nothing happens, so repeated
        // calls have no effect.
        if (this.overlayView != null && this.overlayView.getParent() != null) {
            ViewGroup parent = (ViewGroup) this.overlayView.getParent();
            if (parent != null) {
                parent.removeView(this.overlayView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The engine is told to exit, and the key still goes on to super, so the platform's
        // default back handling is not replaced.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nativeAndroid.exitGame();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Both are set up only when the engine started.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();
    }

    private void handleApplink(Intent intent) {
        // Uri.getQuery returns the decoded query, or null when the URI has none. Before the game
        // is entered the value is only stored; after that it is also sent at once as a one-element
        // array.
        Uri uri = intent.getData();
        _applinkParams = uri != null ? uri.getQuery() : "";

        if (isEnterGame) {
            JSONArray jsonArray=new JSONArray();
            jsonArray.put(_applinkParams);
            callJs("NativeSetApplinkParams", jsonArray);
        }
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls see this intent instead of the launch one.
        setIntent(intent);
        this.handleApplink(intent);

        // An update intent resets isEnterGame, so offsets and app links are held back again until
        // loadEgretComplete runs once more.
        boolean isUpdate = intent.getBooleanExtra("isHasUpdate", false);
        if (isUpdate) {
            isEnterGame = false;
        }
    }

    private void checkScreenRotation() {
        // Reads the current rotation once. At 90 or 270 it goes through setScreenAngle; otherwise
        // setScreenOffset runs with screenAngle still -1 and picks the unswapped offsets.
        Display display = this.getWindowManager().getDefaultDisplay();
        int orientation = display.getRotation();
        if (orientation == Surface.ROTATION_90) {//向左
            setScreenAngle(orientation);
        } else if (orientation == Surface.ROTATION_270) {
            setScreenAngle(orientation);
        } else {
            setScreenOffset();
        }

        // The listener ignores the sensor angle it is given and rereads the display rotation,
        // reacting only to 90 and 270, so rotations 0 and 180 keep the last landscape side.
        this.mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                Display currentDisplay = getWindowManager().getDefaultDisplay();
                int rotation = currentDisplay.getRotation();
                if (rotation == Surface.ROTATION_90) {//向左
                    setScreenAngle(rotation);
                } else if (rotation == Surface.ROTATION_270) {
                    setScreenAngle(rotation);
                }
            }
        };

        // When the sensor cannot report orientation, the listener is disabled and only the initial
        // reading above takes effect.
        if (this.mOrientationListener.canDetectOrientation()) {
            this.mOrientationListener.enable();
        } else {
            this.mOrientationListener.disable();
        }
    }

    private void setScreenAngle(int angle) {
        // Sensor callbacks arrive often; this early return means offsets are recomputed and sent
        // only when the landscape side actually changes.
        if (this.screenAngle == angle) {
            return;
        }

        this.screenAngle = angle;

        this.setScreenOffset();
    }

    private void setScreenOffset() {
        //  0 正向
        // 90 向左
        // 270 向右
        if (screenAngle != -1 && screenAngle != PublicDef.screenRotation) {
            viewOffsetLeft = PublicDef.viewOffsetRight;
            viewOffsetRight = PublicDef.viewOffsetLeft;
        } else {
            viewOffsetLeft = PublicDef.viewOffsetLeft;
            viewOffsetRight = PublicDef.viewOffsetRight;
        }

        Log.i("NotchScreen", "viewOffsetLeft " + viewOffsetLeft + " viewOffsetRight " + viewOffsetRight);

        if (isEnterGame) {
            JSONArray jsonArray=new JSONArray();
            // JSONArray.put(double) throws JSONException for NaN or infinite values, which is why
            // the float puts sit inside a try.
            try {
                jsonArray.put(viewOffsetLeft);
                jsonArray.put(viewOffsetRight);
                callJs("NativeSetScreenOffset", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerBatteryChange() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The receiver is kept in a field so that onDestroy can unregister it.
        batteryReceiver = new BatteryReceiver();
        this.registerReceiver(batteryReceiver, iFilter);

        BatteryManager bm = (BatteryManager)getSystemService(BATTERY_SERVICE);
        battery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Ignores broadcasts without extras. Otherwise it sets battery to the level extra as
     * delivered, -1 when the extra is absent, without dividing by the scale extra.
     */
    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if(extras==null)
                return;

            boolean present = intent.getBooleanExtra("present", false);
            String technology = intent.getStringExtra("technology");
            int plugged = intent.getIntExtra("plugged", -1);
            int scale = intent.getIntExtra("scale", -1);//做百分比而用
            int health = intent.getIntExtra("health", 0);
            int status = intent.getIntExtra("status", 0);
            int level = intent.getIntExtra("level", -1); //获得当前电量

            battery = level;
        }
    }

    /**
     * Built on the first topWindow call and reused after that; its title, message and button text
     * are empty, and its listeners do nothing.
     */
    private AlertDialog topDialog = null;

    private void topWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A Builder is made on every call, but only the first call uses it; later calls just show
        // the existing dialog again.
        if (this.topDialog == null) {
            this.topDialog = builder.setTitle("")
                    .setMessage("")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    }).create();
        }
        this.topDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK gets the result first; super runs only when WACommonProxy reports that it did
        // not handle it.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both are created lazily by nativeSetLocation; onRequestPermissionsResult forwards results
     * only once permissionsCheck exists.
     */
    private PermissionsCheck permissionsCheck = null;
    private GetLocalInfo getLocalInfo = null;

    private void createFacebookLogin(){
    }

    public void loadEgretComplete() throws JSONException
    {
        // Sets isEnterGame first so that later rotation and app-link changes go straight to JS. It
        // then sends four events in order: the 15-entry startup array, whose meaning is fixed by
        // position, the current offsets, the stored app-link query, and an auto-login flag of
        // true. JSONException can come from the float offset puts.
        isEnterGame = true;

        JSONArray jsonArray=new JSONArray();
        jsonArray.put("wing_google");
        jsonArray.put(PublicDef.getDeviceId());
        jsonArray.put(PublicDef.getSysLG());
        jsonArray.put(false);
        jsonArray.put(PublicDef.country);
        jsonArray.put(false);
        jsonArray.put(getPackageName());
        jsonArray.put("");
        jsonArray.put("wing_google");
        jsonArray.put(false);
        jsonArray.put("wing_google");
        jsonArray.put(false);
        jsonArray.put("");
        jsonArray.put(false);
        jsonArray.put(PublicDef.isSupportRemoteDown);// 外置平台 支持 自动下载和解压
        callJs("loadEgretCompleteRet", jsonArray);

        // These repeat values that setScreenOffset and handleApplink only stored while isEnterGame
        // was false.
        JSONArray jsonArrayOffset=new JSONArray();
        jsonArrayOffset.put(viewOffsetLeft);
        jsonArrayOffset.put(viewOffsetRight);
        callJs("NativeSetScreenOffset", jsonArrayOffset);

        JSONArray jsonArrayApplink=new JSONArray();
        jsonArrayApplink.put(_applinkParams);
        callJs("NativeSetApplinkParams", jsonArrayApplink);

        JSONArray jsonArrayAutoLogin=new JSONArray();
        jsonArrayAutoLogin.put(true);
        callJs("NativeIsAutoLogin", jsonArrayAutoLogin);

        WingEventSend.ghw_loadEgretComplte(this);

    }

    public void loadBaseResComplete()
    {
        // This is the only caller of removeOverlay, so the loading image stays up until this
        // method runs.
        WingEventSend.ghw_egretLoadBaseComplte(this);
        this.removeOverlay();
    }

    // 推送数据到服务器
    public void pushData(String step, String uid, String sid) {
        // Builds a GET URL from fixed keys, with logtime as the current epoch milliseconds and
        // model and projectid empty, then downloads it; values are appended as given. Only the
        // success callback does any work: on the UI thread it logs the response if it parses as a
        // JSON object, and prints the stack trace otherwise.
        String url=PublicDef.PUSH_DATA_URL+"?action=advert_log";
        url=url+"&sid="+sid;
        url=url+"&appID="+PublicDef.PUSH_DATA_APPID;
        url=url+"&logtime="+new Date().getTime();
        url=url+"&uid="+uid;
        url=url+"&channel=wing_google";
        url=url+"&source=android";
        url=url+"&runtimeType=android";
        url=url+"&device="+PublicDef.getDeviceId();
        url=url+"&step="+step;
        url=url+"&model="+"";
        url=url+"&pkgname="+getPackageName();
        url=url+"&projectid="+"";
        url=url+"&ad_channel="+"wing_google";
        TxtDownLoadUtil.get().download(url, new TxtDownLoadUtil.OnTxtDownloadListener() {
            @Override
            public void onDownloadSuccess(final String txt) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj=new JSONObject(txt);
                            Log.e("mainActivity",txt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            @Override
            public void onDownloading(float progress) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            @Override
            public void onDownloadFailed() {
                MainActivity.this.runOnUiThread(new Runnable() {//注意UI更新需在主线程进行操作
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    public void nativeSetLocation()
    {
        // The first call creates the location helper and a permission checker for fine and coarse
        // location; every call then runs CheckPermissions on that same checker. When permission is
        // granted, the address lookup replies with locals[0] to locals[3], so its callback needs
        // an array of at least four entries.
        if (this.getLocalInfo == null) {
            this.getLocalInfo = new GetLocalInfo(this);
        }
        if (this.permissionsCheck == null) {
            permissionsCheck = new PermissionsCheck(this, new PermissionsCheck.OnPermissionOkCallback() {
                @Override
                public void onComplete() {
                    getLocalInfo.getAddress(new GetLocalInfo.onGetLocalInfo() {
                        @Override
                        public void callback(String[] locals) {
                            JSONArray jsonArray_local=new JSONArray();
                            jsonArray_local.put(locals[0]);
                            jsonArray_local.put(locals[1]);
                            jsonArray_local.put(locals[2]);
                            jsonArray_local.put(locals[3]);
                            callJs("nativeSetLocationRet", jsonArray_local);
                        }
                    });
                }
            });
            String[] permissions = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
            this.permissionsCheck.setPermissions(permissions, true, null);
        }
        this.permissionsCheck.CheckPermissions();
    }

    public void jsExitGameDialog()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void getDeviceIdAndSet(){
        // Answers through the same nativeGetDeviceIdRet event that callJsSetDeviceId uses.
        this.callJsSetDeviceId(PublicDef.getDeviceId());
    }

    public void nativeReopenGame()
    {
        // Starts LaunchActivity without finishing this activity.
        Context context = MainActivity.this;
        Intent launchIntent = new Intent(context, LaunchActivity.class);
        startActivity(launchIntent);
    }

    //复制到粘切板
    public void setPrimaryClip(String s){
        Context context = MainActivity.this;
        // Replaces whatever the clipboard held with s as plain text under the fixed label "Label".
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label",s);
        clipboard.setPrimaryClip(clip);
    }

    //保存图片
    public void nativeSaveImage(String subpath,final String filename,final String base64)
    {
        // Resolving, decoding and writing happen off the UI thread, and the answer [isOk] is
        // posted back to the UI thread on both success and failure. A filename outside the base
        // directory gives false without any write.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String fullPath = resolveInBase(filename);
                final boolean isOk = fullPath != null && FileUtils.saveImgFile(MainActivity.this,fullPath,base64);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray jsonArray=new JSONArray();
                        jsonArray.put(isOk);
                        callJs("nativeSaveImageRet", jsonArray);
                    }
                });
            }
        }).start();
    }

    public void callJsSetDeviceId(String deviceId) {
        JSONArray jsonArray=new JSONArray();
        jsonArray.put(deviceId);
        callJs("nativeGetDeviceIdRet", jsonArray);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        //权限选择
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only nativeSetLocation creates permissionsCheck, so until it has run, results go only to
        // super.
        if (this.permissionsCheck != null) {
            permissionsCheck.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //登录
    private WACallback<WALoginResult> mLoginCallback = new WACallback<WALoginResult>() {
        @Override
        public void onSuccess(int iCode, String message, WALoginResult iResult) {

            // On success JS gets [token, userId, msg, platform in upper case], with msg like
            // "code:0\nmessage:ok"; when the SDK passes a null result, those three values are
            // empty strings. Cancel sends ["", ""] and error sends ["", msg], so an empty first
            // entry marks a login that gave no token.
            String msg = "code:"+iCode+"\nmessage:"+message;
            String msg2 = "";
            String token = "";
            String userId = "";
            String platform = "";
            if (iResult == null) {
                msg2 = "Login failed->"+msg;
            } else {
                token = iResult.getToken();
                userId = iResult.getUserId();
                platform = iResult.getPlatform();
                msg2 = "Login success->"+msg+"\nplatform:"+iResult.getPlatform()+"\nuserId:"+iResult.getUserId()+"\ntoken:"+iResult.getToken()
                        +"\nplatformUserId:"+iResult.getPlatformUserId()+"\nplatformToken:"+iResult.getPlatformToken()
                        +"\nisBindMobile: "+iResult.isBindMobile()+"\nisBindAccount: "+iResult.getIsBindAccount()
                        +"\nisGuestAccount: "+iResult.getIsGuestAccount()+"\nisFistLogin: "+iResult.isFirstLogin();
            }
            Log.i(TAG, "登录userId:"+userId);

            JSONArray jsonArray=new JSONArray();
            jsonArray.put(token);
            jsonArray.put(userId);
            jsonArray.put(msg);
            jsonArray.put(platform.toUpperCase());
            callJs("nativeWingLoginRet", jsonArray);

            WingEventSend.ghw_startGetLoginSdkSuccess(MainActivity.this);
        }

        @Override
        public void onCancel() {
            JSONArray jsonArray=new JSONArray();
            jsonArray.put(""); // token
            jsonArray.put(""); // userId
            callJs("nativeWingLoginRet", jsonArray);
        }

        @Override
        public void onError(int iCode, String message, WALoginResult iResult, Throwable tr) {
            String msg = "code:"+iCode+"\nmessage:"+message;
            JSONArray jsonArray=new JSONArray();
            jsonArray.put(""); // token
            jsonArray.put(msg);
            callJs("nativeWingLoginRet", jsonArray);

            WingEventSend.ghw_startGetLoginSdkFail(MainActivity.this);
        }
    };

    //登录
    public void wingLogin()
    {
        // The start event is recorded on the calling thread, while the SDK login UI is opened on
        // the UI thread; its result reaches JS through mLoginCallback.
        WingEventSend.ghw_startGetLoginSdk(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAUserProxy.loginUI(MainActivity.this, true, mLoginCallback);
            }
        });
    }

    //请求通知权限
    public void enterGame(final String denyConfirmMsg, final String permissionSettingMsg)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Below API 33 there is no runtime notification permission, so nothing happens
                // there. On 33 and above the SDK checks POST_NOTIFICATIONS and receives the two
                // messages; results are only logged, and nothing is sent to JS.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 33
                    String item = Manifest.permission.POST_NOTIFICATIONS; // 通知权限
                    WACommonProxy.checkSelfPermission(MainActivity.this, item, false, denyConfirmMsg, permissionSettingMsg, new WAPermissionCallback() {
                        @Override
                        public void onCancel() {
                            Log.i(TAG,"玩家取消授权");
                        }

                        @Override
                        public void onRequestPermissionResult(String[] stringArr, boolean[] booleanArr) {
                            Log.i(TAG,"玩家授权数据列表："+stringArr.length);
                            for (int i = 0; i < stringArr.length ; i++) {
                                Log.i(TAG,"玩家授权数据："+stringArr[i]+"------>"+booleanArr[i]);
                            }
                        }
                    });
                }
            }
        });
    }

    //退出登录
    public void wingLogout()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No event is sent back to JS after logging out.
                WAUserProxy.logout();
            }
        });
    }

    //删除用户
    private WACallback<WAResult> deleteAccountCallback = new WACallback<WAResult>() {
        @Override
        public void onSuccess(int code, String message, WAResult waResult) {
            // Success logs the SDK out before answering ["ok", ""]; cancel answers ["", ""] and
            // error answers ["", "code:…\nmessage:…"], so the first entry tells success apart and
            // the second carries any failure reason.
            Log.d("","申请账号删除成功!\nCP需要退出sdk，然后再退出游戏到登录页");
            //要退出sdk，然后再退出游戏到登录页
            WAUserProxy.logout();
            JSONArray jsonArray=new JSONArray();
            jsonArray.put("ok");
            jsonArray.put("");
            callJs("nativeWingDeleteAccountRet", jsonArray);
        }

        @Override
        public void onCancel() {
            JSONArray jsonArray=new JSONArray();
            jsonArray.put("");
            jsonArray.put("");
            callJs("nativeWingDeleteAccountRet", jsonArray);
        }

        @Override
        public void onError(int code, String message, WAResult waResult, Throwable throwable) {
            String msg = "code:"+code+"\nmessage:"+message;
            JSONArray jsonArray=new JSONArray();
            jsonArray.put("");
            jsonArray.put(msg);
            callJs("nativeWingDeleteAccountRet", jsonArray);
        }
    };
    //删除用户
    public void wingDeleteAccount()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAUserProxy.requestDeleteAccountUI(MainActivity.this, deleteAccountCallback);
            }
        });
    }

    //警告框
    public void nativeAlert(String s){
        // No native dialog is shown here; the text goes straight back to JS as a one-element
        // nativeAlert event.
        JSONArray jsonArray=new JSONArray();
        jsonArray.put(s);
        callJs("nativeAlert", jsonArray);
    }
    //激励视频广告
    public void showRewardedAd(final String eventName,final String eventParams){
        // This and the two UMP calls below are posted to the UI thread; their results are not sent
        // through callJs in this class.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wingSdkAd.showRewardedAd(eventName,eventParams);
            }
        });
    }

    public void nativeWingCheckUmpOptions(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wingSdkAd.checkUmpOptions();
            }
        });
    }

    public void nativeWingShowUmpOptions(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wingSdkAd.showUmpOptions();
            }
        });
    }

    public void callJs(String js, JSONArray obj) {
        // The single path to JS; when plugin is null because onCreate stopped at the GL check,
        // events are dropped without notice.
        if (this.plugin != null) {
            this.plugin.sendJsEvent(js, obj);
        }
    }

    public void nativeFileIsExists(String filepath)
    {
        // A path outside the base directory, or the base itself, is reported as absent; the reply
        // echoes the caller's relative path, not the resolved one, and is sent from the UI thread.
        String fullPath = resolveInBase(filepath);
        boolean isExist = fullPath != null && new File(fullPath).exists();
        final JSONArray jsonArray=new JSONArray();
        jsonArray.put(filepath);
        jsonArray.put(isExist);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callJs("nativeFileIsExsitsRet", jsonArray);
            }
        });
    }

    public boolean deleteDirectory(File path) {
        // Depth first: children are removed before their directory, because File.delete fails on a
        // non-empty directory. The first child that cannot be deleted stops the walk and returns
        // false, leaving the rest in place; a plain file is simply deleted.
        if(path.isDirectory())
        {
            String[] children = path.list();
            for(int i=0; i<children.length; i++)
            {
                boolean success = deleteDirectory(new File(path, children[i]));
                if(!success)
                {
                    return false;
                }
            }
        }
        return path.delete(); // 目录此时为空，可以删除
    }

    public void nativeSaveFile(String type,String filepath,String filecontent,String delfilepath)
    {
        // Deletion runs before the write and independently of it, so a valid delfilepath is
        // removed even when filepath resolves to null and nothing is saved. An empty or null
        // delfilepath skips deletion.
        if(!TextUtils.isEmpty(delfilepath))
        {
            delfilepath = resolveInBase(delfilepath);
            //删除
            if (delfilepath != null) {
                deleteDirectory(new File(delfilepath));
            }
        }

        String fullPath = resolveInBase(filepath);
        if (fullPath == null) {
            return;
        }
        // Only type "img" selects the image writer, which nativeSaveImage calls with its base64
        // argument; any other type writes filecontent as text. No answer is sent to JS.
        if(type.equals("img"))
        {
            FileUtils.saveImgFile(MainActivity.this,fullPath,filecontent);
        }
        else
        {
            FileUtils.saveTextFile(MainActivity.this,fullPath,filecontent);
        }
    }

    private String resolveInBase(String relPath) {
        if (relPath == null) {
            return null;
        }
        // Accepts relPath only if its canonical form lies strictly inside the canonical base. The
        // separator is added to the prefix so that a sibling such as /b/res2/f does not pass for
        // base /b/res; "" or "." resolves to the base itself and fails the length check, and
        // "../x" resolves to /b/x and fails the prefix check. On success the joined, non-canonical
        // path is returned; a null relPath, an outside path or an IOException gives null.
        String fullPath = PublicDef.server_base_path + "/" + relPath;
        try {
            String base = new File(PublicDef.server_base_path + "/").getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            String target = new File(fullPath).getCanonicalPath();
            if (target.startsWith(prefix) && target.length() > prefix.length()) {
                return fullPath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 绑定第三方账号
    public void bindingAccount(final String plf, String token) {
        // Success answers [plf, ""], echoing the platform the caller asked for; onLoginAccount and
        // onBindingAccount send nothing.
        WAUserProxy.bindingAccount(this, plf, token, new WABindCallback() {
            // 绑定成功
            @Override
            public void onSuccess(int code, String message, WABindResult result) {
                JSONArray jsonArray=new JSONArray();
                jsonArray.put(plf);
                jsonArray.put("");
                callJs("nativeBindingAccountRet", jsonArray);
            }
            // A failed or cancelled binding answers ["", message] or ["", ""], as login does.
            @Override
            public void onError(int code, String message, WABindResult result, Throwable e) {
                JSONArray jsonArray=new JSONArray();
                jsonArray.put("");
                jsonArray.put("code:"+code+"\nmessage:"+message);
                callJs("nativeBindingAccountRet", jsonArray);
            }
            @Override
            public void onLoginAccount(String userPlatform) {
            }
            @Override
            public void onBindingAccount(String userPlatform, String token) {
            }
            @Override
            public void onCancel() {
                JSONArray jsonArray=new JSONArray();
                jsonArray.put("");
                jsonArray.put("");
                callJs("nativeBindingAccountRet", jsonArray);
            }
        });
    }

    private void showErrTipsDialog(final String title,final String content,final String noTxt,final String yesTxt,final ErrorTipsDialogCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and shows at most one such dialog: it returns while one is
                // already open or while the activity is finishing.
                if (MainActivity.this._errTipsDialog != null || isFinishing()) {
                    return;
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                MainActivity.this._errTipsDialog = dialog.create();
                // show() comes before setContentView because AlertDialog installs its own layout
                // when it is first shown, which would replace a layout set earlier.
                MainActivity.this._errTipsDialog.show();
                MainActivity.this._errTipsDialog.setContentView(R.layout.alert_dialog);
                TextView textView = (TextView) MainActivity.this._errTipsDialog.findViewById(R.id.textView);
                textView.setText(title);

                TextView textTip = (TextView) MainActivity.this._errTipsDialog.findViewById(R.id.textTip);
                // The content is parsed as HTML, so tags in it format the tip text.
                Spanned cs = Html.fromHtml(content);
                SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
                textTip.setText(ssb);

                Button noButton =(Button) MainActivity.this._errTipsDialog.findViewById(R.id.btNo);
                noButton.setText(noTxt);
                // The no button closes the dialog and finishes the activity; the yes button below
                // only closes it and runs the callback when one was given.
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this._errTipsDialog.dismiss();
                        MainActivity.this._errTipsDialog = null;
                        MainActivity.this.finish();
                    }
                });

                Button yesButton =(Button) MainActivity.this._errTipsDialog.findViewById(R.id.btYes) ;
                yesButton.setText(yesTxt);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this._errTipsDialog.dismiss();
                        MainActivity.this._errTipsDialog = null;
                        if(callback != null){
                            callback.okCallback();
                        }
                    }
                });

                // Not cancelable, so only the two buttons close it, and each one clears
                // _errTipsDialog so that a later call can show a new dialog.
                MainActivity.this._errTipsDialog.setCancelable(false);
            }
        });
    }

    private interface ErrorTipsDialogCallback{
        /**
         * Invoked only from the yes button, after the dialog has been dismissed and the field
         * cleared.
         */
        public abstract void okCallback();
    }

    /**
     * Non-null while an error tips dialog is open; showErrTipsDialog uses it to refuse a second
     * dialog.
     */
    private AlertDialog _errTipsDialog = null;
}
