/*
 * Reads the device's last known location and turns it into country, province, city and
 * country-code strings using the Android Geocoder, delivered as a four-element array through
 * onGetLocalInfo. getAddress calls getLocation, which needs fine or coarse location permission and
 * tries the network provider before GPS. With no location the callback gets four empty strings.
 * Only cached last-known fixes are read; no new fix is requested, and the geocoding runs on the
 * calling thread.
 */
package com.teldaria;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.List;

public class GetLocalInfo {
    private LocationManager manager ;
    private Activity activity;
    public GetLocalInfo(Activity activity){
        manager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        this.activity = activity;
    }

    /**
     * Returns null when neither permission is granted, when no enabled provider has a cached fix,
     * or when an exception is thrown.
     */
    private Location getLocation(){
        Location location = null;
        try {
            // Either permission is enough; the method bails out only if both are missing.
            if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
            {
                return null;
            }
            //网络定位
            if(netWorkIsOpen()) {
                //network provider是指通过wifi或移动基站的方式获取用户位置，所需要的速度很快但是精度就比较低
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            //gps定位
            if(location == null){
                //gps provider是通过GPS芯片接收卫星的定位信息，定位精度比较高，但是在室内很难搜索到，而且相比于network耗电也比较厉害
                //只有当gps开启的时候，才去请求gps定位信息
                if(gpsIsOpen()) {
                    // GPS is read only when the network provider gave nothing or was disabled.
                    location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return location;
    }
    private boolean gpsIsOpen(){
        boolean isOpen = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(isOpen){
            return true;
        }
        return false;
    }
    private boolean netWorkIsOpen(){
        boolean isOpen = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(isOpen){
            return true;
        }
        return false;
    }

    /**
     * Asks for at most one address. On IOException the list stays null and the callback receives
     * empty strings.
     */
    public void getAddressAndroid(double latitude,double longitude,onGetLocalInfo info){
        Geocoder gc = new Geocoder(activity);
        List<Address> locationList = null;
        try {
            // 获取所有符合条件的地理位置的集合
            locationList = gc.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String country = "";
        String province = "";
        String city = "";
        String countryCode = "";
        if (locationList != null && locationList.size() > 0) {
            // The loop keeps the last address's fields; with a maximum of one result that is the
            // only address. Address getters can return null, so elements of the array may be null.
            for (int i = 0; i < locationList.size(); i++) {
                Address address = locationList.get(i);
                country = address.getCountryName();// 国家
                province = address.getAdminArea();// 省份
                city = address.getLocality(); // 获取市区
                countryCode = address.getCountryCode(); // 国家代码
            }
        }

        // Callers index the result in this order: country, province, city, country code.
        String[] locals = new String[]{country,province,city,countryCode};
        info.callback(locals);
    }

    public interface onGetLocalInfo{
        void callback(String[] localArr);
    }

    public void getAddress(onGetLocalInfo info){
        Location loc = getLocation();
        if(loc == null){
            // Same four-slot shape as a geocoded result, so callers need no null check.
            String[] locals = new String[]{"","","",""};
            info.callback(locals);
            return;
        }
        getAddressAndroid(loc.getLatitude(),loc.getLongitude(),info);
    }
}
