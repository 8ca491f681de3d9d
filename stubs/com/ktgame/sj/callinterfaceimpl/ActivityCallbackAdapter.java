// Stand-in for the host platform's activity callback: the lifecycle methods that a plug-in
// overrides, with the empty bodies an adapter has.
package com.ktgame.sj.callinterfaceimpl;

import android.content.Intent;
import android.os.Bundle;

public class ActivityCallbackAdapter {
	public void onCreate(Bundle saveInstanceState) {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onBackPressed() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
