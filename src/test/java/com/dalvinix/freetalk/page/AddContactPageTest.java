/*
 * Drives the add-contact page opened from MainActivity through AppRule. fill opens the page, types
 * name, company and number, and taps save; the tests then check the page's result and the rows in
 * the ContactData table. A save with name and number finishes with RESULT_OK. A missing name or
 * number shows its toast, focuses that field and writes nothing, and back finishes with
 * RESULT_CANCELED.
 */
package com.dalvinix.freetalk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dalvinix.freetalk.model.ContactData;
import com.free.talk.alh.global.im.AppRule;
import com.free.talk.alh.global.im.FloatActivity;
import com.free.talk.alh.global.im.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddContactPageTest
{
	@Rule
	public AppRule app = new AppRule();

	private FloatActivity fill(String name, String company, String number) throws Exception
	{
		// menu_item2 is clicked first so that contactpage_title_add can then be clicked in
		// MainActivity.
		app.main.findViewById(R.id.menu_item2).performClick();
		FloatActivity page = app.clickToOpen(R.id.contactpage_title_add);
		((EditText) page.findViewById(R.id.addcontactpage_body_name_text)).setText(name);
		((EditText) page.findViewById(R.id.addcontactpage_body_company_text)).setText(company);
		((EditText) page.findViewById(R.id.addcontactpage_body_number_text)).setText(number);
		page.findViewById(R.id.addcontactpage_title_save).performClick();
		return page;
	}

	private int rows()
	{
		// Counts all rows of the contact table, with no projection or selection.
		try (Cursor c = app.main.getContentResolver().query(ContactData.ContactUris.CONTENT_URI, null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void twoSavedContactsStandInTheContactTable() throws Exception
	{
		app.start();
		FloatActivity page = fill("Ann", "Acme", "2025550123");
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// A second contact through a freshly opened page; its result is not checked.
		fill("Bob", "", "02079460958");

		try (Cursor c = app.main.getContentResolver().query(ContactData.ContactUris.CONTENT_URI,
				new String[] {"name", "company", "prefix", "number"}, null, null, "_id")) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			// The number is stored as typed and prefix stays empty; a null column would print
			// "null" here instead.
			assertEquals("Ann|Acme||2025550123", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
			c.moveToNext();
			assertEquals("Bob|||02079460958", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
		}
	}

	@Test
	public void missingNameOrNumberShowsItsToastAndSavesNothing() throws Exception
	{
		app.start();
		// The name is checked first: with it empty, the name toast shows even though the number is
		// filled.
		FloatActivity page = fill("", "Acme", "2025550123");
		assertEquals(app.main.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.addcontactpage_body_name_text).isFocused());

		((EditText) page.findViewById(R.id.addcontactpage_body_name_text)).setText("Ann");
		((EditText) page.findViewById(R.id.addcontactpage_body_number_text)).setText("");
		// This save has a name but no number, so now the number toast shows and that field takes
		// focus.
		page.findViewById(R.id.addcontactpage_title_save).performClick();
		assertEquals(app.main.getString(R.string.please_input_number), ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.addcontactpage_body_number_text).isFocused());
		assertEquals(false, page.isFinishing());
		// Neither failed save wrote a row.
		assertEquals(0, rows());
	}

	@Test
	public void backClosesWithoutResultOk() throws Exception
	{
		app.start();
		fill("Ann", "", "1");
		// fill leaves a finished page, so a new page is opened for the back key.
		FloatActivity page = app.clickToOpen(R.id.contactpage_title_add);
		// Back goes through onKeyDown and finishes the page without RESULT_OK.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
	}
}
