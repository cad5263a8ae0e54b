/*
 * Drives MainActivity through AppRule, and every test calls app.start() first because the clicks
 * and page lookups act on the started activity. It checks the tab labels and that a tab click
 * swaps the call page for the other page. It checks that a page opened from a title button runs in
 * its own FloatActivity, tracked in AppConfig.currentPage until back closes it. A minimal BasePage
 * subclass checks the intent that cropImage starts for a result.
 */
package com.free.talk.alh.global.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.app.core.AppConfig;
import com.dalvinix.freetalk.page.AddContactPage;
import com.dalvinix.freetalk.page.BasePage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Rule
	public AppRule app = new AppRule();

	@Test
	public void startShowsThreeTabsAndSelectTabSwitchesThem() throws Exception
	{
		MainActivity main = app.start();
		assertEquals("Call", AppRule.text(main.getWindow().getDecorView(), R.id.menu_item1));
		assertEquals("Contacts", AppRule.text(main.getWindow().getDecorView(), R.id.menu_item2));
		assertEquals("Free credits", AppRule.text(main.getWindow().getDecorView(), R.id.menu_item3));
		// Before any click, the call page shows and the other page is gone.
		assertEquals(View.VISIBLE, main.findViewById(R.id.callpage).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.otherpage).getVisibility());

		main.findViewById(R.id.menu_item3).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.callpage).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.otherpage).getVisibility());
		// The clicked tab is marked selected, besides swapping the pages.
		assertTrue(main.findViewById(R.id.menu_item3).isSelected());
	}

	@Test
	public void pageOpensInFloatActivityAndClosesBackToThePreviousPage() throws Exception
	{
		app.start();
		FloatActivity page = app.clickToOpen(R.id.contactpage_title_add);
		// Opening a page makes its singleton the current page and binds it to the hosting
		// FloatActivity.
		assertSame(AddContactPage.getInstance(), AppConfig.currentPage);
		assertSame(page, AddContactPage.getInstance().activity);

		page.findViewById(R.id.addcontactpage_title_back).performClick();
		assertTrue(page.isFinishing());
		// Back both finishes the hosting activity and clears the current page.
		assertNull(AppConfig.currentPage);
	}

	/**
	 * Calls cropImage from onCreateView, so the crop request goes out as soon as the page's
	 * activity is created; the other callbacks do nothing.
	 */
	static class CropPage extends BasePage
	{
		public void onCreateView(FloatActivity activity) { cropImage(android.net.Uri.parse("content://media/1")); }
		public void onPageReady(int code) { }
		public void onEvent(int event, Object data) { }
	}

	@Test
	public void cropImageAsksForASquareCropWithRequestCode3() throws Exception
	{
		app.start();
		new CropPage().open(null);
		FloatActivity page = app.nextPage();
		// The shadow records activities started for a result, which gives the request code and
		// intent without a real crop app.
		ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
	}
}
