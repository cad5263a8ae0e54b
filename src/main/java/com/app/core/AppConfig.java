package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.free.talk.alh.global.im.MainActivity;

/**
 * Base of every page. currentPage is the page that events go to; request runs handleRequest off
 * the main thread, and respond hands its result to handleResult on the main thread.
 */
public abstract class AppConfig
{
	/**
	 * Each page sets itself here as it shows. Null until a page does, and onEvent callers check
	 * for that.
	 */
	public static AppConfig currentPage;
	public static boolean   debugMode = false;

	/**
	 * Null until MainActivity has run onCreate.
	 */
	public static Context getContext()
	{
		return MainActivity.instance;
	}

	public Activity getActivity()
	{
		return MainActivity.instance;
	}

	public abstract void open(Object data) throws Exception;

	public abstract void restorePreviousPage() throws Exception;

	protected void onEnter(Object... args) throws Exception { }

	protected void onData(Object source, String key) throws Exception { }

	public abstract void onEvent(int event, Object data);

	protected void handleRequest(Object... args) throws Exception { }

	protected void handleResult(Object result, String cmd) throws Exception { }

	public void clearViews() throws Exception { }

	protected void request(final Object... args)
	{
		// Each call starts a new thread. Exceptions from handleRequest are only printed, so a page
		// gets no result unless handleRequest calls respond.
		new Thread() {
			public void run() {
				try {
					handleRequest(args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	protected void respond(final Object result, final String cmd)
	{
		// Posted to the main looper so handleResult may touch views. It runs after respond has
		// returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					handleResult(result, cmd);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
