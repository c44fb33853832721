package com.brasaza.app.wx;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat share result, handed over by WXEntryActivity.
 */
public interface OnWXShareListener {

    void onShareResult(BaseResp resp);
}
