/*
 * Stand-in of the IPS escrow payment plug-in (com.ips.p2p), which is not in the tree nor served.
 * It pays nothing: every request is answered as unpaid, by starting the caller's own activity
 * (single top, so the caller gets it in onNewIntent) with the request's params plus
 * pErrCode=9999 and pErrMsg=未支付.
 */
package com.ips.p2p.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IPSp2pPluginAssist {

    public static void start2IPSp2pPlugin(int op, Activity caller, Bundle params) {
        Intent intent = new Intent(caller, caller.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(params);
        intent.putExtra("pErrCode", "9999");
        intent.putExtra("pErrMsg", "未支付");
        caller.startActivity(intent);
    }
}
