package com.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolix.Schiller.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps through the app's screens as a user does, for the tests of the home, store, search, saved items and game screens. */
final class Screens {
	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private Screens() {
	}

	/** The launcher, which creates the sample database, then the MainScreen that it opens. */
	static Activity home() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Three seconds of main-looper time lets the splash screen finish and start MainScreen, as
		// SplashScreenTest also relies on.
		idle(3000);
		return next(splash, MainScreen.class);
	}

	/** The home menu of a book: R.id.macroselect_btn or R.id.microselect_btn on MainScreen. */
	static Activity menu(int book) {
		Activity main = home();
		main.findViewById(book).performClick();
		return next(main, MenuScreenRevised.class);
	}

	/** Builds, shows and focuses the screen that the given one started, checking its class. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// This takes the intent off Robolectric's queue, so each started screen can be built only
		// once. If nothing was started, the next line fails with a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen gets a full lifecycle, is made visible and gets window focus, as a user's
		// screen would.
		T screen = Robolectric.buildActivity(type, intent).setup().visible().windowFocusChanged(true).get();
		// Runs the work that creating and resuming the screen posted to the main looper.
		idle(0);
		return screen;
	}

	static <T extends Activity> T tap(Activity a, int id, Class<T> type) {
		a.findViewById(id).performClick();
		return next(a, type);
	}

	static <T extends Activity> T menuItem(Activity a, int item, Class<T> type) {
		shadowOf(a).clickMenuItem(item);
		return next(a, type);
	}

	/** Runs the main looper's work due within the given time. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the main looper run until the condition holds, for work that other threads post. */
	static void waitFor(BooleanSupplier done) {
		// Waits at most 100 rounds: about 2 s of real sleep and 10 s of looper time. After that
		// the assertion below fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			try {
				// Real time for the other thread to post its result.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle(100);
		}
		assertTrue(done.getAsBoolean());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The drawable resource that an image view shows. */
	static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog is null when no dialog was ever shown, which fails here before the
		// assertion.
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.dialogmsg_tv)).getText().toString();
	}

	static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle(0);
	}

	static void setStatus(Context c, int status) {
		// commit writes synchronously, so a screen built right after reads the new status.
		c.getSharedPreferences("Book_Purchased_Status", 0).edit().putInt("CURRENT_PURCHASED_STATUS", status).commit();
	}

	static int status(Context c) {
		// Reads 0 when no status was ever written.
		return c.getSharedPreferences("Book_Purchased_Status", 0).getInt("CURRENT_PURCHASED_STATUS", 0);
	}
}
