// Stand-in for the WeChat Open SDK's request base class.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
