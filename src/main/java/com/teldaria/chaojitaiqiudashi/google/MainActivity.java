/*
 * Hosts a Cordova web game in one activity and bridges it to native services on the device.
 * onCreate sets up the window, battery and rotation tracking and the SDK helper objects, loads the
 * game URL, and keeps the web view hidden until the page reports that its base resources are
 * loaded. The page calls the public methods for login, account deletion, ads, location, clipboard
 * and files in the preload folder. Each result goes back to the page through callJs, which runs a
 * NativeCordovaUtils function on the UI thread with one JSON array argument. The isEnterGame flag
 * is set when the page calls loadEgretComplete. It decides whether screen-offset and applink
 * changes are pushed at once or held for that handshake.
 */
package com.teldaria.chaojitaiqiudashi.google;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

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
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity implements GameScreen
{
    /**
     * False until the page calls loadEgretComplete, and reset to false when an update intent
     * reloads the page. While false, handleApplink and setScreenOffset only store their values and
     * the handshake delivers them later.
     */
    private Boolean isEnterGame = false;
    /**
     * The helpers below are built in onCreate, each given this activity, so their getters return
     * null if called before onCreate.
     */
    private WingEventSend wingEvent = null;
    private WingPrivacy wingPrivacy = null;
    private WingUserCenter wingUserCenter = null;
    private WingAccountManager wingAccountManager = null;
    private WingAiHelp wingAiHelp = null;
    private WingSdkAd wingSdkAd = null;

    private WingPay wingPay;

    /**
     * Query string from the data URI of the latest intent, or "" when the intent has no data.
     * Uri.getQuery gives null for a URI with no query part, and that null is passed along as well.
     */
    private String _applinkParams = "";
    public WingPay getWingPay() {
        return wingPay;
    }

    /**
     * -1 until the display is first seen at Surface.ROTATION_90 or ROTATION_270, then the last of
     * those two seen.
     */
    private int               screenAngle       = -1;
    /**
     * Left and right insets sent to the page, taken from PublicDef and swapped when the device is
     * turned to the other landscape side.
     */
    private float             viewOffsetLeft    = 0;
    private float             viewOffsetRight   = 0;
    private OrientationEventListener mOrientationListener;
    /**
     * Starts at 100, is replaced by the capacity read in registerBatteryChange, then by the level
     * extra of each battery broadcast.
     */
    public int               battery = 100;
    /**
     * Registered in registerBatteryChange and unregistered in onDestroy.
     */
    private BroadcastReceiver batteryReceiver = null;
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
     * The order of steps matters here. Battery and rotation are set up before loadUrl, so offsets
     * already exist when the page handshakes. The helpers exist before the page can call into
     * them. The web view is hidden until loadBaseResComplete shows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // A launch carrying cdvStartInBackground=true still builds everything below but sends the
        // task behind other apps.
        if(bundle != null && bundle.getBoolean("cdvStartInBackground", false))
        {
            moveTaskToBack(true);
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Lets the content draw into the display cutout; the offsets computed later tell the page
        // how far to keep clear of it.
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        // Shows the dialog built by topWindow, which is dismissed again at the end of this method.
        topWindow();
        createFacebookLogin();
        registerBatteryChange();
        checkScreenRotation();
        handleApplink(getIntent());
        wingPay = new WingPay(this);
        wingEvent = new WingEventSend(this);
        wingPrivacy = new WingPrivacy(this);
        wingUserCenter = new WingUserCenter(this);
        wingAccountManager = new WingAccountManager(this);
        wingAiHelp = new WingAiHelp(this);
        wingSdkAd = new WingSdkAd(this);
        loadUrl(PublicDef.GAME_URL);
        AndroidBug5497Workaround.assistActivity(this);
        appView.getView().setVisibility(View.INVISIBLE);
        // topWindow always leaves topDialog set, so this closes the dialog it showed.
        if (topDialog != null) {
            topDialog.dismiss();
        }
    }

    /**
     * For example, an intent whose data URI ends in "?a=1&b=2" stores "a=1&b=2". Once the game has
     * handshaken, the new value is also sent to the page at once. Before that, loadEgretComplete
     * sends whatever was stored last.
     */
    private void handleApplink(Intent intent){
       Uri uri = intent.getData();
       if( uri != null ){
           _applinkParams = uri.getQuery();
       } else {
           _applinkParams = "";
       }
       if( isEnterGame ){
           JSONArray paramsJSONArray = new JSONArray();
           paramsJSONArray.put( _applinkParams );
           callJs("NativeCordovaUtils.NativeSetApplinkParams", paramsJSONArray);
       }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent replaces the stored intent so later getIntent calls see this one and not the
        // launch intent.
        super.onNewIntent(intent);
        this.setIntent(intent);
        handleApplink(intent);
        // An intent flagged isHasUpdate reloads the game. isEnterGame is cleared so offsets and
        // applinks wait for the new handshake, and the view is hidden again until
        // loadBaseResComplete.
        if( intent.getBooleanExtra("isHasUpdate",false) ){
            isEnterGame = false;
            loadUrl(PublicDef.GAME_URL);
            appView.getView().setVisibility(View.INVISIBLE);
        }
    }
    /**
     * The starting rotation is read once. A landscape rotation goes through setScreenAngle; 0 or
     * 180 leaves screenAngle at -1, so setScreenOffset picks the PublicDef defaults. After that
     * the sensor listener keeps the angle current.
     */
    private void checkScreenRotation()
    {
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        if(rotation == Surface.ROTATION_90)
        {
            this.setScreenAngle(rotation);
        }
        else if(rotation == Surface.ROTATION_270)
        {
            this.setScreenAngle(rotation);
        }
        else
        {
            this.setScreenOffset();
        }
        // The sensor fires often, but only ROTATION_90 and ROTATION_270 are acted on. Portrait
        // readings are ignored, so the last landscape angle and its offsets stay in force.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int nowRotate = MainActivity.this.getWindowManager().getDefaultDisplay().getRotation();
                if (nowRotate == Surface.ROTATION_90) {
                    MainActivity.this.setScreenAngle(nowRotate);
                }
                else if(nowRotate == Surface.ROTATION_270)
                {
                    MainActivity.this.setScreenAngle(nowRotate);
                }
            }
        };

        // Without an orientation sensor the listener stays off and only the rotation read at start
        // counts.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * The early return stops the offsets from being recomputed and re-sent to the page on every
     * sensor callback while the display stays on the same side.
     */
    private void setScreenAngle(int angle)
    {
        if(this.screenAngle == angle)
        {
            return;
        }

        this.screenAngle = angle;
        this.setScreenOffset();
    }

    /**
     * For example, if PublicDef.screenRotation is ROTATION_90 and the display turns to
     * ROTATION_270, viewOffsetLeft takes PublicDef.viewOffsetRight and the other way round. At -1
     * or at the configured rotation the defaults are used as given.
     */
    private void setScreenOffset()
    {
        if(this.screenAngle == -1 || this.screenAngle == PublicDef.screenRotation)
        {
            this.viewOffsetLeft = PublicDef.viewOffsetLeft;
            this.viewOffsetRight = PublicDef.viewOffsetRight;
        }
        else
        {
            this.viewOffsetLeft = PublicDef.viewOffsetRight;
            this.viewOffsetRight = PublicDef.viewOffsetLeft;
        }
        Log.i("NotchScreen","viewOffsetLeft " + this.viewOffsetLeft + " viewOffsetRight " + this.viewOffsetRight);

        if( isEnterGame ){
            JSONArray paramsJSONArray = new JSONArray();
            // JSONArray.put of a float throws JSONException when the value is NaN or infinite;
            // such offsets are logged and not sent.
            try {
                paramsJSONArray.put(this.viewOffsetLeft);
                paramsJSONArray.put(this.viewOffsetRight);
                callJs("NativeCordovaUtils.NativeSetScreenOffset", paramsJSONArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the sensor listener and unregisters the receiver that onCreate started, before the
        // Cordova teardown runs.
        mOrientationListener.disable();
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current state
     * soon after registering. The capacity property gives a percentage to use until then.
     */
    private void registerBatteryChange(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, filter);
        BatteryManager bm = (BatteryManager)getSystemService(BATTERY_SERVICE);
        battery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
    /**
     * A non-static inner class, so it can write the activity's battery field directly.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Broadcasts with no extras leave battery unchanged.
            if (bundle == null) {
                return;
            }
            boolean present = intent.getBooleanExtra("present", false);
            String batteryTechnology = intent.getStringExtra("technology");
            int batteryPlugged = intent.getIntExtra("plugged", -1);
            int batteryScale = intent.getIntExtra("scale", -1);
            int batteryHealth = intent.getIntExtra("health", 0);
            int batteryStatus = intent.getIntExtra("status", 0);
            int batteryLevel = intent.getIntExtra("level", -1);
            // Overwrites the earlier value with the level extra as delivered, or -1 when the extra
            // is missing.
            battery = batteryLevel;
        }
    }
    /**
     * Built once by topWindow and reused on later calls.
     */
    private  AlertDialog topDialog = null;

    /**
     * Builds the dialog only on the first call; each call shows the same instance again.
     */
    private void topWindow() {
        Builder builder = new AlertDialog.Builder(this);
        if (topDialog == null) {
            topDialog = builder
                    .setTitle("")
                    .setMessage("")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    }).create();
        }
        topDialog.show();
    }

    private void createFacebookLogin() {
    }

    /**
     * The WA SDK gets the result first; when it reports the result as handled, Cordova and its
     * plugins never see it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (WACommonProxy.onActivityResult(requestCode, resultCode, intent)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Called by the page once it has loaded. isEnterGame is set first so that any later offset or
     * applink change goes straight to the page. Four calls are then queued on the UI thread in
     * this order: the setup values, the current offsets, the stored applink params, and an
     * auto-login flag of true.
     */
    public void loadEgretComplete() throws JSONException {
        isEnterGame = true;
        // The page reads this array by position, so the order and count of its fifteen entries
        // must not change.
        JSONArray paramsJSONArray = new JSONArray();
        paramsJSONArray.put("wing_ghg");
        paramsJSONArray.put(PublicDef.getDeviceId());
        paramsJSONArray.put(PublicDef.getSysLG());
        paramsJSONArray.put(false);
        paramsJSONArray.put(PublicDef.country);
        paramsJSONArray.put(false);
        paramsJSONArray.put(getPackageName());// 安卓包名
        paramsJSONArray.put("");
        paramsJSONArray.put("wing_ghg");
        paramsJSONArray.put(false);
        paramsJSONArray.put("wing_ghg");
        paramsJSONArray.put(false);
        paramsJSONArray.put("");
        paramsJSONArray.put(false);
        paramsJSONArray.put(PublicDef.isSupportRemoteDown);
        callJs("NativeCordovaUtils.loadEgretCompleteRet", paramsJSONArray);
        // Sends the offsets computed before the handshake, which setScreenOffset held back while
        // isEnterGame was false.
        JSONArray offsetArgs = new JSONArray();
        offsetArgs.put(this.viewOffsetLeft);
        offsetArgs.put(this.viewOffsetRight);
        callJs("NativeCordovaUtils.NativeSetScreenOffset", offsetArgs);
        JSONArray applinkArgs = new JSONArray();
        applinkArgs.put(_applinkParams);
        callJs("NativeCordovaUtils.NativeSetApplinkParams", applinkArgs);
        JSONArray autoLoginArgs = new JSONArray();
        autoLoginArgs.put(true);
        callJs("NativeCordovaUtils.NativeIsAutoLogin", autoLoginArgs);
    }

    /**
     * May be called from any thread; visibility changes are posted to the UI thread because views
     * may only change there.
     */
    public void loadBaseResComplete() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appView.getView().setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Builds a GET URL with string concatenation and fires it through TxtDownLoadUtil. For
     * example, step "open", uid "42" and sid "7" give
     * "...?action=advert_log&sid=7&appID=...&uid=42&...&step=open&...". Nothing is reported back
     * to the page.
     */
    public void pushData(String step, String uid, String sid) {
        String url = PublicDef.PUSH_DATA_URL + "?action=advert_log";
        url += "&sid=" + sid;
        url += "&appID=" + PublicDef.PUSH_DATA_APPID;
        // Epoch time in milliseconds at the moment the URL is built.
        url += "&logtime=" + new Date().getTime();
        url += "&uid=" + uid;
        url += "&channel=wing_ghg";
        url += "&source=android";
        url += "&runtimeType=android";
        url += "&device=" + PublicDef.getDeviceId();
        url += "&step=" + step;
        url += "&model=";
        url += "&pkgname=" + getPackageName();
        url += "&projectid=";
        url += "&ad_channel=wing_ghg";

        // The reply is parsed as JSON and logged on the UI thread. A reply that is not JSON only
        // prints a stack trace. Progress and failure callbacks post empty work.
        TxtDownLoadUtil.get().download(url, new TxtDownLoadUtil.OnTxtDownloadListener() {
            @Override
            public void onDownloadSuccess(final String textContent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonData = new JSONObject(textContent);
                            Log.e("mainActivity", textContent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onDownloading(final float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    /**
     * Both helpers are created on the first nativeSetLocation call and reused afterwards.
     */
    private PermissionsCheck permissionsCheck = null;
    private GetLocalInfo getLocalInfo = null;
    /**
     * The first call wires PermissionsCheck to a callback that looks up the address once the
     * permissions are granted. Each call then runs CheckPermissions. The callback reads four
     * entries from args and sends them to nativeSetLocationRet, so GetLocalInfo must hand back at
     * least four strings.
     */
    public void nativeSetLocation(){
        if( getLocalInfo == null ){
            getLocalInfo = new GetLocalInfo(this);
        }
        if( permissionsCheck == null ) {
            permissionsCheck = new PermissionsCheck(this, new PermissionsCheck.OnPermissionOkCallback() {
                @Override
                public void onComplete() {
                    getLocalInfo.getAddress(new GetLocalInfo.onGetLocalInfo() {
                        @Override
                        public void callback(String[] args) {
                            JSONArray paramsJSONArray = new JSONArray();
                            paramsJSONArray.put(args[0]);
                            paramsJSONArray.put(args[1]);
                            paramsJSONArray.put(args[2]);
                            paramsJSONArray.put(args[3]);
                            callJs("NativeCordovaUtils.nativeSetLocationRet", paramsJSONArray);
                        }
                    });
                }
            });
            // Asks for both fine and coarse location, with the remaining two options passed as
            // given.
            permissionsCheck.setPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            }, true, null);
        }
        // Runs on every call, not just the first, so each page request starts a new check.
        permissionsCheck.CheckPermissions();
    }
    public void jsExitGameDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public void getDeviceIdAndSet() {
        callJsSetDeviceId(PublicDef.getDeviceId());
    }
    /**
     * Starts LaunchActivity on top; this activity is not finished here.
     */
    public void nativeReopenGame() {
        Intent newIntent = new Intent(this, LaunchActivity.class);
        startActivity(newIntent);
    }

    /**
     * Replaces whatever is on the clipboard with copyStr as plain text under the label "Label".
     */
    public void setPrimaryClip(String copyStr) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //创建ClipData对象
        ClipData clip = ClipData.newPlainText("Label", copyStr);
        //添加ClipData对象到剪切板中
        clipboard.setPrimaryClip(clip);
    }

    /**
     * The write runs on a new thread so the UI thread is not blocked. The first argument is not
     * read. Because of &&, a name that resolves outside the preload folder is never written and
     * reports false. The result is passed back on the UI thread as [true] or [false].
     */
    public void nativeSaveImage(String unused, String fileName, String dataSource) {
        // 开启线程保存图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                String savePath = PublicDef.getLocalPreloadGamePath();
                final boolean isOk = isInsideBase(savePath, fileName)
                        && FileUtils.saveImgFile(MainActivity.this, savePath + fileName, dataSource);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray paramsJSONArray = new JSONArray();
                        paramsJSONArray.put(isOk);
                        callJs("NativeCordovaUtils.nativeSaveImageRet", paramsJSONArray);
                    }
                });
            }
        }).start();
    }

    /**
     * The page receives the id as the single element of the array.
     */
    public void callJsSetDeviceId(String deviceId) {
        JSONArray paramsJSONArray = new JSONArray();
        paramsJSONArray.put(deviceId);
        callJs("NativeCordovaUtils.nativeGetDeviceIdRet", paramsJSONArray);
    }

    /**
     * PermissionsCheck needs the grant results to reach its onComplete callback. It is null until
     * the first nativeSetLocation, and then the results go only to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if( permissionsCheck != null ) {
            permissionsCheck.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The SDK login UI must start on the UI thread; its outcome arrives in mLoginCallback.
     */
    public void wingLogin() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAUserProxy.loginUI(MainActivity.this, true, mLoginCallback);
            }
        });
    }

    public void enterGame(String isCreate, String roleId){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void wingLogout(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAUserProxy.logout();
            }
        });
    }

    /**
     * The SDK's own confirmation UI is shown; its outcome arrives in deleteAccountCallback.
     */
    public void wingDeleteAccount() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAUserProxy.requestDeleteAccountUI(MainActivity.this, deleteAccountCallback);
            }
        });
    }

    /**
     * Each outcome replies to nativeWingDeleteAccountRet with [status, message]. Success sends
     * ["ok",""] after logging out of the SDK. Cancel sends ["",""]. Error sends ["", text].
     */
    private WACallback<WAResult> deleteAccountCallback = new WACallback<WAResult>() {
        @Override
        public void onSuccess(int code, String message, WAResult result)
        {
            Log.d("", "申请账号删除成功!\nCP需要退出sdk，然后再退出游戏到登录页");
            WAUserProxy.logout();
            JSONArray paramsJSONArray = new JSONArray();
            paramsJSONArray.put("ok");
            paramsJSONArray.put("");
            callJs("NativeCordovaUtils.nativeWingDeleteAccountRet", paramsJSONArray);
        }

        @Override
        public void onCancel() {
            JSONArray paramsJSONArray = new JSONArray();
            paramsJSONArray.put("");
            paramsJSONArray.put("");
            callJs("NativeCordovaUtils.nativeWingDeleteAccountRet", paramsJSONArray);
        }

        @Override
        public void onError(int code, String message, WAResult result, Throwable throwable)
        {
            // For example, code 3 with message "fail" gives "code:3\nmessage:fail".
            String msg = "code:" + code + "\nmessage:" + message;

            JSONArray paramsJSONArray = new JSONArray();
            paramsJSONArray.put("");
            paramsJSONArray.put(msg);
            callJs("NativeCordovaUtils.nativeWingDeleteAccountRet", paramsJSONArray);
        }
    };

    /**
     * Success sends [token, uid, text] to nativeWingLoginRet, with empty token and uid when the
     * SDK gives a null result. Cancel sends two empty strings. Error sends ["", text], so the
     * second slot holds the uid on success but the error text on error. An empty first slot marks
     * every non-success reply.
     */
    private WACallback<WALoginResult> mLoginCallback = new WACallback<WALoginResult>() {
        @Override
        public void onSuccess(int code, String message, WALoginResult result) {
            String text = "code:" + code + "\nmessage:" + message;

            String msg, uid, token;

            if (result == null) {
                uid = "";
                token = "";
                msg = "Login failed->" + text;
            } else {
                uid = result.getUserId();
                token = result.getToken();
                msg = "Login success->" + text + "\nplatform:" + result.getPlatform()
                        + "\nuserId:" + result.getUserId()
                        + "\ntoken:" + result.getToken()
                        + "\nplatformUserId:" + result.getPlatformUserId()
                        + "\nplatformToken:" + result.getPlatformToken()
                        + "\nisBindMobile: " + result.isBindMobile()
                        + "\nisBindAccount: " + result.getIsBindAccount()
                        + "\nisGuestAccount: " + result.getIsGuestAccount()
                        + "\nisFistLogin: " + result.isFirstLogin()
                ;
            }
            Log.i(TAG, "登录userId:" + uid);
            JSONArray paramsJSONArray = new JSONArray();
            // The order token, uid, text is what the page reads by position.
            paramsJSONArray.put(token);
            paramsJSONArray.put(uid);
            paramsJSONArray.put(text);
            callJs("NativeCordovaUtils.nativeWingLoginRet", paramsJSONArray);
        }

        @Override
        public void onCancel() {
            JSONArray paramsJSONArray = new JSONArray();
            paramsJSONArray.put("");
            paramsJSONArray.put("");
            callJs("NativeCordovaUtils.nativeWingLoginRet", paramsJSONArray);
        }

        @Override
        public void onError(int code, String message, WALoginResult result, Throwable throwable) {
            String msg = "code:" + code + "\nmessage:" + message;

            JSONArray paramsJSONArray = new JSONArray();
            paramsJSONArray.put("");
            paramsJSONArray.put(msg);
            callJs("NativeCordovaUtils.nativeWingLoginRet", paramsJSONArray);
        }
    };

    /**
     * Forwards a message to the page's alert function; the page decides how to show it.
     */
    public void nativeAlert(String str) {
        JSONArray paramsJSONArray = new JSONArray();
        paramsJSONArray.put(str);
        callJs("NativeCordovaUtils.nativeAlert", paramsJSONArray);
    }

    /**
     * wingSdkAd is set in onCreate, so these ad calls need onCreate to have run. Each is posted to
     * the UI thread, which the ad views require.
     */
    public void showRewardedAd(String eventName, String eventParams){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wingSdkAd.showRewardedAd(eventName,eventParams);
            }
        });
    }

    /**
     * Checks the consent options through wingSdkAd on the UI thread.
     */
    public void nativeWingCheckUmpOptions() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wingSdkAd.checkUmpOptions();
            }
        });
    }

    /**
     * Shows the consent options through wingSdkAd on the UI thread.
     */
    public void nativeWingShowUmpOptions() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wingSdkAd.showUmpOptions();
            }
        });
    }

    /**
     * The parameters reach JS as a single array argument. For example, method "f" with ["ok",""]
     * loads "javascript:NativeCordovaUtils.f(["ok",""])"; a method with a "." is used as it is.
     * The call is posted to the UI thread because the WebView may only be touched there. It is
     * therefore safe to call from SDK or worker callbacks.
     */
    public void callJs(final String method, final JSONArray paramsJSONArray)
    {
        // Reads appView when callJs is called, so the posted runnable uses the web view that
        // existed at that moment.
        final CordovaWebView appViewTemp = this.appView;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The web view percent-decodes a javascript: URL before running it, so each "%" of
                // the values is sent as "%25" and the page gets them as they were.
                appViewTemp.loadUrl("javascript:" + (method.contains(".") ? "" : "NativeCordovaUtils.") + method + "(" + String.valueOf(paramsJSONArray).replace("%", "%25") + ")");
            }
        });
    }
    /**
     * Run only when the Yes button closes the error dialog.
     */
    private interface ErrorTipsDialogCallback{
        public void okCallback();
    }
    /**
     * Non-null while an error dialog is open; it blocks a second one, and each button sets it back
     * to null.
     */
    private AlertDialog _errTipsDialog;
    /**
     * Runs on the UI thread and does nothing while a dialog is already open or the activity is
     * finishing. show() comes before setContentView so the custom layout replaces the content the
     * dialog installs when shown. The message is parsed as HTML. No closes the dialog and finishes
     * the activity; Yes closes it and runs the callback.
     */
    private void showErrTipsDialog( final String errTitle, final String errMessage, final String btnNo, final String btnYes, final ErrorTipsDialogCallback callback ){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( _errTipsDialog == null && !isFinishing() ) {
                    Builder builder = new Builder(MainActivity.this);
                    _errTipsDialog = builder.create();
                    _errTipsDialog.show();
                    _errTipsDialog.setContentView( R.layout.alert_dialog );
                    TextView title = (TextView) _errTipsDialog.findViewById( R.id.textView );
                    title.setText( errTitle );
                    TextView tip = (TextView) _errTipsDialog.findViewById( R.id.textTip );
                    Spanned spanned = Html.fromHtml( errMessage );
                    tip.setText( new SpannableStringBuilder( spanned ) );
                    Button btNo = (Button) _errTipsDialog.findViewById( R.id.btNo );
                    btNo.setText( btnNo );
                    btNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _errTipsDialog.dismiss();
                            _errTipsDialog = null;
                            MainActivity.this.finish();
                        }
                    });
                    Button btYes = (Button) _errTipsDialog.findViewById( R.id.btYes );
                    btYes.setText( btnYes );
                    btYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _errTipsDialog.dismiss();
                            _errTipsDialog = null;
                            if( callback != null ) {
                                callback.okCallback();
                            }
                        }
                    });
                    // Back and outside taps cannot close it, so only the two buttons clear
                    // _errTipsDialog.
                    _errTipsDialog.setCancelable(false);
                }
            }
        });
    }
    /**
     * Replies [fileName, exists]. For example, "img/a.png" gives ["img/a.png", true] when the file
     * is present in the preload folder. A name that resolves outside the folder gives false
     * without touching the disk.
     */
    public void nativeFileIsExists(String fileName){
        File localFile = new File(PublicDef.getLocalPreloadGamePath() + fileName);
        boolean isExists = isInsideBase(PublicDef.getLocalPreloadGamePath(), fileName) && localFile.exists();
        JSONArray array = new JSONArray();
        array.put(fileName);
        array.put(isExists);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callJs("NativeCordovaUtils.nativeFileIsExsitsRet",array);
            }
        });
    }
    /**
     * Deletes depth first: every child is removed before its folder, since a folder must be empty
     * to delete. The first failed child stops the walk and returns false, and the remaining
     * entries stay. For a plain file this is just delete(), which is false when nothing is there.
     */
    public boolean deleteDirectory(File file) {
        if (file.isDirectory()) {
            String[] files = file.list();
            for (int i = 0; i < files.length; i++) {
                boolean isSuccess = deleteDirectory(new File(file, files[i]));
                if (!isSuccess) {
                    return false;
                }
            }
        }
        return file.delete();
    }
    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The added separator
     * keeps "/p/gameX" from passing as inside "/p/game". For example, base "/p/" with "../etc/x"
     * resolves to "/etc/x" and gives false. An empty name resolves to the base itself, which lacks
     * the trailing separator and also gives false. Any IOException counts as outside.
     */
    private static boolean isInsideBase(String base, String name) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(base + name).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void nativeSaveFile(String type, String name, String content, String deleteName) {
        // The old entry named by deleteName, a file or a whole folder, is removed before the new
        // file is checked or written. An empty name skips this step. A failed delete does not stop
        // the save.
        if( !TextUtils.isEmpty(deleteName) && isInsideBase(PublicDef.getLocalPreloadGamePath(), deleteName) ){
            String localfilepath = PublicDef.getLocalPreloadGamePath();
            localfilepath += deleteName;
            File localFile = new File(localfilepath);
            deleteDirectory(localFile);
        }

        // A name that resolves outside the preload folder ends the call silently: nothing is
        // written and the page gets no reply.
        if (!isInsideBase(PublicDef.getLocalPreloadGamePath(), name)) {
            return;
        }

        // Only the exact type "img" uses the image writer; any other type writes content as text.
        if (type.equals("img")) {
            FileUtils.saveImgFile(this, PublicDef.getLocalPreloadGamePath() + name, content);
        } else {
            FileUtils.saveTextFile(this, PublicDef.getLocalPreloadGamePath() + name, content);
        }
    }
}
