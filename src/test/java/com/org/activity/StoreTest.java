/*
 * Drives the in-app store: the book selection screen, each book's detail screen and its buy
 * button, with IabHelper set to answer purchases as succeeded or not. The purchase status is the
 * same shared preference that Screens reads and writes. After each buy the tests check both the
 * button and that stored number. An @After hook sets purchases back to failing after every test.
 */
package com.org.activity;

import static com.org.activity.Screens.clickDialog;
import static com.org.activity.Screens.dialogText;
import static com.org.activity.Screens.image;
import static com.org.activity.Screens.menu;
import static com.org.activity.Screens.next;
import static com.org.activity.Screens.setStatus;
import static com.org.activity.Screens.status;
import static com.org.activity.Screens.tap;
import static com.org.activity.Screens.text;
import static com.org.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.inappv3.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Store rows in the order Macro, Micro, full book; the per-book arrays in the tests use the
	 * same index.
	 */
	private static final int[] BOOKS = { R.id.macro_ll, R.id.micro_ll, R.id.fullbook_ll };

	@After
	public void storeAnswersUnpaidAgain() {
		IabHelper.setPurchasesSucceed(false);
	}

	private static Activity detail(Activity store, int book) {
		return tap(store, book, InAppBookDetail.class);
	}

	private static String price(Activity detail) {
		return text(detail, R.id.book_price_btn);
	}

	/**
	 * Polls the looper until the button reads " Purchased ", spaces included, since the purchase
	 * answer is posted from another thread; the button must then be disabled.
	 */
	private static void buy(Activity detail) {
		detail.findViewById(R.id.book_price_btn).performClick();
		waitFor(() -> price(detail).equals(" Purchased "));
		assertFalse(detail.findViewById(R.id.book_price_btn).isEnabled());
	}

	/**
	 * Each detail screen shows its cover, title, bundled HTML description and price. With
	 * purchases failing, a tap on the price changes nothing: after a second of looper time the
	 * price, the enabled button and status 0 all remain.
	 */
	@Test
	public void storeShowsEachBookAndTheUnpaidStoreChangesNothing() {
		Activity store = tap(menu(R.id.macroselect_btn), R.id.menu_mghstore, InappBookSelection.class);
		int[] covers = { R.drawable.macrocover, R.drawable.microcover, R.drawable.fullcover };
		String[] titles = { "The Macro Economy Today,Schiller 13e", "The Micro Economy Today,Schiller 13e",
				"The Micro and Macro Economy Today , Schiller 13e" };
		String[] pages = { "inAppMacro", "inAppMicro", "inAppBoth" };
		String[] prices = { "$5.99", "$5.99", "$11.99" };
		for (int b = 0; b < 3; b++) {
			Activity detail = detail(store, BOOKS[b]);
			assertEquals(covers[b], image(detail, R.id.book_type_iv));
			assertEquals(titles[b], text(detail, R.id.book_type_tv));
			assertEquals("file:///android_asset/" + pages[b] + ".html",
					shadowOf((WebView) detail.findViewById(R.id.wv_description)).getLastLoadedUrl());
			assertEquals(prices[b], price(detail));

			detail.findViewById(R.id.book_price_btn).performClick();
			Screens.idle(1000);
			assertEquals(prices[b], price(detail));
			assertTrue(detail.findViewById(R.id.book_price_btn).isEnabled());
			assertEquals(0, status(detail));
		}
	}

	/**
	 * The fourth chapter of the memory-game grid is locked in the trial; tapping it raises the buy
	 * dialog, whose buy button starts the store for a result. The Macro book is bought while the
	 * game is paused, then a cancelled result is delivered and the game resumed. The fourth cell's
	 * text turning white shows the grid follows the new status even though the result says
	 * cancelled.
	 */
	@Test
	public void boughtBookShowsPurchasedAndOpensItsChapterFour() {
		menu(R.id.macroselect_btn);
		ActivityController<selectChaptersForMemoGame> game = Robolectric.buildActivity(selectChaptersForMemoGame.class).setup().visible();
		GridView grid = (GridView) game.get().findViewById(R.id.ChapterGrid);
		// Position 3 is the fourth chapter; the screen was made visible so the grid has laid-out
		// cells to pass.
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		assertEquals(game.get().getString(R.string.marketDialog), dialogText());
		clickDialog(R.id.buynow_btn);
		// Kept to answer the same request later; peeking leaves the intent queued, so next() still
		// reads it.
		Intent forResult = shadowOf(game.get()).peekNextStartedActivityForResult().intent;
		game.pause();
		Activity detail = detail(next(game.get(), InappBookSelection.class), R.id.macro_ll);

		IabHelper.setPurchasesSucceed(true);
		buy(detail);
		assertEquals(1, status(detail));

		shadowOf(game.get()).receiveResult(forResult, Activity.RESULT_CANCELED, null);
		game.resume();
		Screens.idle(0);
		grid = (GridView) game.get().findViewById(R.id.ChapterGrid);
		assertEquals(Color.WHITE, ((TextView) grid.getChildAt(3).findViewById(R.id.icon_text)).getCurrentTextColor());
	}

	/**
	 * Every book is tried from every status 0 to 4 with purchases succeeding.
	 */
	@Test
	public void eachBookShowsPurchasedWhenOwnedAndWritesTheStatusWhenBought() {
		Activity store = tap(menu(R.id.macroselect_btn), R.id.menu_mghstore, InappBookSelection.class);
		IabHelper.setPurchasesSucceed(true);
		// for each book (Macro, Micro, full), the status after buying it from status 0 to 4; 0 where it is owned
		int[][] after = { { 1, 0, 4, 0, 0 }, { 2, 4, 0, 0, 0 }, { 3, 3, 3, 0, 0 } };
		for (int b = 0; b < 3; b++) {
			for (int before = 0; before <= 4; before++) {
				// The status is rewritten before a fresh detail screen is built, which reads it;
				// the store screen itself is reused.
				setStatus(store, before);
				Activity detail = detail(store, BOOKS[b]);
				// after is indexed [book][status before]. Zero means the book already shows as
				// owned; otherwise the entry is the status after buying. Macro goes from 0 to 1
				// and from 2 to 4, Micro from 0 to 2 and from 1 to 4, and the full book from 0, 1
				// or 2 to 3.
				if (after[b][before] == 0) {
					assertEquals(" Purchased ", price(detail));
					assertFalse(detail.findViewById(R.id.book_price_btn).isEnabled());
				} else {
					buy(detail);
					assertEquals(after[b][before], status(detail));
				}
			}
		}
	}
}
