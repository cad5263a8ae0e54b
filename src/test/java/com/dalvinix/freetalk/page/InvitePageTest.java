/*
 * Opens the invite page from the third menu tab and checks how it renders the invite-credit data.
 * Four labels end in a credit figure styled yellow and bold, and two grids list country names for
 * the 3000 and 10000 groups. The tests also cover the share chooser, closing by title tap or back
 * button, and empty grids when no sign-up data is cached.
 */
package com.dalvinix.freetalk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.free.talk.alh.global.im.AppRule;
import com.free.talk.alh.global.im.FloatActivity;
import com.free.talk.alh.global.im.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.info.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class InvitePageTest
{
	@Rule
	public AppRule app = new AppRule();

	private FloatActivity open() throws Exception
	{
		app.main.findViewById(R.id.menu_item3).performClick();
		return app.clickToOpen(R.id.otherpage_item1);
	}

	/**
	 * Joins the adapter items' toString values, each followed by ';'; an empty adapter gives "".
	 */
	private static String cells(FloatActivity page, int grid)
	{
		GridView view = page.findViewById(grid);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			cells.append(view.getAdapter().getItem(i)).append(';');
		return cells.toString();
	}

	@Test
	public void showsTheCreditLabelsAndTheCountriesOfEachGrid() throws Exception
	{
		// Region codes per credit amount, set before start so they are in place when the app signs
		// up.
		app.server.inviteCredits = new JSONObject("{\"3000\": [\"US\",\"GB\"], \"10000\": [\"DE\"]}");
		app.start();
		FloatActivity page = open();

		int[] labels = {R.id.invitepage_item1, R.id.invitepage_item2, R.id.invitepage_credits_3000_title, R.id.invitepage_credits_10000_title};
		// Figures are comma-grouped, so 3000 shows as "3,000"; the second label shows both
		// amounts.
		String[] figures = {"1,000", "3,000/10,000", "3,000", "10,000"};
		for (int i = 0; i < labels.length; i++) {
			Spanned text = (Spanned) ((TextView) page.findViewById(labels[i])).getText();
			// start is where the figure begins, so a 20-character text ending " 3,000" gives 15.
			int start = text.length() - figures[i].length();
			assertTrue(text.toString().endsWith(" " + figures[i]));
			ForegroundColorSpan color = text.getSpans(start, text.length(), ForegroundColorSpan.class)[0];
			assertEquals(page.getColor(R.color.color_yellow), color.getForegroundColor());
			// The color span must begin exactly at the figure, not earlier at the space or label
			// words.
			assertEquals(start, text.getSpanStart(color));
			assertEquals(Typeface.BOLD, text.getSpans(start, text.length(), StyleSpan.class)[0].getStyle());
		}
		// Region codes appear as country names, in the order the server gave them.
		assertEquals("United States;United Kingdom;", cells(page, R.id.invitepage_credits_3000_value));
		assertEquals("Germany;", cells(page, R.id.invitepage_credits_10000_value));

		page.findViewById(R.id.invitepage_invite_friends).performClick();
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps an ACTION_SEND intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		page.findViewById(R.id.invitepage_title_text).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void withoutSignUpDataTheGridsAreEmptyAndBackCloses() throws Exception
	{
		app.start();
		// Clearing cachedSignUp after start makes the page open without the credit data.
		AppUtils.cachedSignUp = null;
		FloatActivity page = open();
		assertEquals("", cells(page, R.id.invitepage_credits_3000_value));
		assertEquals("", cells(page, R.id.invitepage_credits_10000_value));
		page.findViewById(R.id.invitepage_title_back).performClick();
		assertTrue(page.isFinishing());
	}
}
