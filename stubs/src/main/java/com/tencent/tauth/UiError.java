// Stand-in for the Tencent QQ SDK's error model (the stand-in SDK never reports one).
package com.tencent.tauth;

public class UiError {
}
