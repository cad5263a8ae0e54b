package com.free.talk.alh.global.im;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;
import app.info.AppCache;
import app.info.AppUtils;

import com.app.core.AppConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Starts the API server stand-in and MainActivity as the app starts, and resets the app's static
 * state between tests.
 */
public class AppRule extends ExternalResource
{
	public ApiServer server;
	public MainActivity main;

	@Override
	protected void before() throws Throwable
	{
		server = new ApiServer();
		AppCache.serverUrl = server.url();
		// These statics outlive a test in the same process, so each is reset before the next one
		// starts.
		AppConfig.currentPage = null;
		AppUtils.cachedSignUp = null;
		AppUtils.cachedUuid = null;
		MainActivity.lastSipStatus = null;
		MainActivity.currentCall = null;
		MainActivity.currentAccount = null;
		org.pjsip.Transport.useAltPort = false;
	}

	@Override
	protected void after()
	{
		try {
			// after() cannot throw checked exceptions, so a failed stop is rethrown unchecked.
			server.stop();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts MainActivity and waits for its sign-up. */
	public MainActivity start() throws Exception
	{
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> AppUtils.cachedSignUp != null);
		return main;
	}

	/** Runs the main looper until the condition holds, while background requests go on. */
	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Ten-second deadline. idle() runs posted main-thread work, and the sleep gives background
		// threads time to finish.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Clicks a view of MainActivity and starts the FloatActivity that it opens. */
	public FloatActivity clickToOpen(int id) throws Exception
	{
		main.findViewById(id).performClick();
		return nextPage();
	}

	public FloatActivity nextPage()
	{
		// Takes the latest intent started from MainActivity. Each call consumes it, so one started
		// page is built once.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(FloatActivity.class, intent).setup().get();
	}

	public static String text(View root, int id)
	{
		// The view must be a TextView.
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}
}
