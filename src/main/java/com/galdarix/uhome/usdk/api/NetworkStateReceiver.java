/*
 * Turns system broadcasts into uSDK events through the shared UsdkEventFirer. The screen actions
 * map directly, and every other action is treated as a network change.
 */
package com.galdarix.uhome.usdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.usdk.model.NetTypeChangeInfo;
import com.galdarix.uhome.usdk.util.SdkUtils;

/**
 * Tells uSDKServer when the phone's network changes (cmd 205) and when its screen goes on or off
 * (cmd 207, 1 or 0).
 */
class NetworkStateReceiver extends BroadcastReceiver {
    private final UsdkEventFirer firer;

    NetworkStateReceiver(UsdkEventFirer firer) {
        this.firer = firer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            firer.fireSystemEvent(1);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            firer.fireSystemEvent(0);
        } else {
            // Every non-screen action lands here, so the intent filter this receiver is registered
            // with decides what counts as a network change.
            NetTypeChangeInfo info = new NetTypeChangeInfo();
            info.netType = SdkUtils.getDeviceType(context);
            info.apSid = SdkUtils.getDeviceName(context);
            firer.fireNetTypeChangeEvent(info);
        }
    }
}
