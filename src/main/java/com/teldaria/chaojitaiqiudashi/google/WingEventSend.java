/*
 * Sends game analytics events to the WA tracking SDK. emitEvent maps event names from the game to
 * typed methods and reads their values by position from a JSONArray. Each method then runs on the
 * UI thread, sets user fields on WACoreProxy where it needs them, builds a WAEvent and passes it
 * to WATrackProxy.trackEvent. Instance methods use the serverId field, while the static methods
 * need no instance and set server id "1" directly.
 */
package com.teldaria.chaojitaiqiudashi.google;

import android.app.Activity;
import android.util.Log;

import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;

import org.json.JSONArray;
import org.json.JSONException;

public class WingEventSend {
    private Activity activity;
    /**
     * Server id applied before the user-scoped events; nothing in this class changes it from "1".
     */
    private String serverId = "1";
    public WingEventSend(Activity activity){
        this.activity = activity;
    }

    /**
     * Dispatches on exact, case-sensitive names, and a name matching no branch sends nothing.
     * userId is used only by events that set user fields, and array positions differ per event.
     */
    public void emitEvent(String eventName,String userId,JSONArray array){
        try {
            if(eventName.equals("userImport")){
                // userImport expects [isFirstEnter, nickName], both read as strings.
                firstEnterEvent(userId,array.getString(0),array.getString(1));
            }else if(eventName.equals("goldUpdate")){
                // goldUpdate expects [coins, gems, coupons]; for example, [100, 5, 2] gives amount
                // 100, gameGold 5 and score 2.
                goldUpdate(userId,array.getInt(0),array.getInt(1),array.getInt(2));
            }else if(eventName.equals("user_info_update")){
                // user_info_update expects [vipLevel, nickName].
                userInfoUpdate(userId,array.getInt(0),array.getString(1));
            }else if(eventName.equals("purchaseClickEvent")){
                purchaseClick();
            }else if(eventName.equals("levelAddEvent")){
                levelAdd(array.getInt(0));
            }else if(eventName.equals("self_lv_x")){
                // self_lv_x sends an event whose name carries the level, unlike levelAddEvent,
                // which sets the level and sends a fixed name.
                lv_x(array.getInt(0));
            }else if(eventName.equals("createRoleEvent")){
                create(userId,array.getString(0));
            }else if(eventName.equals("tutorial_completedEvent")){
                tutorial_completed();
            }else if(eventName.equals("purchaseComplete")){
                // purchaseComplete reads [name, price, amount]: price comes from index 1 and
                // amount from index 2, so the argument order here differs from the array order.
                purchaseComplete(array.getString(0),array.getInt(2),(float)array.getDouble(1));
            }else if(eventName.equals("ghw_login_day2")){
                ghw_login_day2(userId,array.getString(0));
            }
        } catch (JSONException e) {
            // A missing element or a value that cannot be read as the requested type aborts the
            // call with an unchecked exception instead of skipping the event.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends ghw_login_day2 with value 1 after setting server id, user id and nickname.
     */
    public void ghw_login_day2(String userId,String nickName){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The WACoreProxy setters run before trackEvent in the same runnable, so the event
                // is tracked only after the user fields are set.
                WACoreProxy.setServerId(serverId);
                WACoreProxy.setGameUserId(userId);
                WACoreProxy.setNickname(nickName);
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_login_day2")
                        .setDefaultValue(1f)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    /**
     * Each static ghw_ method below has the same shape: server id "1", a named event with default
     * value 1, and no user fields.
     */
    public static void ghw_egretLoadBaseComplte(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId("1");
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_egretLoadBaseComplte")
                        .setDefaultValue(1f)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public static void ghw_active(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId("1");
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_active")
                        .setDefaultValue(1f)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public static void ghw_checkUpdateComplte(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId("1");
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_checkUpdateComplte")
                        .setDefaultValue(1f)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public static void ghw_loadEgretComplte(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId("1");
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_loadEgretComplte")
                        .setDefaultValue(1f)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public static void ghw_startGetLoginSdk(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId("1");
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_startGetLoginSdk")
                        .setDefaultValue(1f)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public static void ghw_startGetLoginSdkFail(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId("1");
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_startGetLoginSdkFail")
                        .setDefaultValue(1f)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public static void ghw_startGetLoginSdkSuccess(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId("1");
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_startGetLoginSdkSuccess")
                        .setDefaultValue(1f)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public void firstEnterEvent(String userId,String isFirstEnter,String nickName){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId(serverId);
                WACoreProxy.setGameUserId(userId);
                WACoreProxy.setNickname(nickName);
                Log.i("WingEventSend","serverId:"+serverId+"   userId:"+userId+"  isFirstEnter:"+isFirstEnter+"   nickName:"+nickName);
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_user_import")
                        .addDefaultEventValue("isFirstEnter", isFirstEnter.equals("true")?1:0)
                        .build();
                WATrackProxy.trackEvent(activity, waEvent);
            }
        });
    }

    public void userInfoUpdate(String userId, int vipLevel,String nickName){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId(serverId);
                WACoreProxy.setGameUserId(userId);
                WACoreProxy.setNickname(nickName);
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_user_info_update")
                        .addDefaultEventValue("nickname", nickName)
                        .addDefaultEventValue("vip", vipLevel)
                        .addDefaultEventValue("status", 1)
                        .addDefaultEventValue("roleType", "1")
                        .build();
                WATrackProxy.trackEvent(activity, waEvent);
            }
        });
    }

    public void goldUpdate(String userId,int coins,int gems,int coupons){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId(serverId);
                WACoreProxy.setGameUserId(userId);
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_gold_update")
                        .addDefaultEventValue("gameGold", gems)
                        .addDefaultEventValue("amount", coins)
                        .addDefaultEventValue("score", coupons)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public void purchaseClick(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the user events, this one sets no WACoreProxy fields before tracking.
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_initiated_purchase")
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public void purchaseComplete(String name,int amount,float price){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_purchase")
                        .addDefaultEventValue("itemName", name)
                        .addDefaultEventValue("itemAmount", amount)
                        .addDefaultEventValue("price", price / 1000000f)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public void levelAdd(int level){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The level is set on WACoreProxy first; the event itself carries no values.
                WACoreProxy.setLevel(level);
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_level_achieved")
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public void create(String userId,String nickName){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WACoreProxy.setServerId(serverId);
                WACoreProxy.setGameUserId(userId);
                // A new role is recorded at level 1, with registerTime in epoch milliseconds from
                // the device clock.
                WACoreProxy.setLevel(1);
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("ghw_user_create")
                        .addDefaultEventValue("nickname", nickName)
                        .addDefaultEventValue("registerTime", System.currentTimeMillis())
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public void tutorial_completed(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("tutorial_completed")
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }

    public void lv_x(int level){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAEvent waEvent = new WAEvent.Builder()
                        .setDefaultEventName("lv_"+level)
                        .build();
                WATrackProxy.trackEvent(activity,waEvent);
            }
        });
    }
}
