// Stand-in for the Tencent MTA analytics SDK's start-up error.
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
