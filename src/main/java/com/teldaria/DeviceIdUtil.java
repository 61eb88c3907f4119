/*
 * Gives each install a stable identifier kept in the "gameData" shared preferences. getDeviceId
 * reads the stored value through FileUtils and, when it is empty, makes a random UUID, hashes it
 * with Md5Utils and saves the hash, so later calls return the same string. Two other helpers
 * format a network interface's hardware address and choose a directory for a device file.
 */
package com.teldaria;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.UUID;

public class DeviceIdUtil {
    private static final String CACHE_DEVICES_DIR = "csair-mmp-devices/devices";
    private static final String DEVICES_FILE_NAME = ".DEVICES";

    /**
     * FileUtils.getShareData returns "" rather than null when nothing is stored, so the empty
     * check is what detects a first run. The value is generated, saved and returned in the same
     * call, and every later call reads it back.
     */
    public static String getDeviceId(Context context) {
        String deviceId = readDeviceID(context);
        if (deviceId == null || "".equals(deviceId)) {
            if (deviceId == null || "".equals(deviceId)) {
                // Removing the dashes leaves a 32-character hex string, which is then hashed
                // before it is stored.
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            deviceId = Md5Utils.md5Str(deviceId);
            saveDeviceID(deviceId, context);
            return deviceId;
        }
        return deviceId;
    }

    private static String readDeviceID(Context context) {
        return  FileUtils.getShareData(context, "gameData", "deviceID");
    }

    /**
     * 获取IMIE的状态
     */
    private static String getIMIEStatus(Context context) {
        String deviceId = "";
        return deviceId;
    }

    /**
     * 获取本机Mac 地址
     */
    private static String getLocalMac(Context context) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // The interface "eth1" is tried first and "wlan0" second. If neither exists, an empty
            // string is returned instead of an address.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "";
            }
            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            // Each byte becomes two uppercase hex digits plus a colon. For the bytes 0x0A and 0xFF
            // the buffer holds "0A:FF:", and the last colon is removed below.
            for (byte b : hardwareAddress) {
                stringBuffer.append(String.format("%02X:", b));
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            return stringBuffer.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 保存DeviceID
     *
     * @param deviceID
     */
    private static void saveDeviceID(String deviceID, Context context) {
        FileUtils.saveShareData(context, "gameData", "deviceID", deviceID);
    }

    /**
     * External storage is used only when it is mounted and the directory exists or can be created.
     * Otherwise the same relative directory is created under the app's private files directory.
     */
    private static File getDevicesFile(Context context) {
        File devicesDir;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            devicesDir = new File(Environment.getExternalStorageDirectory(), CACHE_DEVICES_DIR);
            if (!devicesDir.exists()) {
                if (!devicesDir.mkdirs()) {
                    devicesDir = new File(context.getFilesDir(), CACHE_DEVICES_DIR);
                    if (!devicesDir.exists()) {
                        devicesDir.mkdirs();
                    }
                    return new File(devicesDir, DEVICES_FILE_NAME);
                }
            }
            return new File(devicesDir, DEVICES_FILE_NAME);
        } else {
            devicesDir = new File(context.getFilesDir(), CACHE_DEVICES_DIR);
            if (!devicesDir.exists()) {
                devicesDir.mkdirs();
            }
            return new File(devicesDir, DEVICES_FILE_NAME);
        }
    }

}
