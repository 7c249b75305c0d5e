package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's base request type (libammsdk; not rebuilt here): what IWXAPI.sendReq takes.
 */
public abstract class BaseReq {
}
