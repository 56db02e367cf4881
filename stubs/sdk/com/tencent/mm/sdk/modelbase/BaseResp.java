// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat's answer,
// errCode 0 for done, -1 for failed, -2 for cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
