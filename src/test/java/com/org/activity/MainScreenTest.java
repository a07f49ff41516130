/*
 * Checks the home and book-menu screens. Picking a book image stores its type in shared
 * preferences and opens the menu with every tile shown. The info icon swaps the menu for four
 * about tabs, and back swaps it back. The options menu and a social icon start the expected
 * screens. The later tests reach these screens through the Screens helpers.
 */
package com.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Every tile id the menu must show once a book is chosen.
	 */
	private static final int[] TILES = { R.id.menu_cards, R.id.menu_graphs, R.id.menu_mathreview,
			R.id.menu_chaptersummary, R.id.menu_quiz, R.id.menu_games, R.id.menu_mistakes,
			R.id.menu_savedstudy, R.id.menu_mghstore };

	@Test
	public void macroImageStoresTheBookAndOpensItsMenu() {
		Activity main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.macroselect_btn).performClick();

		// The Macro image stores type 1 under CURRENT_TYPE. The default of 0 would mean the click
		// stored nothing.
		assertEquals(1, main.getSharedPreferences("CURRENT_TYPE_FOR_APP", Activity.MODE_PRIVATE)
				.getInt("CURRENT_TYPE", 0));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuScreenRevised.class.getName(), next.getComponent().getClassName());

		// Building the menu from the recorded intent carries its extras along.
		Activity menu = Robolectric.buildActivity(MenuScreenRevised.class, next).setup().get();
		assertEquals("Schiller 13e Macro",
				((TextView) menu.findViewById(R.id.selectbook_tv)).getText().toString());
		for (int tile : TILES) {
			assertEquals(View.VISIBLE, menu.findViewById(tile).getVisibility());
		}
	}

	@Test
	public void infoIconFlipsToTheFourAboutTabsAndBackFlipsBack() {
		Activity menu = Screens.menu(R.id.macroselect_btn);
		menu.findViewById(R.id.info_iv).performClick();
		// The swap is animated, so fake time is advanced one second before the visibilities are
		// read.
		Screens.idle(1000);
		assertEquals(View.GONE, menu.findViewById(R.id.menulayout_ll).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.aboutus_ll).getVisibility());
		int[] tabs = { R.id.mhe, R.id.app, R.id.credit, R.id.feedback };
		int[] pages = { R.id.mhescroll, R.id.appscroll, R.id.creditscroll, R.id.feedbackscroll };
		String[] titles = { "Information About Acme Learning", "About App", "Credits", "Feedback" };
		// For tab t, page p must be visible only when p equals t, and every other page must be
		// gone.
		for (int t = 0; t < 4; t++) {
			menu.findViewById(tabs[t]).performClick();
			assertEquals(titles[t], Screens.text(menu, R.id.aboutUsTitle_tv));
			for (int p = 0; p < 4; p++) {
				assertEquals(p == t ? View.VISIBLE : View.GONE, menu.findViewById(pages[p]).getVisibility());
			}
		}
		assertEquals(menu.getString(R.string.aboutMHE), Screens.text(menu, R.id.aboutmhe));
		// The app tab loads a bundled asset page into its web view.
		assertEquals("file:///android_asset/AboutSchillerApp.html", shadowOf((WebView) menu.findViewById(R.id.appWebView)).getLastLoadedUrl());
		assertEquals(menu.getString(R.string.aboutCredit), Screens.text(menu, R.id.info_credittv));
		TextView feedback = (TextView) menu.findViewById(R.id.feedbacktv);
		// The feedback text carries a link span whose URL is the survey constant.
		assertEquals(Constant.SCHILLER_SURVEY_LINK, ((Spanned) feedback.getText()).getSpans(0, feedback.length(), URLSpan.class)[0].getURL());

		// Back from the about view returns to the menu instead of finishing the screen.
		menu.onBackPressed();
		Screens.idle(1000);
		assertFalse(menu.isFinishing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menulayout_ll).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.aboutus_ll).getVisibility());
	}

	@Test
	public void optionsMenuOpensSearchAndSettings() {
		Activity menu = Screens.menu(R.id.microselect_btn);
		// Menu.FIRST + 1 opens search, and Menu.FIRST returns home and finishes the menu. Choosing
		// the other book on the home screen then titles the menu for that book.
		Screens.menuItem(menu, Menu.FIRST + 1, UniversalSearchListActivity.class);
		Activity main = Screens.menuItem(menu, Menu.FIRST, MainScreen.class);
		assertTrue(menu.isFinishing());
		main.findViewById(R.id.microselect_btn).performClick();
		assertEquals("Schiller 13e Micro", Screens.text(Screens.next(main, MenuScreenRevised.class), R.id.selectbook_tv));
	}

	@Test
	public void facebookIconLoadsThePageAndBackReturnsHome() {
		// The social icon opens the instruction screen with its title hidden, and back from that
		// screen starts the home screen.
		Activity page = Screens.tap(Screens.home(), R.id.fb_iv, GameInstructionActivity.class);
		assertEquals("https://www.facebook.com/exampleapp", shadowOf((WebView) page.findViewById(R.id.instructions_wv)).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.gameinstructions_title_tv).getVisibility());
		page.onBackPressed();
		Screens.next(page, MainScreen.class);
	}
}
