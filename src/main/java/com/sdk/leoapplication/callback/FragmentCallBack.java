/*
 * Callback that receives the old and new fragment when the selected fragment changes.
 */
package com.sdk.leoapplication.callback;

import androidx.fragment.app.Fragment;

public interface FragmentCallBack {
	void setSelectedFragment(Fragment oldFragment, Fragment newFragment);
}
