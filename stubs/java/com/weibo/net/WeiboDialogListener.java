// Stand-in for the Weibo SDK's sign-in callback (com.weibo.net.WeiboDialogListener); Weibo.authorize
// calls one of these on the UI thread.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	/** values holds "access_token" and "uid" as strings. */
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
