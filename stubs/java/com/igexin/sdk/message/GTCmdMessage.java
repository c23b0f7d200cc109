// Stand-in for the Getui push SDK: a command result (the code only logs it).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
