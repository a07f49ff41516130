/*
 * Runs the launcher under Robolectric with native graphics on a fixed 360 by 640 dp screen, then
 * builds the screen it starts. It prints the text of every shown text view and saves PNG renders
 * of the screen and of any dialog left showing. It asserts nothing; its output is for a person to
 * read and look at.
 */
package com.org.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher in Robolectric, its host here: `mvn test -Dtest=StartApp`.
 * Prints the texts of the screen that the launcher opens and writes target/start.png (and
 * target/start-dialog.png for a dialog on it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().visible().get();
		// Three seconds of looper time let the splash run its delayed start of the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Built from the splash's own intent so its extras reach MainScreen; visible() lays the
		// window out, which gives the decor view the size that save needs.
		Activity main = Robolectric.buildActivity(MainScreen.class, shadowOf(splash).getNextStartedActivity())
				.setup().visible().get();
		System.out.println("Screen: " + main.getClass().getSimpleName());
		printTexts(main.getWindow().getDecorView());
		save(main.getWindow().getDecorView(), "target/start.png");
		// getLatestDialog is null when no dialog was ever shown, hence the null check before
		// isShowing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView());
			save(dialog.getWindow().getDecorView(), "target/start-dialog.png");
		}
	}

	/**
	 * Walks the view tree depth first in child order; a shown TextView prints one indented line,
	 * and a hidden one prints nothing.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void save(View view, String file) throws Exception {
		// The view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// PNG is lossless, so the quality 100 has no effect; the path is relative to the working
		// directory, and the target directory must already exist.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
