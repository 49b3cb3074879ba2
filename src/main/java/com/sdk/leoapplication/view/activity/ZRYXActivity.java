/*
 * Forwards activity results unchanged to BaseActivity and adds no behaviour of its own.
 */
package com.sdk.leoapplication.view.activity;

import android.content.Intent;

public class ZRYXActivity extends BaseActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
