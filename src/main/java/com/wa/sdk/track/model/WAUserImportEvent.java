/*
 * Builds the ghw_user_import event, recording server, game user, nickname and level in WACoreProxy
 * during construction and carrying only isFirstEnter as an event value.
 */
package com.wa.sdk.track.model;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WACoreProxy;

public class WAUserImportEvent extends WAGhwEvent{
    public WAUserImportEvent(String serverId, String gameUserId, String nickname, int level, boolean firstEnter) {
        super(createBuilder(serverId, gameUserId, nickname, level, firstEnter));
        LogUtil.i("WA_INTERFACE_4.7.3", "WAUserImportEvent - serverId: " + serverId + " , gameUserId:" + gameUserId + " , nickname:" + nickname + " , level:" + level +
                " , isFirstEnter:" + firstEnter);
    }

    private static WAEvent.Builder createBuilder(String serverId, String gameUserId, String nickname, int level, boolean firstEnter) {

        WACoreProxy.setServerId(serverId);
        WACoreProxy.setGameUserId(gameUserId);
        WACoreProxy.setNickname(nickname);
        WACoreProxy.setLevel(level);

        WAEvent.Builder builder = new WAEvent.Builder();
        builder.setDefaultEventName("ghw_user_import");
        // The flag is stored as an int, 1 for true and 0 for false; level goes to WACoreProxy
        // only.
        builder.addDefaultEventValue("isFirstEnter", firstEnter ? 1 : 0);
        return builder;

    }
}
