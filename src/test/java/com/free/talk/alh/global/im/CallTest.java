/*
 * Covers placing a call from a priced pre-call page. With phone-state and audio permissions
 * granted, the tap registers a SIP account, sets MainActivity.currentCall and opens the calling
 * screen, whose hang-up clears it. Other tests cover asking for the permissions, a failed
 * registration, and a call attempt that fails. Call state is kept in static MainActivity fields,
 * which AppRule resets before each test.
 */
package com.free.talk.alh.global.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallTest
{
	/**
	 * Both permissions are needed; a denial of either one closes the page.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};

	@Rule
	public AppRule app = new AppRule();

	@Before
	public void start() throws Exception
	{
		app.start();
	}

	/** Dials the number and waits for its price. */
	private FloatActivity priced(String number) throws Exception
	{
		((EditText) app.main.findViewById(R.id.callpage_title_inputnumber)).setText(number);
		FloatActivity page = app.clickToOpen(R.id.callpage_body_dialpad_dial);
		// The button reads "Call (" only once a price has arrived.
		AppRule.waitFor(() -> AppRule.text(page.getWindow().getDecorView(), R.id.precallpage_body_call).startsWith("Call ("));
		return page;
	}

	private void grant()
	{
		shadowOf(app.main.getApplication()).grantPermissions(PERMISSIONS);
	}

	@Test
	public void aPricedCallRegistersCallsShowsTheCallScreenAndHangsUp() throws Exception
	{
		grant();
		FloatActivity page = priced("2025550123");
		page.findViewById(R.id.precallpage_body_call).performClick();
		// Both conditions must hold: the call object exists and the pre-call page has finished.
		AppRule.waitFor(() -> MainActivity.currentCall != null && page.isFinishing());
		assertEquals("Registration successful", MainActivity.lastSipStatus);
		// The number goes out as 00 plus country code plus national number, so 1 and 2025550123
		// give 0012025550123, at port 5060.
		assertEquals("sip:0012025550123@127.0.0.1:5060", MainActivity.currentCall.getInfo().getRemoteUri());

		// The calling screen is the next activity started from MainActivity.
		FloatActivity screen = app.nextPage();
		assertEquals("+12025550123", AppRule.text(screen.getWindow().getDecorView(), R.id.callingpage_number));
		assertEquals("CALLING", AppRule.text(screen.getWindow().getDecorView(), R.id.callingpage_callstate));
		screen.findViewById(R.id.callingpage_button_hangup).performClick();
		assertNull(MainActivity.currentCall);
		assertTrue(screen.isFinishing());

		// With useAltPort set, the next call goes to port 5080 instead of 5060.
		org.pjsip.Transport.useAltPort = true;
		priced("+442079460958").findViewById(R.id.precallpage_body_call).performClick();
		AppRule.waitFor(() -> MainActivity.currentCall != null);
		assertEquals("sip:00442079460958@127.0.0.1:5080", MainActivity.currentCall.getInfo().getRemoteUri());
	}

	@Test
	public void missingPermissionsAreAskedForAndAGrantStartsTheCallADenialClosesThePage() throws Exception
	{
		FloatActivity page = priced("2025550123");
		page.findViewById(R.id.precallpage_body_call).performClick();
		// Without permissions the tap requests them with code 123 instead of calling.
		assertEquals(123, shadowOf(page).getLastRequestedPermission().requestCode);
		grant();
		// Permissions are granted before the callback so the call can go ahead.
		page.onRequestPermissionsResult(123, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		AppRule.waitFor(() -> MainActivity.currentCall != null && page.isFinishing());

		// Consumes the calling-screen intent so the next nextPage does not pick it up instead of
		// the pre-call page.
		shadowOf(app.main).getNextStartedActivity();
		MainActivity.currentCall = null;
		FloatActivity denied = priced("2025550123");
		// One denied permission in the result is enough to finish the page.
		denied.onRequestPermissionsResult(123, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertTrue(denied.isFinishing());
	}

	@Test
	public void aFailedRegistrationClosesThePageWithCallFailed() throws Exception
	{
		grant();
		// An empty SIP host makes registration fail, so the page closes with the call_failed toast
		// and no call.
		app.server.sipHost = "";
		FloatActivity page = priced("2025550123");
		page.findViewById(R.id.precallpage_body_call).performClick();
		AppRule.waitFor(page::isFinishing);
		assertTrue(MainActivity.lastSipStatus.startsWith("Registration failed"));
		assertEquals(app.main.getString(R.string.call_failed), ShadowToast.getTextOfLatestToast());
		assertNull(MainActivity.currentCall);
	}

	@Test
	public void aMakeCallThatThrowsShowsCallFailure() throws Exception
	{
		grant();
		FloatActivity page = priced("2025550123");
		// With this status and a freshly built Account set, the tap places the call on that
		// account; the test expects the call_failure toast, a finished page and no current call.
		MainActivity.lastSipStatus = "Registration successful";
		MainActivity.currentAccount = new Account();
		page.findViewById(R.id.precallpage_body_call).performClick();
		AppRule.waitFor(() -> app.main.getString(R.string.call_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page.isFinishing());
		assertNull(MainActivity.currentCall);
	}
}
