/*
 * Routes the game's social calls (sharing, invites, gifts, friends, achievements, groups,
 * leaderboards) to whichever platform component is registered for the "SOC" module, without
 * holding any state of its own. Almost every method asks WAComponentFactory.createComponent for
 * the named platform, casts the result to WAISocial and hands all its arguments to that object, so
 * the actual work and the callback result come from the platform component. When the lookup yields
 * null, most methods send error code 400 to a non-null callback, many also write an error log
 * line, and some only log. The gift, graph and request methods are fixed to the "FACEBOOK"
 * platform, while getCurrChannel and entryShareInit walk every registered SOC component from
 * WASdkProperties. No call order is required by this class itself; each call performs its own
 * lookup.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARankResult;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.List;

/**
 * social情报代理类
 */
public class WASocialProxy {

    /**
     * 是否支持此平台
     *
     * @param plaf plaf
     * @return 是否
     */
    public static boolean isAvailable(String plaf) {
        // The cast only fails on a non-null component that is not a WAISocial; a null result from
        // the factory casts cleanly and gives false, so true means the factory produced a social
        // component for this platform.
        return (WAISocial) WAComponentFactory.createComponent(plaf, "SOC") != null;
    }


    /**
     * 获取当前渠道，优先返回非WINGA的平台
     *
     * @return 渠道
     */
    public static String getCurrChannel() {
        // Stays at this initial value only when the registry holds no SOC components, since the
        // loop overwrites it on every pass.
        String ch = "";
        // Takes the first registered platform that is not "WINGA", in the iteration order of the
        // map the registry returns. Example: [WINGA, FACEBOOK] gives FACEBOOK, [FACEBOOK, GOOGLE]
        // gives FACEBOOK, and [WINGA] alone gives WINGA because ch keeps the last value seen when
        // no other platform exists.
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("SOC").values()) {
            ch = component.getPlaf();
            // Breaking here keeps the first non-WINGA value; without the break a later platform
            // would overwrite it, and WINGA would be returned only if every entry is WINGA.
            if (!ch.equals("WINGA")) {
                break;
            }
        }
        return ch;
    }


    /**
     * 社交分享
     *
     * @param activity    activity
     * @param plaf        plaf
     * @param content     分享内容
     * @param imgPrior    是否图片优先
     * @param accessToken AccessToken
     */
    public static void share(Activity activity, String plaf, WAShareContent content, boolean imgPrior,
                             String accessToken, WACallback<WAShareResult> callback) {

        // The component is looked up on each call rather than cached here, so a platform
        // registered later is picked up by the next call.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            // All five inputs pass through unchanged; the component alone decides what imgPrior
            // and accessToken mean and when the callback fires.
            social.share(activity, content, imgPrior, accessToken, callback);
        } else {
            // A null callback is allowed; the failure is then silent, because this method writes
            // no log line.
            if (callback != null) {
                // Code 400 and the platform name in the message let the caller tell a missing
                // platform apart from a failure inside the component; the last two arguments are
                // left null.
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }


    /**
     * 社交分享
     *
     * @param activity  activity
     * @param plaf      plaf
     * @param content   分享内容
     * @param shareRole 分享角色
     */
    public static void share(Activity activity, String plaf, WAShareContent content, String shareRole,
                             WACallback<WAShareResult> callback) {
        // Fixes imgPrior to false and passes shareRole in the accessToken position of the
        // six-argument overload, so the same lookup and missing-platform error apply.
        share(activity, plaf, content, false, shareRole, callback);
    }

    /**
     * 应用邀请
     *
     * @param activity activity
     * @param plaf     plaf
     * @param message  消息
     * @param to       指定的用户
     */
    public static void appInvite(Activity activity, String plaf, String message, String to, WACallback<WAResult> callback) {
        // Same lookup and missing-platform handling as share; message and the target user id go to
        // the component unchanged.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.appInvite(activity, message, to, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }

    /**
     * 查询可邀好友
     *
     * @param activity activity
     * @param plaf     plaf
     * @param limit    大于0表示返回条数，小于等于0表示不限条数
     */
    public static void queryInvitableFriends(Activity activity, String plaf, long limit, WACallback<WAFriendsResult> callback) {
        // limit is forwarded unchanged, so any handling of zero or negative values happens in the
        // component, not here.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.queryInvitableFriends(activity, limit, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }

    /**
     * 请求
     *
     * @param activity   activity
     * @param plaf       plaf
     * @param title      标题
     * @param to         指定的用户
     * @param message    消息
     * @param actionType 类型：[ASKFOR, SEND]
     * @param objectId   对象ID
     * @param extra      额外字符串
     */
    public static void sendRequest(Activity activity, String plaf, String title, String message, String actionType, String objectId,
                                   List<String> to, WACallback<WARequestSendResult> callback, String extra) {
        // Note the argument order: callback comes before extra both here and in the component
        // call, and the recipient list is passed as given, including null or empty.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.sendRequest(activity, title, message, actionType, objectId, to, callback, extra);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }

    /**
     * 请求
     *
     * @param activity activity
     * @param plaf     plaf
     * @param title    标题
     * @param message  消息
     * @param extra    额外字符串
     */
    public static void sendRequest(Activity activity, String plaf, String title, String message, WACallback<WARequestSendResult> callback, String extra) {
        // This overload calls the component's shorter sendRequest, with no action type, object id
        // or recipients, rather than the longer overload above.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.sendRequest(activity, title, message, callback, extra);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }

    /**
     * 统一应用，发起游戏邀请
     *
     * @param activity   activity
     * @param plaf       plaf
     * @param message    消息
     * @param url        地址
     * @param channelIds 渠道id列表
     */
    public static void gameInvite(Activity activity, String plaf, String message, String url, List<String> channelIds,
                                  WACallback<WAInviteResult> callback) {
        // The channel id list goes to the component as is; the URL and message are not checked
        // here.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.gameInvite(activity, message, url, channelIds, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }


    /**
     * 创建邀请记录
     *
     * @param context   应用上下文
     * @param plaf      plaf
     * @param channelId 渠道id
     * @param channels  渠道信息列表
     */
    public static void createInviteRecord(Context context, String plaf, String channelId, Collection<String> channels,
                                          WACallback<WAResult> callback) {
        // Sends only channelId, channels and callback to the component, the same call the overload
        // below makes.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.createInviteRecord(channelId, channels, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }

    /**
     * 创建邀请记录
     *
     * @param plaf      plaf
     * @param channelId 渠道id
     * @param channels  渠道信息列表
     */
    public static void createInviteRecord(String plaf, String channelId, Collection<String> channels,
                                          WACallback<WAResult> callback) {
        // Identical route to the overload above, for callers that have no Context at hand.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.createInviteRecord(channelId, channels, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }


    /**
     * 安装邀请奖励
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void inviteInstallReward(Activity activity, String plaf, WACallback<WAResult> callback) {
        // Only the activity and callback reach the component; the reward logic lies with the
        // platform.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.inviteInstallReward(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }


    /**
     * 事件奖励
     *
     * @param activity activity
     * @param plaf     plaf
     * @param eventId  channelId
     */
    public static void inviteEventReward(Activity activity, String plaf, String eventId, WACallback<WAResult> callback) {
        // Sends only eventId and callback to the component, the same call the Activity-free
        // overload below makes.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.inviteEventReward(eventId, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }

    /**
     * 事件奖励
     *
     * @param plaf    plaf
     * @param eventId channelId
     */
    public static void inviteEventReward(String plaf, String eventId, WACallback<WAResult> callback) {
        // Same component call as the overload above, for callers that have no Activity.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.inviteEventReward(eventId, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }


    /**
     * 查询好友
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void queryFriends(Activity activity, String plaf, WACallback<WAFriendsResult> callback) {
        // The friends result comes back only through the callback; nothing is returned or stored
        // here.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.queryFriends(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }


    /**
     * FB查询图谱对象
     *
     * @param activity activity
     * @param param    参数
     * @param callback 回调
     */
    public static void queryFBGraphObjects(Activity activity, String param, WACallback<WAFBGraphObjectResult> callback) {
        // The platform is fixed to "FACEBOOK", so callers cannot choose one, and the error message
        // names that platform.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social != null) {
            // param goes to the Facebook component unchanged; its format is defined there.
            social.queryFBGraphObjects(activity, param, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"FACEBOOK\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }


    /**
     * FB发送礼物
     *
     * @param activity  activity
     * @param title     标题
     * @param message   消息
     * @param objectId  对象ID
     * @param to        指定的用户
     * @param callback  回调
     */
    public static void fbSendGift(Activity activity, String title, String message, String objectId, List<String> to,
                                  WACallback<WAGiftingResult> callback) {
        // Also bound to "FACEBOOK"; title, message, objectId and the recipient list are forwarded
        // as given.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social != null) {
            social.fbSendGift(activity, title, message, objectId, to, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"FACEBOOK\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }


    /**
     * FB请求礼物
     *
     * @param activity  activity
     * @param title     标题
     * @param message   消息
     * @param objectId  对象ID
     * @param to        指定的用户
     * @param callback  回调
     */
    public static void fbAskForGift(Activity activity, String title, String message, String objectId, List<String> to,
                                    WACallback<WAGiftingResult> callback) {
        // Same fixed platform and argument set as fbSendGift, but calls the component's
        // ask-for-gift operation.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social != null) {
            social.fbAskForGift(activity, title, message, objectId, to, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"FACEBOOK\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }


    /**
     * FB查询收到的礼物
     *
     * @param activity activity
     * @param callback 回调
     */
    public static void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        // Fixed to "FACEBOOK"; the received gifts are delivered only through the callback.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social != null) {
            social.fbQueryReceivedGifts(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"FACEBOOK\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }

    /**
     * FB查询请求礼物
     *
     * @param activity activity
     * @param callback 回调
     */
    public static void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        // Fixed to "FACEBOOK"; lists the ask-for-gift requests through the callback.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social != null) {
            social.fbQueryAskForGiftRequests(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"FACEBOOK\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }

    /**
     * FB删除请求
     *
     * @param activity  activity
     * @param requestId 请求Id
     * @param callback  回调
     */
    public static void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback) {
        // Fixed to "FACEBOOK"; requestId is forwarded unchanged, so an unknown id is handled by
        // the component.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social != null) {
            social.fbDeleteRequest(activity, requestId, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"FACEBOOK\" not found module named \"SOC\"", null,
                        null);
            }
        }
    }

    /**
     * 进游戏服务登录
     * 进入游戏服务时调用
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void signInGame(Activity activity, String plaf, WACallback<WAPlayer> callback) {
        // From here on the missing-platform branch also logs, so the failure is recorded even when
        // callback is null.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.signInGame(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            // The log is written after the callback, so whatever the callback does runs before
            // this line.
            LogUtil.e("WA_INTERFACE_4.7.3", "Sign in game service failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 获取用户信息
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void getPlayerInfo(Activity activity, String plaf, WACallback<WAPlayer> callback) {
        // The player comes back only through the callback; the not-found branch notifies the
        // callback and then logs.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.getPlayerInfo(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Sign in game service failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 一次性成就任务调用
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void unlockAchievement(Activity activity, String plaf, String achievementId,
                                         WACallback<WAUpdateAchievementResult> callback) {
        // achievementId is forwarded unchanged; whether it exists is decided by the component.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.unlockAchievement(activity, achievementId, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Unlock achievement failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 数值型成就任务调用
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void increaseAchievement(Activity activity, String plaf, String achievementId, int steps,
                                           WACallback<WAUpdateAchievementResult> callback) {
        // steps is forwarded unchanged; any limit on its range is left to the component.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.increaseAchievement(activity, achievementId, steps, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Increase achievement failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 查看成就
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void displayAchievement(Activity activity, String plaf) {
        // This overload has no callback, so a missing platform is reported only by the log line.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.displayAchievement(activity);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Display achievement failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 查看成就
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void displayAchievement(Activity activity, String plaf, WACallback<WAResult> callback) {
        // Unlike the overload above, a missing platform here also reaches the callback with code
        // 400.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.displayAchievement(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Display achievement failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 获取login是否登录状态
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void isGameSignedIn(Activity activity, String plaf, WACallback<WAResult> callback) {
        // The missing-platform branch logs first and then calls back, the reverse of the nearby
        // methods.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.isGameSignedIn(activity, callback);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Display achievement failed: Platform \"" + plaf + "\" not found");
            if (callback != null) {
                // The error text matches the log line and has no "module named" suffix, so callers
                // matching on the message see a different string than elsewhere.
                callback.onError(400, "Display achievement failed: Platform \"" + plaf + "\" not found", null, null);
            }
        }
    }

    /**
     * 渐进型任务进度设置
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void setStepsAchievement(Activity activity, String plaf, String achievementId, int steps,
                                           WACallback<WAUpdateAchievementResult> callback) {
        // steps is forwarded as given; how it differs from increaseAchievement is defined by the
        // component.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.setStepsAchievement(activity, achievementId, steps, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Set achievement steps failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 隐藏状态成就显示
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void revealAchievement(Activity activity, String plaf, String achievementId,
                                         WACallback<WAUpdateAchievementResult> callback) {
        // Same route as unlockAchievement; achievementId passes through unchanged.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.revealAchievement(activity, achievementId, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Reveal achievement failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 成就列表和状态同步
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void loadAchievements(Activity activity, String plaf, boolean filtered, WACallback<WALoadAchievementResult> callback) {
        // The filtered flag is passed through unchanged; the achievement list arrives only through
        // the callback.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.loadAchievements(activity, filtered, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Load achievements failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 获取群信息
     *
     * @param activity activity
     * @param plaf     plaf
     * @param groupId  群ID Array
     * @param fields   字段
     */
    public static void getGroupByGid(Activity activity, String plaf, String[] groupId, String fields, WACallback<WAGroupResult> callback) {
        // The groupId array and fields string are handed over as given; an empty or null array is
        // handled by the component.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.getGroupByGid(activity, groupId, fields, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Get group by id failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * LINE查询当前应用的群聊
     *
     * @param activity  activity
     * @param plaf      plaf
     * @param jsonParam 约定的json
     */
    public static void getCurrentAppLinkedGroup(Activity activity, String plaf, String jsonParam, WACallback<WAGroupResult> callback) {
        // jsonParam is passed as an opaque string; its format is agreed with the component.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.getCurrentAppLinkedGroup(activity, jsonParam, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Get Current app linked group failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * LINE查询登录用户加入的群组
     *
     * @param activity  activity
     * @param plaf      plaf
     * @param jsonParam 约定的json
     */
    public static void getCurrentUserGroup(Activity activity, String plaf, String jsonParam, WACallback<WAGroupResult> callback) {
        // Same route as getCurrentAppLinkedGroup, but calls the component's user-group query with
        // the same opaque jsonParam.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.getCurrentUserGroup(activity, jsonParam, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Get current user group failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * LINE查询登录用户是否是某个群组的成员
     *
     * @param activity activity
     * @param plaf     plaf
     * @param groupId  群组ID
     * @param ext      方式
     */
    public static void isCurrentUserGroupMember(Activity activity, String plaf, String groupId, String ext, WACallback<Boolean> callback) {
        // The answer arrives as a Boolean through the callback; a missing platform gives onError,
        // never a false value.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.isCurrentUserGroupMember(activity, groupId, ext, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Get current user if member of group failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * LINE跳转入群界面
     *
     * @param activity activity
     * @param plaf     plaf
     * @param groupId  群组ID
     * @param ext      方式
     */
    public static void joinGroup(Activity activity, String plaf, String groupId, String ext,
                                 WACallback<WAResult> callback) {
        // groupId and ext are forwarded unchanged; the join result comes through the callback.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.joinGroup(activity, groupId, ext, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        "Platform \"" + plaf + "\" not found module named \"SOC\"", null,
                        null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Join group failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * LINE
     * 直接跳转到群界面，智能判断跳转行为
     *
     * @param activity activity
     * @param plaf     plaf
     * @param groupId  群组ID
     * @param ext      方式
     */
    public static void openGroupPage(Activity activity, String plaf, String groupId, String ext) {
        // No callback is taken, so the result is unknown to the caller and a missing platform is
        // reported only in the log.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.openGroupPage(activity, groupId, ext);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Open group page failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 查询点击Deeplink回流的Intent信息
     *
     * @param activity activity
     * @param plaf     plaf
     */
    public static void queryInitInfoIntent(Activity activity, String plaf, WACallback<String> callback) {
        // From here to queryGlobalRankListUI, a missing platform is only logged and the callback
        // is never invoked, so callers should not wait on it in that case.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.queryInitInfoIntent(activity, callback);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Query Init Info Intent failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 查询用户详细信息QueryUserDetail
     *
     * @param activity   activity
     * @param plaf       plaf
     * @param platformId 用户id
     */
    public static void queryUserDetail(Activity activity, String plaf, String platformId, WACallback<String> callback) {
        // platformId is forwarded unchanged; the user detail returns as a String through the
        // callback.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.queryUserDetail(activity, platformId, callback);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Query User Detail failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 跳转邀请好友的UI界面
     *
     * @param activity activity
     * @param plaf     plaf
     * @param image    分享图
     */
    public static void inviteFriendUI(Activity activity, String plaf, String image, WACallback<WARequestSendResult> callback) {
        // image is forwarded as given; a missing platform only writes a log line, leaving the
        // callback uncalled.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.inviteFriendUI(activity, image, callback);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Invite Friend UI failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 提交分数
     *
     * @param activity      activity
     * @param plaf          plaf
     * @param score         分数
     * @param leaderboardId 排行榜ID
     */
    public static void uploadScore(Activity activity, String plaf, int score, String leaderboardId, WACallback<Integer>
            callback) {
        // score and leaderboardId pass through; the Integer result comes only from the component's
        // callback.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.uploadScore(activity, score, leaderboardId, callback);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Upload Score failed: Platform \"" + plaf + "\" not found");
        }
    }


    /**
     * 获取好友排行列表
     *
     * @param activity activity
     * @param plaf     plaf
     * @param num      数量
     * @param showSelf 是否显示自己
     */
    public static void queryRankFriend(Activity activity, String plaf, int num, boolean showSelf, WACallback<WARankResult> callback) {
        // num and showSelf are forwarded unchanged; a missing platform only logs and leaves the
        // callback uncalled.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.queryRankFriend(activity, num, showSelf, callback);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Query Rank Friend failed: Platform \"" + plaf + "\" not found");
        }
    }

    /**
     * 获取全局排行列表
     *
     * @param activity activity
     * @param plaf     plaf
     * @param num      数量
     * @param showSelf 是否显示自己
     */
    public static void queryGlobalRankList(Activity activity, String plaf, int num, boolean showSelf,
                                           WACallback<WARankResult> callback) {
        // Same pattern as queryRankFriend, but calls the component's global list query.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.queryGlobalRankList(activity, num, showSelf, callback);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Query Global Rank List failed: Platform \"" + plaf + "\" not found");
        }
    }


    /**
     * 显示全局排行榜界面
     *
     * @param activity activity
     * @param plaf     plaf
     * @param type     类型
     */
    public static void queryGlobalRankListUI(Activity activity, String plaf, int type, WACallback<Integer> callback) {
        // type is passed as given; what each value selects is defined by the component.
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social != null) {
            social.queryGlobalRankListUI(activity, type, callback);
        } else {
            LogUtil.e("WA_INTERFACE_4.7.3", "Query Global Rank List UI failed: Platform \"" + plaf + "\" not found");
        }
    }


    /**
     * 分享入口初始化，交给所有social组件处理
     *
     * @param activity activity
     * @param intent   intent
     */
    public static void entryShareInit(Activity activity, Intent intent) {
        // Every registered SOC component receives the intent, in the iteration order of the
        // registry map; an entry for which the factory returns null is skipped with no log or
        // error.
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("SOC").values()) {
            // The component's own platform and module are used for the lookup, so the instance
            // that is called matches the registry entry rather than a fixed "SOC" string.
            WAISocial social = (WAISocial) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (social != null) {
                social.entryShareInit(activity, intent);
            }
        }
    }

}
