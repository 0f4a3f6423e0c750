/*
 * Reports whether the device has an active network of Wi-Fi or mobile type, using
 * ConnectivityManager's active network info.
 */
package com.design.ridemicrocredit4.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNet {

	/**
	 * 检查手机是否联网
	 * @param ctx
	 * @return
	 */
	public static boolean checkNetwork(Context ctx){

		boolean rs = false;
		//获取手机所有连接管理对象
		ConnectivityManager mConnectivityManager = (ConnectivityManager)ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);


		NetworkInfo result = mConnectivityManager.getActiveNetworkInfo();

		// No active network gives false, and so does any other active type such as Ethernet.
		if(result != null){
			switch (result.getType()) {

				case ConnectivityManager.TYPE_WIFI:
					rs = true;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					rs = true;
					break;
				default:
					break;
			}
		}

		return rs;
	}
	
	
}
