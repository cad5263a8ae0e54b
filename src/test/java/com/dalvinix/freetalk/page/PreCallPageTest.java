/*
 * Tests the page opened by dialing a number: it names the country, formats the number, fetches
 * rate and credit, and labels the call button with the price. Pricing arrives asynchronously, so
 * waitForButton keeps running the main looper until the button text matches. Other cases cover
 * choosing another country, too little credit, a failed rate request with retry, and an
 * unparseable number.
 */
package com.dalvinix.freetalk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.dalvinix.freetalk.model.ContactSaver;
import com.free.talk.alh.global.im.AppRule;
import com.free.talk.alh.global.im.FloatActivity;
import com.free.talk.alh.global.im.R;
import com.sahooz.library.Country;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreCallPageTest
{
	@Rule
	public AppRule app = new AppRule();

	/**
	 * Types into MainActivity's number field, taps dial and returns the page it started.
	 */
	static FloatActivity dial(AppRule app, String number) throws Exception
	{
		((EditText) app.main.findViewById(R.id.callpage_title_inputnumber)).setText(number);
		return app.clickToOpen(R.id.callpage_body_dialpad_dial);
	}

	static void waitForButton(FloatActivity page, String text) throws Exception
	{
		AppRule.waitFor(() -> AppRule.text(page.getWindow().getDecorView(), R.id.precallpage_body_call).equals(text));
	}

	private static String shown(FloatActivity page, int id)
	{
		return AppRule.text(page.getWindow().getDecorView(), id);
	}

	@Test
	public void numbersShowTheirCountryNameCreditTimeLeftAndPrice() throws Exception
	{
		app.start();
		// A saved contact with this number lets the page show its name in the title once the
		// lookup finishes.
		ContactSaver.saveContact("Ann", "", "", "2025550123");
		FloatActivity page = dial(app, "2025550123");
		waitForButton(page, "Call (10 credits/min)");
		assertEquals("United States", shown(page, R.id.precallpage_title_country_text));
		assertEquals("United States", shown(page, R.id.precallpage_body_item_country_name));
		assertEquals("+1 202-555-0123", shown(page, R.id.precallpage_body_item_number_text));
		assertEquals("Credit: 1000", shown(page, R.id.precallpage_body_item_credit_text));
		// Minutes left are credit over price: 1000 / 10 = 100, and for the UK 1000 / 30 = 33 with
		// the remainder dropped.
		assertEquals("About 100 minutes left", shown(page, R.id.precallpage_body_item_credit_time));
		AppRule.waitFor(() -> shown(page, R.id.precallpage_body_number_title).equals("Ann"));
		page.findViewById(R.id.precallpage_title_exit).performClick();
		assertTrue(page.isFinishing());

		// A leading +44 overrides the default region, giving the higher price.
		FloatActivity uk = dial(app, "+442079460958");
		waitForButton(uk, "Call (30 credits/min)");
		assertEquals("United Kingdom", shown(uk, R.id.precallpage_title_country_text));
		assertEquals("About 33 minutes left", shown(uk, R.id.precallpage_body_item_credit_time));
	}

	@Test
	public void pickingAnotherCountryRePrices() throws Exception
	{
		app.start();
		FloatActivity page = dial(app, "2025550123");
		waitForButton(page, "Call (10 credits/min)");

		page.findViewById(R.id.precallpage_title_country_droplist).performClick();
		AppRule.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("country") != null);
		// The country picker is a DialogFragment tagged "country", present only after the looper
		// has run.
		AlertDialog picker = (AlertDialog) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("country")).getDialog();
		// The row to click is the GB entry's index in Country.all.
		int uk = Country.all(page).indexOf(Country.fromRegion(page, "GB"));
		picker.getListView().performItemClick(null, uk, uk);

		assertEquals("United Kingdom", shown(page, R.id.precallpage_title_country_text));
		waitForButton(page, "Call (30 credits/min)");
		// The same digits are reformatted for the new country: "2025550123" under +44 reads "+44
		// 20 2555 0123".
		assertEquals("+44 20 2555 0123", shown(page, R.id.precallpage_body_item_number_text));
	}

	@Test
	public void tooLittleCreditOffersFreeCreditsWhichCloseThePageOnTab2() throws Exception
	{
		// 5 credits is below the US price of 10 per minute, so a dialog appears instead.
		app.server.credit = 5;
		app.start();
		FloatActivity page = dial(app, "2025550123");
		AppRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the dialog's custom view finishes the page and selects the third menu tab in
		// MainActivity.
		shadowOf(offer).getView().performClick();
		assertTrue(page.isFinishing());
		assertTrue(app.main.findViewById(R.id.menu_item3).isSelected());
	}

	@Test
	public void aFailedPriceTurnsTheButtonIntoRetryAndATapAsksAgain() throws Exception
	{
		app.start();
		// Failing is set after start, so the sign-up that start waits for still completes.
		app.server.failing = true;
		FloatActivity page = dial(app, "2025550123");
		waitForButton(page, page.getString(R.string.retry_get_rates));

		app.server.failing = false;
		page.findViewById(R.id.precallpage_body_call).performClick();
		// The tap shows the please-wait text at once, before the new rate arrives.
		assertEquals(page.getString(R.string.please_waiting), shown(page, R.id.precallpage_body_call));
		waitForButton(page, "Call (10 credits/min)");
	}

	@Test
	public void aMalformedNumberShowsFormatErrorWhoseOkClosesThePage() throws Exception
	{
		app.start();
		FloatActivity page = dial(app, "abc");
		// The format error dialog is already showing right after dial, with no wait.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Number format error!", shadowOf(error).getMessage());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The page may finish only after the looper runs, hence waitFor.
		AppRule.waitFor(page::isFinishing);
	}
}
