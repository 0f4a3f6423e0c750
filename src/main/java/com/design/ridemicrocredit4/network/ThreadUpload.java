/*
 * Starts an UploadImage task on a new plain Thread, passing the url, form entries, file map,
 * activity and Handler unchanged.
 */
package com.design.ridemicrocredit4.network;

import android.app.Activity;
import android.os.Handler;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class ThreadUpload {

	private Handler handler;
	private String url;
	private Set<Map.Entry<Object, Object>> params;
	private Map<String, File> map;
	private Activity mcontext;

	public ThreadUpload(
			String url,
			Set<Map.Entry<Object, Object>> params,
			Map<String, File> map,
			Activity mcontext, 
			Handler handler
			) {
		this.url = url;
		this.params = params;
		this.map = map;
		this.mcontext = mcontext;
		this.handler = handler;

	}

	/**
	 * Each call spawns a separate thread, so calling it twice runs the upload twice.
	 */
	public void startUploadImage() {
		Thread thread = new Thread(new UploadImage(
				url, 
				params, 
				map,
				mcontext,
				handler
				));
		thread.start();
	}

}
