/* Stand-in for the channel helper's listener type (sign-in and billing service, not rebuilt here). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onNoExiterProvide();

	void onSDKExit(boolean state);
}
