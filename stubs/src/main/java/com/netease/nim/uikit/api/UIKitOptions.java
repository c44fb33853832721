// Stand-in for the NetEase NIM UIKit: start-up options of the UIKit (none are used).
package com.netease.nim.uikit.api;

public class UIKitOptions {
}
