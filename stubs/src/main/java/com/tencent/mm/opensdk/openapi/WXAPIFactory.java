// Stand-in for the WeChat Open SDK: WeChat is never installed here, so nothing is shared, no one signs in
// and nothing is paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI();
    }
}
