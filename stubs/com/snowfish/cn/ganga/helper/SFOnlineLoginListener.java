/* Stand-in for the channel helper's listener type (sign-in and billing service, not rebuilt here). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginFailed(String error, Object info);

	void onLoginSuccess(SFOnlineUser user, Object info);

	void onLogout(Object info);
}
