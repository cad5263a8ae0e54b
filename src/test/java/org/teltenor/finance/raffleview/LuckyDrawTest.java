/*
 * Opens the third tab, then checks the lucky-draw layout and view by drawing them into bitmaps and
 * reading pixels. The border lamps swap colour every 300 ms. A tap on the centre GO cell starts a
 * spin that, after 6 seconds, leaves one outer cell highlighted and adds its figure to the
 * AppCache points and the credits title. A tap during a spin, or on a disabled view, starts
 * nothing. Time moves by idling the paused main looper. The count of toasts serves as the count of
 * finished spins.
 */
package org.teltenor.finance.raffleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.free.talk.alh.global.im.AppRule;
import com.free.talk.alh.global.im.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.info.AppCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckyDrawTest
{
	/** The board as it shows, row by row; the centre is GO. */
	private static final String[] BOARD = {"200", "5", "100", "10", "GO", "20", "Thanks", "500", "50"};
	/**
	 * Compared by exact equality with getPixel, so any change to the colour the view highlights
	 * with breaks highlighted().
	 */
	private static final int HIGHLIGHT = -278501;

	@Rule
	public AppRule app = new AppRule();

	private LuckyDrawLayout layout;
	private LuckyDrawView view;

	@Before
	public void openTab2() throws Exception
	{
		app.start();
		app.main.findViewById(R.id.menu_item3).performClick();
		// Lets the work posted by the tab click run before the views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		layout = app.main.findViewById(R.id.otherpage_luckpan_layout);
		view = app.main.findViewById(R.id.otherpage_rotatePan);
	}

	private static Bitmap draw(View view)
	{
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void tapGo()
	{
		draw(view);
		// A DOWN and UP pair at the view's centre, the GO cell at BOARD index 4.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	/** Lets the clock run for the given time, a tenth of a second at a time. */
	private static void run(long millis) throws Exception
	{
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Between clock steps, the real 5 ms sleep gives the spin's own thread time to run;
			// run(6000) makes 60 steps.
			Thread.sleep(5);
		}
	}

	/** The label of the outer cell drawn highlighted. */
	private String highlighted()
	{
		Bitmap bitmap = draw(view);
		String found = null;
		for (int i = 0; i < 9; i++) {
			int x = bitmap.getWidth() * (2 * (i % 3) + 1) / 6;
			// Cell i sits in column i%3 and row i/3, and the sample point is the cell's centre
			// moved down by a ninth of the height. For a 900×900 bitmap and i=5, x=900*5/6=750 and
			// y=900*3/6+100=550.
			int y = bitmap.getHeight() * (2 * (i / 3) + 1) / 6 + bitmap.getHeight() / 9;
			// GO is skipped, and the assert below fails if two outer cells are highlighted.
			if (i != 4 && bitmap.getPixel(x, y) == HIGHLIGHT) {
				assertEquals(null, found);
				found = BOARD[i];
			}
		}
		// Null when no cell is highlighted; figure(null) then throws.
		return found;
	}

	/** A green lamp, else a red one. */
	private static boolean isGreen(int pixel)
	{
		// Exactly one of the green and red channels must be above 0xA0, so a pixel that is neither
		// clearly green nor clearly red fails the test.
		assertTrue(Color.green(pixel) > 0xA0 ^ Color.red(pixel) > 0xA0);
		return Color.green(pixel) > Color.red(pixel);
	}

	private static int figure(String label)
	{
		return label.equals("Thanks") ? 0 : Integer.parseInt(label);
	}

	@Test
	public void theLampsSwapColoursAsTimePasses() throws Exception
	{
		// Samples half of 15 dp in from the top-left corner: if dpToPx(15) gives 45, the pixel is
		// (22, 22).
		int corner = LuckyDrawLayout.dpToPx(15) / 2;
		boolean green = isGreen(draw(layout).getPixel(corner, corner));
		run(300);
		assertEquals(!green, isGreen(draw(layout).getPixel(corner, corner)));
		run(300);
		assertEquals(green, isGreen(draw(layout).getPixel(corner, corner)));
	}

	@Test
	public void eachSpinStopsOnACellAndAddsItsFigureToThePoints() throws Exception
	{
		// Two spins check that the points add to the running total rather than being reset.
		for (int spin = 0; spin < 2; spin++) {
			int before = AppCache.loadPoints();
			tapGo();
			run(6000);
			String cell = highlighted();
			assertEquals(before + figure(cell), AppCache.loadPoints());
			assertEquals(String.valueOf(AppCache.loadPoints()), AppRule.text(app.main.getWindow().getDecorView(), R.id.otherpage_title_credits));
		}
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void goDoesNothingWhileASpinRunsOrWhenTheViewIsDisabled() throws Exception
	{
		// The spin's thread waits on the clock while this test holds it, so the spin is running.
		synchronized (ShadowPausedSystemClock.class) {
			tapGo();
			// Real time for the first spin's thread to start and block on the clock, so the second
			// tap lands mid-spin.
			Thread.sleep(1000);
			tapGo();
		}
		run(6000);
		// A single toast shows that the second tap started no spin.
		assertEquals(1, ShadowToast.shownToastCount());

		view.setViewEnable(false);
		tapGo();
		run(6000);
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
