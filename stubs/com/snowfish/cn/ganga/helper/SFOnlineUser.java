/* Stand-in for the channel helper's signed-in account (sign-in service, not rebuilt here). */
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
	private final String channelUserId;
	private final String token;
	private final String channelId;
	private final String productCode;
	private final String userName;

	public SFOnlineUser(String channelUserId, String token, String channelId, String productCode, String userName) {
		this.channelUserId = channelUserId;
		this.token = token;
		this.channelId = channelId;
		this.productCode = productCode;
		this.userName = userName;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getToken() {
		return token;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getUserName() {
		return userName;
	}
}
