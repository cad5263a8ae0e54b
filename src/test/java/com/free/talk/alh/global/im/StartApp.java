/*
 * Starts the app through AppRule, which supplies the running MainActivity, and uses its decor
 * view. It walks the view tree depth-first to print what each visible text view shows. It then
 * draws the decor view into an ARGB bitmap and saves it as a PNG. NATIVE graphics mode makes that
 * drawing produce real pixels.
 */
package com.free.talk.alh.global.im;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts MainActivity with the API server stand-in running,
 * prints the texts the screen shows and writes target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Rule
	public AppRule app = new AppRule();

	@Test
	public void showMainScreen() throws Exception
	{
		View screen = app.start().getWindow().getDecorView();
		printTexts(screen);
		// The bitmap takes the decor view's laid-out size, so the activity must already be laid
		// out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/main-screen.png");
	}

	private static void printTexts(View view)
	{
		// The return comes before the recursion, so an invisible or gone view hides its whole
		// subtree from the printout.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint in parentheses, so an empty field hinted
			// "Number" prints "(Number)", and one without a hint prints "(null)".
			System.out.println(text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
