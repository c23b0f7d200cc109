// Stand-in for the Meizu push SDK: a status report (the code only logs it).
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
