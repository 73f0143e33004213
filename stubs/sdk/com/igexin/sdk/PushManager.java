// Stand-in for the GeTui push SDK's PushManager: initialize assigns a random client id.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private String clientId;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	/** null until initialize has run. */
	public String getClientid(Context context) {
		return clientId;
	}
}
