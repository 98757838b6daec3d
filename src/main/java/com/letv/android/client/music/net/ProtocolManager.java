/*
 * Holds the protocol and request-mode constants and a factory that builds a connection only for
 * the HTTP protocol type, returning null for any other type.
 */
package com.letv.android.client.music.net;

public class ProtocolManager {

	private ProtocolManager() {
	}

	public static final int HTTP = 0;
	public static final int SOCKET = 2;
	public static final int HTTPS = 1;
	/**
	 * GET shares the value 1 with HTTPS; the two sets of constants are read in different places
	 * and are never compared with each other.
	 */
	public static final int GET = 1;
	public static final int POSTFORPARAMS = 2;
	public static final int POSTFORBYTE = 3;

	public static AbstractConnection getConnection(int protocolType) {
		// Passes mode 0, which matches none of GET, POSTFORPARAMS or POSTFORBYTE.
		return getConnection(protocolType, 0);
	}

	public static AbstractConnection getConnection(int protocolType, int mode) {
		AbstractConnection connection = null;
		if (protocolType == HTTP) {
			connection = new HttpConnection(mode);
		}
		return connection;
	}
}
