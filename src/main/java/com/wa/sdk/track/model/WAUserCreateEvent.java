/*
 * Builds the user-creation event: it records server, game user and nickname in WACoreProxy, then
 * carries nickname and register time under the event name ghw_user_create, with optional role
 * fields added through the setters.
 */
package com.wa.sdk.track.model;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WACoreProxy;

public class WAUserCreateEvent extends WAGhwEvent{

    public WAUserCreateEvent(String serverId, String gameUserId, String nickName, long registerTime) {

        super(createBuilder(serverId, gameUserId, nickName, registerTime));
        LogUtil.i("WA_INTERFACE_4.7.3", "WAUserCreateEvent - serverId: " + serverId + " , gameUserId:" + gameUserId + " , nickname:" + nickName + " , registerTime:" + registerTime);

    }

    /**
     * Static because it must run before super(); the WACoreProxy calls therefore happen when the
     * event is constructed, not when it is tracked. serverId and gameUserId go only to
     * WACoreProxy, not into the event values.
     */
    private static WAEvent.Builder createBuilder(String serverId, String gameUserId, String nickName, long registerTime) {

        WACoreProxy.setServerId(serverId);
        WACoreProxy.setGameUserId(gameUserId);
        WACoreProxy.setNickname(nickName);

        WAEvent.Builder builder = new WAEvent.Builder();
        builder.setDefaultEventName("ghw_user_create");
        builder.addDefaultEventValue("nickname", nickName);
        // registerTime is stored as a boxed Long, in whatever unit the caller passed.
        builder.addDefaultEventValue("registerTime", registerTime);
        return builder;

    }

    /**
     * 设置角色类型字段
     *
     * @param roleType 角色类型字段值
     */
    public void setRoleType(String roleType) {
        addParam("roleType", roleType);
    }

    /**
     * 设置角色性别字段
     *
     * @param gender 角色性别字段值
     */
    public void setGender(int gender) {
        // Each setter hands its key and value to the inherited addParam; int arguments are boxed
        // to Integer.
        addParam("gender", gender);
    }

    /**
     * 设置角色VIP等级字段
     *
     * @param vip 角色VIP等级字段值
     */
    public void setVip(int vip) {
        addParam("vip", vip);
    }

    /**
     * 设置绑定游戏币字段
     *
     * @param bindGameGold 绑定游戏币字段值
     */
    public void setBindGameGold(int bindGameGold) {
        addParam("bindGameGold", bindGameGold);
    }

    /**
     * 设置游戏币字段
     *
     * @param gameGold 游戏币字段值
     */
    public void setGameGold(int gameGold) {
        addParam("gameGold", gameGold);
    }

    /**
     * 设置角色战力字段
     *
     * @param fighting 角色战力字段值
     */
    public void setFighting(int fighting) {
        addParam("fighting", fighting);
    }

    /**
     * 设置角色状态字段，true 记为 -1，false 记为 1
     *
     * @param status 角色状态
     */
    public void setStatus(boolean status) {
        addParam("status", status ? -1 : 1);
    }
}
