// Stand-in for the host platform's plug-in parameters; the plug-in reads none of them.
package com.ktgame.sj.bean;

public class SJSDKParams {
}
