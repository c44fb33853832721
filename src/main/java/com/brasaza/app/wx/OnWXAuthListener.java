package com.brasaza.app.wx;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat sign-in result, handed over by WXEntryActivity.
 */
public interface OnWXAuthListener {

    void onAuthResult(BaseResp resp);
}
