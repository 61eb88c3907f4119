/*
 * Static helpers an SDK uses to read app and device facts: manifest meta-data, build and locale
 * fields, telephony identifiers, package signatures and versions, storage size and network
 * addresses. It also covers hashing, currency micro-unit conversion, JSON wrapping and JWT body
 * decoding. Every method is static, and the class keeps no state beyond the shared log tag. Many
 * methods log or print a failure and return "", null, 0 or an empty object instead of throwing;
 * getMD5Hex and getFileMD5 instead declare their checked exceptions. The IMEI and Android ID
 * getters first read the manifest bundle through getMataDatasFromManifest, so a boolean meta-data
 * flag can switch them off. Reflection reaches classes that may be absent or hidden at runtime,
 * such as the advertising-id client, the package parser and Settings.Secure.
 */
package com.wa.sdk.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.wa.sdk.common.bean.WAApkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class WAUtil {

    /**
     * Tag passed to the LogUtil calls in this class.
     */
    private static final String TAG = "WA_INTERFACE_4.7.3";

    /**
     * 获取meta-data 数据
     * 成功返回实际数据，失败返回""
     *
     * @param key     key
     */
    public static String getMataDataFromManifest(Context context, String key) {
        // String.valueOf turns non-string meta values into text, so an integer 42 comes back as
        // "42". A key that is absent falls through to the final "".
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle == null) {
                return "";
            } else if (bundle.containsKey(key)) {
                return String.valueOf(bundle.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        return "";
    }

    /**
     * Returns the whole meta-data bundle, or null when the package lookup fails. The bundle itself
     * may also be null when the manifest declares no meta-data, so callers must null-check either
     * way.
     */
    public static Bundle getMataDatasFromManifest(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取 manifest 中 meta-data 的配置。失败或未找到key值时返回null。
     */
    public static String getMetaDefined(Context context, String key) {
        // Delegates with isId false, so the value is read as a String.
        return getMetaDefined(context, key, false);
    }

    /**
     * 获取 manifest 中 meta-data 的配置。失败或未找到key值时返回null。
     *
     * @param isId    如果为true，按int类型读取该配置
     */
    public static String getMetaDefined(Context context, String key, boolean isId) {
        Bundle bundle = getMataDatasFromManifest(context);
        // A null bundle, an empty bundle and a missing key all log the same message and yield
        // null.
        if (null == bundle || bundle.isEmpty() || !bundle.containsKey(key)) {
            LogUtil.e(TAG, "meta key:" + key + " not found.");
            return null;
        } else{
            // With isId, an integer value is read through getInt and turned into text, e.g. 2131
            // becomes "2131". Without isId, getString returns null when the stored value is not a
            // String.
            return isId ? bundle.getInt(key)+"" : bundle.getString(key);
        }
    }
    /**
     * 通过Google advertising 库获取Android Advertising Id
     */
    public static String getGoogleAdsId(Context context) {

        String advertisingId = "";

        try {
            LogUtil.v(TAG, "start get GAID");
            // The advertising-id client is looked up by name, so the call can compile and run
            // without that library; if the class is absent the ClassNotFoundException branch
            // leaves the result as "".
            Class AdvertisingIdClientClz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

            Method getInfoMethod = AdvertisingIdClientClz.getMethod("getAdvertisingIdInfo", Context.class);
            getInfoMethod.invoke(null, context);
            Object adInfo = getInfoMethod.invoke(null, context);
            // getAdvertisingIdInfo is static, hence the null target; getId is then found on the
            // runtime class of the returned info object.
            Method getIdMethod = adInfo.getClass().getMethod("getId");
            Object value = getIdMethod.invoke(adInfo);
            if (value != null)
                advertisingId = value.toString();
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, "------Could not invoke aID method, ClassNotFoundException------" + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.w(TAG, "------Could not invoke aID method, NoSuchMethodException------" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.w(TAG, "------Could not invoke aID method, IllegalAccessException------" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.w(TAG, "------Could not invoke aID method, InvocationTargetException------" + e.getMessage());
        }
        LogUtil.i(TAG, "GoogleAdsId: " + advertisingId);
        return advertisingId;
    }

    /**
     * 获取Android设备号码/IMEI
     */
    public static String getDeviceId(Context context) {
        Bundle bundle = getMataDatasFromManifest(context);
        // IMEI reading is opt-in: the flag defaults to false, so a missing bundle or key returns
        // "" before any telephony call.
        boolean ENABLE_IM = bundle != null && bundle.getBoolean("com.wa.sdk.interface.ENABLE_IM", false);
        if (!ENABLE_IM) {
            return "";
        }
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneType = tm.getPhoneType();
            // Below API 26 getDeviceId is called, otherwise getImei; both receive the phone type
            // as their int argument.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                deviceId = tm.getDeviceId(phoneType);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei(phoneType);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * 获取Android设备类型
     */
    public static String getDeviceType() {
        // Brand and model joined by one space.
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 获取设备名称
     */
    public static String getDeviceName() {
        return "";
    }

    /**
     * 获取设备系统api级别
     */
    public static int getClientOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备系统版本号
     */
    public static String getClientOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备模型
     */
    public static String getClientModel() {
        return Build.MODEL;
    }

    /**
     * 获取主板名称
     */
    public static String getClientBoard() {
        return Build.BOARD;
    }

    /**
     * 获取设备名
     */
    public static String getClientDevice() {
        return Build.DEVICE;
    }

    /**
     * 获取系统构建ID
     */
    public static String getClientBuildId() {
        return Build.ID;
    }

    /**
     * 获取设备的厂商
     */
    public static String getClientBrand() {
        return Build.BRAND;
    }

    /**
     * 获取系统构建的本地时间
     */
    public static long getClientBuildTime() {
        return Build.TIME;
    }

    /**
     * get the current device Country
     */
    public static String getCurrentCountryCode() {
        // Country of the JVM default locale; it can be an empty string when the locale has no
        // region.
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    /**
     * Returns the SIM operator code from TelephonyManager; any exception is logged and gives "".
     */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSimOperator();
        } catch (Exception ex) {
            LogUtil.e(TAG, LogUtil.getStackTrace(ex));
        }
        return "";
    }

    /**
     * 获取设备存储空间的空间大小
     */
    public static String getStorageSize(Context context) {
        long total = 0L;
        // Measures the partition that holds the data directory.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        try {
            // getTotalBytes needs API 18; on older levels the NoSuchMethodError branch multiplies
            // block size by block count. The cast to long before the multiply keeps the product
            // from overflowing int.
            total = statFs.getTotalBytes();
        } catch (NoSuchMethodError ex) {
            total = (long) statFs.getBlockSize() * statFs.getBlockCount();
        }
        return getReadableFileSize(total);
    }

    private static String getReadableFileSize(long size) {
        try {
            final String[] units = new String[]{"B", "kB", "MB", "GB", "TB", "PB", "EB"};
            if (size <= 0)
                return "0 " + units[0];
            // digitGroups is the integer part of log base 1024 of the size. For 5,000,000,000
            // bytes it is 3 (GB), and 5e9 / 1024^3 = 4.6566 rounds to two decimals, giving "4.66
            // GB". Long.MAX_VALUE reaches index 6, the last unit, so the array index stays in
            // range.
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            return Math.round(size / Math.pow(1024, digitGroups) * 100) / 100.0 + " " + units[digitGroups];
        } catch (Exception ex) {
            LogUtil.e(TAG, "getReadableFileSize format exception:" + LogUtil.getStackTrace(ex));
        }
        return "0";
    }

    public static Long getCurrentTimestamp() {
        // Seconds since the epoch, not milliseconds, returned boxed.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * getBytes uses the platform default charset; the result is 32 lowercase hex characters.
     */
    public static String getMD5Hex(String string) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(string.getBytes());
        byte[] md5Bytes = md5.digest();
        return convertByteToHex(md5Bytes);
    }

    /**
     * Returns null when the file does not exist; read failures propagate as IOException.
     */
    public static String getFileMD5(String path) throws IOException, NoSuchAlgorithmException {
        File file = new File(path);
        if (!file.exists())
            return null;

        InputStream in = null;
        try {
            in = new FileInputStream(file);

            // The file is hashed in 16 KB chunks, so large files are never held in memory at once.
            byte[] data = new byte[16 * 1024];
            int size;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while ((size = in.read(data)) != -1) {
                md5.update(data, 0, size);
            }

            byte[] fileMD5 = md5.digest();
            return convertByteToHex(fileMD5);
        } finally {
            if (in != null)
                in.close();
        }
    }

    public static String getSHAWithBase64(String data) {
        if (data == null) {
            return "";
        }
        try {
            // "SHA" names SHA-1 in the standard providers. Base64.DEFAULT wraps lines and ends the
            // output with a newline, unlike the NO_WRAP form in getSignSHAWithMD5.
            MessageDigest sha1 = MessageDigest.getInstance("SHA");
            sha1.update(data.getBytes());
            byte[] shaBytes = sha1.digest();

            return Base64.encodeToString(shaBytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes the certificate bytes with SHA-1, Base64-encodes them without line breaks, then
     * returns the MD5 hex of that Base64 text, a 32-character lowercase string.
     */
    public static String getSignSHAWithMD5(Signature signature) {
        if (signature == null) {
            return "";
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA");
            sha1.update(signature.toByteArray());
            byte[] shaBytes = sha1.digest();
            return getMD5Hex(Base64.encodeToString(shaBytes, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static float microsToDollar(long price) {
        try {
            BigDecimal bigDecimal = new BigDecimal((price));
            // Shifts the decimal point six places, so 1,990,000 micros become 1.99.
            return bigDecimal.movePointLeft(6).floatValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return ((float) price) / 1000000f;
        }
    }

    public static long dollerToMicros(float price) {
        try {
            // Going through String.valueOf keeps the float's short decimal form, so 1.99f becomes
            // "1.99" and then exactly 1,990,000. longValue drops any digits beyond the sixth
            // decimal.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(price));
            return bigDecimal.movePointRight(6).longValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Reached for NaN or infinite input, whose text BigDecimal rejects; the float is
            // truncated to whole units before scaling.
            return 1000000L * (long) (price);
        }
    }

    public static String getTimeZone() {
        // Pattern "Z" formats the current offset from UTC, such as "+0800".
        SimpleDateFormat time = new SimpleDateFormat("Z", Locale.getDefault());
        return time.format(new Date(System.currentTimeMillis()));
    }

    public static String getIPAddress(boolean useIPv4) {
        StringBuilder stringAddress = new StringBuilder();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Only addresses that are neither loopback nor link-local and that are in a
                    // private site-local range are kept.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // With useIPv4 the first such address found is returned at once, without
                        // checking its address family.
                        if (hostAddress != null && useIPv4) {
                            return hostAddress;
                        }
                        // Otherwise every match is appended with a trailing newline; a
                        // SocketException returns whatever was collected before it.
                        stringAddress.append(inetAddress.getHostAddress() + "\n");
                    }
                }
            }
        } catch (SocketException ex) {
            // Ignore exceptions.
        }
        return stringAddress.toString();
    }

    public static String getMac(Context context) {
        return "";
    }

    private static String convertByteToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 makes every byte print as three hex digits and substring(1) drops the
            // leading 1, so 0x0A gives "10a" then "0a" and zero padding is kept.
            result.append(Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1));
        }
        return result.toString();
    }

    /**
     * Checks only that the permissions are declared in this app's manifest, not that they have
     * been granted.
     */
    public static boolean checkPermissions(Context context, Collection<String> permissions) {

        if (permissions == null || permissions.isEmpty()) {
            // A null or empty request is treated as satisfied.
            return true;
        }

        PackageManager pm = context.getApplicationContext().getPackageManager();

        Set<String> allPermissions = new TreeSet<>();

        try {
            String[] permissionsInPackage = pm.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;

            if (permissionsInPackage != null) {
                for (String permission : permissionsInPackage) {
                    allPermissions.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails the set stays empty, so any non-empty request then
            // returns false.
            e.printStackTrace();
        }
        return allPermissions.containsAll(permissions);
    }


    /**
     * Parses an APK file through the hidden PackageParser class by reflection and copies its
     * signatures, package name and version into a WAApkInfo. Any exception, or any step that
     * cannot find what it needs, ends in null.
     */
    public static WAApkInfo getAPKInfo(String filePath) {
        try {
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Constructor<?>[] constructors = pkgParserCls.getDeclaredConstructors();
            Constructor<?> pkgParserCt = null;
            Object pkgParser = null;
            if (constructors == null || constructors.length < 1) {
                return null;
            } else {
                // Only the first declared constructor is tried: with no parameters it is called
                // bare, with one it is given the file path, and any other arity gives up.
                pkgParserCt = constructors[0];
                Class<?>[] paramTypes = pkgParserCt.getParameterTypes();
                if (paramTypes == null || paramTypes.length < 1) {
                    pkgParser = pkgParserCt.newInstance();
                } else if (paramTypes.length == 1) {
                    pkgParser = pkgParserCt.newInstance(filePath);
                } else {
                    return null;
                }
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                // Default display metrics are needed as an argument for the four-parameter
                // parsePackage form.
                mDisplayMetrics.setToDefaults();

                Method pkgParser_parsePackageMtd = null;
                Method[] allMtds = pkgParserCls.getDeclaredMethods();
                for (Method m : allMtds) {
                    int mod = m.getModifiers();
                    // Takes the first public method named parsePackage that getDeclaredMethods
                    // returns.
                    if (Modifier.isPublic(mod) && "parsePackage".equals(m.getName())) {
                        pkgParser_parsePackageMtd = m;
                        LogUtil.e(TAG, "Find parsePackage method success");
                        break;
                    }
                }
                if (pkgParser_parsePackageMtd == null) {
                    LogUtil.e(TAG, "Find parsePackage method failed");
                    return null;
                }
                Class<?>[] paramTypeArray = pkgParser_parsePackageMtd.getParameterTypes();
                Object[] paramArray = new Object[paramTypeArray.length];
                // Arguments are filled by type into fixed slots: the two-parameter form gets the
                // File and the signature flag, the four-parameter form gets File, path String,
                // DisplayMetrics and the flag. This relies on the parameters being declared in
                // that order. Any other arity is invoked with an array of nulls of that length.
                if (paramTypeArray.length == 2) {
                    for (Class<?> pType : paramTypeArray) {
                        if (File.class.getName().equals(pType.getName())) {
                            paramArray[0] = new File(filePath);
                        } else if (int.class.getName().equals(pType.getName())) {
                            paramArray[1] = PackageManager.GET_SIGNATURES;
                        }
                    }
                } else if (paramTypeArray.length == 4) {
                    for (Class<?> pType : paramTypeArray) {
                        if (File.class.getName().equals(pType.getName())) {
                            paramArray[0] = new File(filePath);
                        } else if (String.class.getName().equals(pType.getName())) {
                            paramArray[1] = filePath;
                        } else if (DisplayMetrics.class.getName().equals(pType.getName())) {
                            paramArray[2] = mDisplayMetrics;
                        } else if (int.class.getName().equals(pType.getName())) {
                            paramArray[3] = PackageManager.GET_SIGNATURES;
                        }
                    }
                }
                Object pkg = pkgParser_parsePackageMtd.invoke(pkgParser, paramArray);
                if (pkg == null) {
                    return null;
                }
                LogUtil.e(TAG, pkg.getClass().getName());
                Method pkgParser_collectCertificatesMtd = null;
                // The same method list is searched again, for the first public
                // collectCertificates, which fills the parsed package's signatures.
                for (Method m : allMtds) {
                    int mod = m.getModifiers();
                    if (Modifier.isPublic(mod) && "collectCertificates".equals(m.getName())) {
                        pkgParser_collectCertificatesMtd = m;
                        LogUtil.e(TAG, "Find collectCertificates method success");
                        break;
                    }
                }
                if (pkgParser_collectCertificatesMtd == null) {
                    LogUtil.e(TAG, "Find collectCertificates method failed");
                    return null;
                }
                int collectCertificatesArgsNums = pkgParser_collectCertificatesMtd.getParameterTypes().length;
                Object[] collectCertificatesArgs = new Object[collectCertificatesArgsNums];
                // Given the parsed package and the signature flag when it takes two parameters;
                // other arities receive nulls.
                if (collectCertificatesArgsNums == 2) {
                    collectCertificatesArgs[0] = pkg;
                    collectCertificatesArgs[1] = PackageManager.GET_SIGNATURES;
                }
                Class<?> returnType = pkgParser_collectCertificatesMtd.getReturnType();
                Object rlt = pkgParser_collectCertificatesMtd.invoke(pkgParser, collectCertificatesArgs);
                // A boolean false result means certificates could not be collected. A void method
                // returns null here and continues to the field copy.
                if (boolean.class.equals(returnType) && !(Boolean) rlt) {
                    return null;
                } else {
                    WAApkInfo info = new WAApkInfo();
                    // Fields are matched by name on the parsed package's class; any that are not
                    // present simply leave the WAApkInfo value unset.
                    Field[] fields = pkg.getClass().getDeclaredFields();
                    for (Field f : fields) {
                        if ("mSignatures".equals(f.getName())) {
                            info.setSignatures((Signature[]) f.get(pkg));
                        } else if ("packageName".equals(f.getName())) {
                            info.setPackageName((String) f.get(pkg));
                        } else if ("mVersionCode".equals(f.getName())) {
                            info.setVersionCode((int) f.get(pkg));
                        } else if ("mVersionName".equals(f.getName())) {
                            info.setVersionName((String) f.get(pkg));
                        }
                    }
                    return info;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取指定已安装APK的签名信息
     */
    public static String getInstalledAppSignatures(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        // Scans the whole installed package list for an exact name match instead of querying one
        // package.
        List<PackageInfo> allPackages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo pi : allPackages) {
            if (packageName.equals(pi.packageName)) {
                if (pi.signatures != null && pi.signatures.length >= 1) {
                    // Only the first signature is used, returned as its hex character form.
                    return pi.signatures[0].toCharsString();
                } else {
                    LogUtil.e(TAG, "No signature info");
                    // A matching package without signatures stops the search and yields null, as
                    // does a package that is not found.
                    break;
                }
            }
        }
        return null;
    }

    public static String getCurrentLanguage(Context context){
        // Language of the resource configuration's locale, e.g. "en", or "" when no locale is set.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            return "";
        }
        return locale.getLanguage();
    }


    /**
     * 获取设备的Android ID
     */
    public static String getAndroidId(Context ctx) {

        Bundle bundle = getMataDatasFromManifest(ctx);
        // Unlike the IMEI flag this one defaults to true: a missing bundle or key allows reading,
        // and only an explicit false returns "".
        boolean ENABLE_AND = bundle == null || bundle.getBoolean("com.wa.sdk.interface.ENABLE_AND", true);
        if (!ENABLE_AND) {
            return "";
        }
        String andId = "";
        try {
            Class settingsClass = Class.forName("android.provider.Settings");
            Class secureClass = null;
            Class[] declClass = settingsClass.getDeclaredClasses();

            // Finds the nested Secure class among Settings' declared classes by its binary name.
            for (int i = 0; i < declClass.length; i++) {
                System.out.println("Class = " + declClass[i].getName());
                if (declClass[i].getName().equals("android.provider.Settings$Secure")) {
                    secureClass = declClass[i];
                    break;
                }
            }

            if (secureClass != null) {

                // Looks up the static getString(ContentResolver, String) method, with its name
                // assembled from pieces.
                Method method = secureClass.getMethod(new StringBuffer("get").append("String").toString(), ContentResolver.class, String.class);

                // The static field named by the assembled string is read and its value passed as
                // the settings key; the method is static, so the invoke target is null.
                Object value = method.invoke(null, ctx.getContentResolver(), secureClass.getField(new StringBuffer("AND").append("ROID").append("_ID").toString()).get(secureClass).toString());

                if (value != null)
                    andId = value.toString();
            }
        } catch (ClassNotFoundException e) {

            LogUtil.w(TAG, "------Could not invoke andId method, ClassNotFoundException------");
        } catch (NoSuchMethodException e) {

            LogUtil.w(TAG, "------Could not invoke andId method, NoSuchMethodException------");
        } catch (IllegalAccessException e) {

            LogUtil.w(TAG, "------Could not invoke andId method, IllegalAccessException------");
        } catch (InvocationTargetException e) {

            LogUtil.w(TAG, "------Could not invoke andId method, InvocationTargetException------");
        } catch (NoSuchFieldException e) {

            LogUtil.w(TAG, "------Could not invoke andId method, NoSuchFieldException------");
        }

        // Stays "" when the class, method or field is missing or the call fails.
        return andId;
    }


    /**
     * Measures a view before it is attached, so its measured width and height are known in
     * advance.
     */
    public static void measureView(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();

        if (lp == null) {
            // A view without layout params is measured as full width and content height.
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a parent spec of 0 and no padding, an explicit width becomes an exact spec and
        // match_parent or wrap_content leave the width unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A positive height is measured exactly; wrap_content and match_parent, which are
        // negative, are measured unbounded so the view takes its content height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Reads a channel tag from the name of an entry in the installed APK. The first entry whose
     * name starts with "META-INF/" plus the key, compared case-insensitively, is split on
     * underscores and the second piece is returned. For key "channel", "META-INF/channel_abc"
     * gives "abc" and "META-INF/channel_a_b" gives "a".
     */
    public static String getChannelFromMetaInf(Context context, String meta_metainf_key) {
        ZipFile zipFile = null;
        String sourceDir = context.getApplicationInfo().sourceDir;
        String entryPrefix = "META-INF/" + meta_metainf_key;
        try {
            String channelValue = null;
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.toUpperCase().startsWith(entryPrefix.toUpperCase())) {
                    channelValue = entryName;
                    break;
                }
            }
            if (!StringUtil.isEmpty(channelValue)) {
                String[] split = channelValue.split("_");
                // An entry without an underscore, no matching entry, or any read error gives "".
                if (split.length > 1) {

                    return split[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The zip is closed in finally on every path, including the early return.
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 判断包是否安装
     */
    public static boolean isAppInstalled(Context cxt, String pkgName){

        // Empty or null names are rejected before the lookup.
        if(StringUtil.isEmpty(pkgName)){
            return false;

        }

        final PackageManager pkgManager = cxt.getPackageManager();
        PackageInfo info;
        try {
            info = pkgManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            if(null == info) return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static boolean isTablet(Context context) {
        // Masks the screen-size bits and compares against LARGE, so both large and xlarge screens
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取游戏名
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label is a literal string rather than a resource;
            // getString(0) then throws, and the catch returns "".
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean verifyMobile(String mobile){
        if(StringUtil.isEmpty(mobile))return false;
        if(mobile.length()<11)return false;
        // Requires exactly 11 digits starting with 1, e.g. "12345678901" passes and "22345678901"
        // fails; the length check rejects short input before the regex runs.
        return  mobile.matches("1\\d{10}");
    }

    public static String encryptMobile(String mobile){

        if(StringUtil.isEmpty(mobile)||mobile.length()<11)return "";
        // Keeps the first three characters and everything from index 7, so "12345678901" becomes
        // "123****8901".
        return  mobile.substring(0, 3)+"****"+mobile.substring(7,mobile.length());
    }

    public static int getIdentifier(Context context, String name, String defType) {
        // Resolves a resource id by name and type in this app's package; 0 means not found.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static String loadDataFromAsset(Context mContext,String fileName){
        String jsonString=null;
        try {
            InputStream is=mContext.getAssets().open(fileName);
            // The buffer is sized from available() and filled with a single read, then decoded as
            // UTF-8.
            int size=is.available();
            byte[] buffer=new byte[size];
            is.read(buffer);
            is.close();
            jsonString=new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // An asset that cannot be opened or read returns null rather than an empty string.
            return null;
        }
        return jsonString;
    }

    /**
     * 尝试获取用户所在国家的简码
     */
    public static String getUserCountry(Context ctx) {
        String country = "";
        try {
            final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // The SIM country is preferred and used only when it is a two-letter code, lowercased.
            if (simCountry != null && simCountry.length() == 2 ) { // SIM country code is available
                country = simCountry.toLowerCase();
                LogUtil.v(TAG, "使用SIM卡获取用户国家简码：" + country);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    country = networkCountry.toLowerCase();
                    LogUtil.v(TAG, "使用网络获取用户国家简码：" + country);
                }
            }
        }
        catch (Exception e) {}
        finally {
            if(TextUtils.isEmpty(country)){
                LogUtil.v(TAG, "无法获取用户国家简码");
            }
            // Returning from finally makes the method always return country, "" when neither
            // source gave a code or an exception occurred.
            return country;
        }
    }

    /**
     * 构建包裹platform和realExtInfo的扩展信息
     */
    public static String extraWrapper(String platformName, String realExtInfo) {
        // Builds a small JSON object by string concatenation; platformName is inserted as given.
        String escapedExtInfo = "";
        if(!StringUtil.isEmpty(realExtInfo)){
            LogUtil.v(TAG, "extra原：" + realExtInfo);
            // Backslashes are doubled first so the backslashes added by the later replacements are
            // not doubled again; a"b becomes a\"b. Null or empty extra info gives an empty
            // realExtInfo value.
            escapedExtInfo = realExtInfo.replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\n", "\\n").replace("\r", "\\r");
            LogUtil.v(TAG, "extra转:" + escapedExtInfo);
        }
        return "{\"platform\":\"" + platformName + "\",\"realExtInfo\":\"" + escapedExtInfo + "\"}";
    }

    public static String extraWrapper(String platformName) {
        // Single-field variant with only the platform name.
        return "{\"platform\":\"" + platformName + "\"}";
    }

    /**
     * Decodes the header and body of a JWT without checking its signature, and logs both.
     */
    public static JSONObject decodedJwtBody(String jwt) {
        JSONObject bodyObj = null;
        try {
            String[] parts = jwt.split("\\.");
            String header = new String(Base64.decode(parts[0], Base64.URL_SAFE), StandardCharsets.UTF_8);
            String body = new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            LogUtil.d(TAG, "Jwt Header: " + header + "\nBody: " + body);
            bodyObj = new JSONObject(body);
        } catch (Exception e) {
            LogUtil.e(TAG, "decodedJwt error:"+e);
        }
        // Any failure, such as a null token, fewer than two parts, bad Base64 or a body that is
        // not JSON, yields an empty object, so callers never get null.
        if (bodyObj == null) {
            bodyObj = new JSONObject();
        }
        return bodyObj;
    }

    public static long string2AmountMicros(String price) {
        try {
            BigDecimal bigDecimal= new BigDecimal(price);
            // Rounds half up to a whole number without scaling, so "1990000.5" gives 1990001.
            BigDecimal amountMicros = bigDecimal.setScale(0, RoundingMode.HALF_UP);
            // longValueExact throws when the value exceeds the long range, which like unparseable
            // text is logged and returns 0.
            return amountMicros.longValueExact();
        } catch (Exception e) {
            LogUtil.e(TAG, " price convert to AmountMicros exception: "+ e );
        }
        return 0L;
    }

    /**
     * 获取游戏AppVersionName
     */
    public static String getApkVersionName(Context context) {
        String version_name = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                // versionName can be null when the manifest sets none, in which case null is
                // returned.
                version_name = packageInfo.versionName;
            } catch (Exception ex) {
                LogUtil.w(TAG, "getApkVersionName error:"+ex);
            }
        }
        return version_name;
    }

    /**
     * 获取游戏AppVersionCode
     */
    public static String getApkVersionCode(Context context) {
        String version_code = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                // The integer version code is returned as text; lookup failures leave "".
                version_code = packageInfo.versionCode + "";
            } catch (Exception ex) {
                LogUtil.w(TAG, "getApkVersionCode error:"+ex);
            }
        }
        return version_code;
    }

    /**
     * 获取游戏签名的SHA-1指纹
     */
    public static String getApkSha1(Context context) {
        String sign = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if(packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0){
                    return "";
                }
                // Only the first signing certificate is fingerprinted.
                byte[] cert = packageInfo.signatures[0].toByteArray();
                MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
                byte[] sha1Hash = sha1Digest.digest(cert);

                StringBuilder sb = new StringBuilder(); // 存储转换后的字符串
                // Produces uppercase colon-separated hex; SHA-1 always yields 20 bytes, so the
                // result is 59 characters and the trailing colon removal always has one to remove.
                for (byte b : sha1Hash) {
                    String shaStr = Integer.toHexString(b & 0xFF); // 将每个字节转换为 2 位十六进制数
                    if (shaStr.length() == 1) { // 如果是单位数，填充 0
                        sb.append('0');
                    }
                    sb.append(shaStr);
                    sb.append(":");
                }
                sb.deleteCharAt(sb.length() - 1); // 删除冒号
                return sb.toString().toUpperCase();

            } catch (Exception ex) {
                LogUtil.w(TAG, "getApkSha1 error:"+ex);
            }
        }
        return sign;
    }

    /**
     * 获取游戏签名SHA-1的Base64编码（KeyHash）
     */
    public static String getApkKeyHash(Context context) {
        String sign = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if(packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0){
                    return "";
                }
                byte[] cert = packageInfo.signatures[0].toByteArray();
                MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
                byte[] sha1Hash = sha1Digest.digest(cert);

                // The same SHA-1 bytes Base64-encoded without wrapping: 20 bytes give 28
                // characters ending in one '='.
                return Base64.encodeToString(sha1Hash, Base64.NO_WRAP);

            } catch (Exception ex) {
                LogUtil.w(TAG, "getApkKeyHash error:"+ex);
            }
        }
        return sign;
    }

    /**
     * Picks the wait before the next payment report from the last delay in milliseconds. Under
     * 60,000 it returns 60,000; from 60,000 to 299,999 it returns 300,000; from 300,000 to
     * 1,799,999 it adds 300,000, so 600,000 becomes 900,000; at 1,800,000 or more it returns
     * 1,800,000.
     */
    public static long getNextReportPaymentDuration(long delay) {
        if (delay < 60 * 1000) {
            return 60000L;
        }else if(delay < 5 * 60 * 1000){
            return 5 * 60 * 1000L;
        }else if(delay < 30 * 60 * 1000){
            return 5 * 60 * 1000L + delay;
        }else {
            return 30 * 60 * 1000L;
        }
    }
}
