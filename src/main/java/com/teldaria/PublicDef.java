/*
 * Holds app-wide configuration and mutable state as static fields. That state covers the release
 * channel and debug flags, resource-server URLs, local storage paths, the detected language and
 * country, and the installed game version. init should run before the path getters are used,
 * because it creates the preload folder, fills the path fields and GAME_URL, and reads the game
 * version bundled in assets. It then compares that bundled version with the one saved in shared
 * preferences to decide isNeedLoadAssetGame. Versions are yyyyMMddHHmmss strings turned into times
 * by getVerTime, and the update checks reuse that conversion against entries from the remote
 * update list.
 */
package com.teldaria;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicDef {
    //发布渠道id
    public static final String QU_DAO_ID="wing_google";

    //登录方式，默认是空
    public static String loginType="";

    public static final String AD_CHANNEL = QU_DAO_ID;
    public static final boolean egretIsDebug = false;
    // 是否是调试模式
    public static final boolean debuggable = false;
    // 是否检查自动登陆
    public static final boolean isAutoLogin = true;

    public static final String PRELOAD_DIR_NAME = "swgn8ballnew";

    // 线上资源管理地址
    private static final String RES_HOST = "https://assets.example/android3/";

    public static String getResHost() {
        // The JVM system property "ball8.res_host" overrides the built-in host. The update config
        // and zip URLs are made by appending a path to this value, so an override must end with a
        // slash.
        return System.getProperty("ball8.res_host", RES_HOST);
    }

    // 游戏地址
    public static String GAME_URL = "file:///android_asset/public/index.html";

    public static String LG_CN = "cn";
    public static String LG_PT = "pt";
    // 系统语言
    private static String sysLg = LG_PT;

    //中间的字体路径
    public static String fontPath="";
    /**
     * These two are set only by init, and only when assets hold no version.json and a zip is found
     * under game/zip. assetGameVer keeps the bundled version found either way.
     */
    public static Boolean isZipFileSrcAsset=false;
    public static String srcZipFilePath="";
    public static String assetGameVer="";

    public static String getUpdateConfigUrl(){
        return getResHost()+"game_update.json";
    }

    public static String getUpdateZipDir(){
        return getResHost()+"zips/";
    }

    public static float viewOffsetLeft=0;

    public static  float viewOffsetRight=0;

    public static int screenRotation=Surface.ROTATION_90;

    /**
     * Both paths stay empty until init runs. Both end with a slash, so callers append file names
     * directly.
     */
    private static String localPreloadGamePath="";

    private static String localDownloadDir="";

    public static String getLocalPreloadGamePath(){
        return localPreloadGamePath;
    }

    public static String getLocalDownloadDir(){
        return localDownloadDir;
    }

    /**
     * After init this is true only when the bundled version is strictly newer than the saved one.
     */
    private static Boolean isNeedLoadAssetGame=false;

    public static Boolean getIsNeedLoadAssetGame(){
        return isNeedLoadAssetGame;
    }

    public static String getSysLG() {
        return sysLg;
    }

    public static boolean isZh() {
        // Compares against LG_CN, but init itself only ever assigns LG_PT or "es".
        return sysLg.equals(LG_CN);
    }

    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the debuggable bit of the manifest flags; any exception while reading them
            // yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * A JVM system property can override this endpoint, as with the resource host.
     */
    public static String PUSH_DATA_URL = System.getProperty("ball8.push_data_url", "http://203.0.113.10:10080/webmanager/gamedata.php");
    public static String PUSH_DATA_APPID = "100001";

    public static String country = "";

    public static void init(Context context) {
        // 创建外部游戏文件夹导入的文件夹
        File file = new File(context.getFilesDir(), PRELOAD_DIR_NAME);
        // mkdir creates only the last folder, which is enough because getFilesDir creates the app
        // files directory itself.
        if (!file.exists()) {
            file.mkdir();
        }

        // 获取系统语言
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Resets to Portuguese before matching, so any language other than Portuguese or Spanish
        // (Chinese included) ends up as "pt".
        sysLg = LG_PT;

        // Comparing with a Locale's own getLanguage keeps both sides in the same normalized code
        // form.
        if (language.equals(new Locale("pt").getLanguage())) {
            sysLg = LG_PT;
        } else if (language.equals(new Locale("es").getLanguage())) {
            sysLg = "es";
        }

        // The country is lower-cased, so "BR" becomes "br"; a locale with no country gives "".
        country = locale.getCountry().toLowerCase();

        localDownloadDir = context.getFilesDir().getAbsolutePath() + "/";
        localPreloadGamePath = file.getAbsolutePath() + "/";
        GAME_URL = "file://" + localPreloadGamePath + "index.html";
        // The game subfolder of the preload directory serves as the base path.
        server_base_path = file.getAbsolutePath() + "/game";
        fontPath="file://"+localPreloadGamePath+"resource/sourcehansanssc_bold.otf";

        Log.e("localDownloadDir ", localDownloadDir);
        Log.e("localPreloadGamePath ", localPreloadGamePath);
        Log.e("GAME_URL ", GAME_URL);

        String assetVer="";
        JSONObject ver = null;
        try {
            // The bundled version is first taken from the "gamever" key of this JSON. A missing
            // key leaves assetVer empty.
            InputStream iStream = context.getAssets().open("game/resource/version.json");
            ver = FileUtils.readJson(iStream);
            if(ver!=null) {
                // 找一份本地的json
                try {
                    assetVer=ver.getString("gamever");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (IOException e) {
            // An IOException here means assets have no version.json, so the version falls back to
            // the name of the first zip in game/zip.
            try {
                String assetZipName=null;
                String[] fileName = context.getResources().getAssets().list("game/zip");
                for (String s : fileName) {
                    if (s.indexOf(".zip") > -1) {
                        assetZipName =s;
                        break;
                    }
                }
                if(assetZipName!=null){
                    // The version is the text between the first underscore and the last dot. For
                    // "pkg_x_y.zip" that gives "x_y". This differs from
                    // checkIsNeedUpdateByFileName, which starts after the last underscore.
                    assetVer=assetZipName.substring(assetZipName.indexOf("_")+1,assetZipName.lastIndexOf("."));
                    isZipFileSrcAsset=true;
                    srcZipFilePath="game/zip/"+assetZipName;
                }
            } catch (IOException ignored) { }
        }
        assetGameVer=assetVer;
        // The installed version saved by updateGameVer; it is empty until a version has been
        // saved.
        gameVer = FileUtils.getShareData(context, "chaojitaiqiudashiverdata", "gamever");

        /*
          assets中的版本比本地版本新时，需要加载assets中的游戏
         */
        isNeedLoadAssetGame=true;

        long gameVerTime=getVerTime(gameVer);
        long assetVerTime=getVerTime(assetVer);
        // getVerTime turns empty or unparseable versions into 0. With nothing saved, any parseable
        // bundled version triggers loading, while equal versions do not.
        if(gameVerTime>=assetVerTime){
            isNeedLoadAssetGame=false;
        }
    }

    /*
      判断一个assets路径是否是目录
     */
    private static boolean isDir(String path,Context context) {
        String fileNames[];
        try {
            fileNames = context.getAssets().list(path);
            if (fileNames.length > 0)
                return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String gameVer = "";

    public static String getGameVer() {
        return gameVer;
    }

    public static String server_base_path = "";

    public static boolean isHotUpdate = true;

    public static boolean isSupportRemoteDown = false;

    /*
      更新游戏version
     */
    public static void updateGameVer(String gamever,Context context) {
        PublicDef.gameVer = gamever;
        FileUtils.saveShareData(context, "chaojitaiqiudashiverdata", "gamever", gamever);
    }

    /**
     * Versions are parsed as times in the default time zone, so a later yyyyMMddHHmmss string
     * always maps to a larger value.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public static long getVerTime(String ver) {
        // Both empty input and a ParseException end in 0L, which sorts below every real version.
        if (ver!=""&&ver!=null) {
            try {
                Date date = sDateFormat.parse(ver);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public static boolean checkIsNeedUpdateByFileName(String fileName){
        // Takes the text after the last underscore up to the last dot, so "pkg_a_b.zip" gives "b".
        // A name with no dot makes substring throw.
        String ver=fileName.substring(fileName.lastIndexOf("_")+1,fileName.lastIndexOf("."));
        return checkIsNeedUpdate(ver);
    }
    /*
    判断更新包是否需要下载更新
     */
    public static boolean checkIsNeedUpdate(String ver){
        long gameVerTime=getVerTime(getGameVer());
        long updateVerTime=getVerTime(ver);

        // Only a strictly newer version counts. An empty saved version becomes 0, so any parseable
        // remote version qualifies.
        return gameVerTime<updateVerTime?true:false;
    }

    /**
     * 获取更新地址
     */
    public static ArrayList getUpdateUrlList(String json) {
        // Each entry is Object[]{url, ver, isImmediate, size} with types String, String, Boolean
        // and Integer. Entries keep the JSON array order, and only versions newer than the
        // installed one are added.
        ArrayList list = new ArrayList();

        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("versions");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                String url = item.getString("url");
                String ver = item.getString("ver");
                boolean isImmediate = false;
                if(item.has("isImmediate")){
                    isImmediate=item.getBoolean("isImmediate");
                }
                int size = 0;
                if(item.has("size")){
                    size=item.getInt("size");
                }

                if(checkIsNeedUpdate(ver)){
                    list.add(new Object[]{url, ver, isImmediate,size});
                }
            }
        } catch (JSONException e) {
            // A JSON error, such as a missing "url" or "ver", stops parsing. Entries already added
            // are still returned.
            e.printStackTrace();
        }

        return list;
    }

    public static void saveDebugInfo(String info) {
        String path = PublicDef.getLocalPreloadGamePath() + "debuginfo.txt";
        // The log is capped at 2 MiB. Once the file reaches that size it is deleted and restarted
        // with the current line.
        if (FileUtils.getFileSize(path) < 2*1024 * 1024) {
            FileUtils.writeFile(info + "\n", path, true);
        }else{
            File file =new File(path);
            if (file.exists()) {
                file.delete();
            }
            FileUtils.writeFile(info + "\n", path, true);
        }


    }

    public static String getDebugInfo() {
        String path = PublicDef.getLocalPreloadGamePath() + "debuginfo.txt";
        File file = new File(path);
        if(file.exists()) {
            String info = FileUtils.readFile(file);
            // Returns "" both when the file is missing and when it is empty.
            if (info != null && !"".equals(info)) {
                return info;
            }
        }
        return "";
    }

    public static void copyInfoToClipboard(String info, Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", info);
        cm.setPrimaryClip(clipData);
    }

    /**
     * Cached in memory only; getDeviceId returns "" until getLocalDeviceId or setDeviceId has run.
     */
    private static String DeviceId = "";

    public static String getDeviceId(){
        return DeviceId;
    }
    public static String getLocalDeviceId(Context context){
        DeviceId = FileUtils.getShareData(context, "chaojitaiqiudashiData", "deviceID");
        return DeviceId;
    }

    public static void setDeviceId(Context context, String deviceId){
        String id = FileUtils.getShareData(context, "chaojitaiqiudashiData", "deviceID");
        // A saved ID takes priority over the passed one, and the passed ID is persisted only when
        // nothing is saved. The DeviceIdUtil fallback is cached here but not saved.
        if (!TextUtils.isEmpty(id)){
            DeviceId = id;
        }else if (!TextUtils.isEmpty(deviceId)) {
            DeviceId = deviceId;
            FileUtils.saveShareData(context, "chaojitaiqiudashiData", "deviceID", deviceId);
        } else {
            DeviceId = DeviceIdUtil.getDeviceId(context);
        }
    }

}
