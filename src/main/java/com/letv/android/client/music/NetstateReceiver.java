package com.letv.android.client.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络状态监听，切换到3G、2G网络时Toast提示
 */
public class NetstateReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		//获得ConnectivityManager对象
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		//获取ConnectivityManager对象对应的NetworkInfo对象
		//获取Wifi连接状态
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

		//获取GPRS连接状态
		NetworkInfo gprsInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = gprsInfo == null ? null : gprsInfo.getState();
		// Only the mobile state decides the message. The Toast appears on every received broadcast
		// while mobile data is connected, whatever the Wi-Fi state. A device without a radio of a
		// type has no NetworkInfo for it, and its state stays null.
		if (NetworkInfo.State.CONNECTED == gprs) // 手机网络当前已连接上
		{
			Toast.makeText(context, "您已经切换到2G/3G网络", Toast.LENGTH_LONG).show();
		}

	}

}
