/*
 * Drives the universal search screen of the Macro book, typing words into its field and reading
 * back the rows of its result list. Most tests reach the screen as a user does, from the launcher
 * through the book's home menu. The trial test instead writes the book type and purchase status to
 * shared preferences and builds the search screen directly. The rows come in four sections, Key
 * Terms, Pitfalls, Chapter Summary and Quiz. Each section is a header followed by its hits, or by
 * a single placeholder row when it has none.
 */
package com.org.activity;

import static com.org.activity.Screens.menu;
import static com.org.activity.Screens.menuItem;
import static com.org.activity.Screens.next;
import static com.org.activity.Screens.setStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Placeholder row shown under a section that has no hit for the typed word.
	 */
	private static final String NONE = "no result found";
	/**
	 * Placeholder row shown under a section whose search needs a longer word; with "gd" the Key
	 * Terms section still lists a hit, so the length limit holds only for the other three
	 * sections.
	 */
	private static final String SHORT = "Search string is too short";

	/**
	 * Reaches the search screen through the home menu's second options item; book is the
	 * MainScreen button id, as Screens.menu takes it.
	 */
	private static Activity search(int book) {
		return menuItem(menu(book), Menu.FIRST + 1, UniversalSearchListActivity.class);
	}

	/**
	 * Only sets the field's text; the tests read rows right after this, so the list is expected to
	 * refill on the text change itself, with no button press or looper run.
	 */
	private static void type(Activity search, String word) {
		((EditText) search.findViewById(R.id.searchStringEt)).setText(word);
	}

	/** The list's rows: a section's name for its header, else the row's title. */
	private static List<String> rows(Activity search) {
		// Header rows are plain strings and hit rows are maps whose "title" entry holds the shown
		// text; any other item type fails the cast.
		ListView list = (ListView) search.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			rows.add(item instanceof Map ? (String) ((Map<?, ?>) item).get("title") : (String) item);
		}
		return rows;
	}

	/**
	 * Builds the row's view from the adapter instead of taking a laid-out child, so rows the list
	 * hasn't drawn can still be tapped; the position doubles as the row id.
	 */
	private static void tapRow(Activity search, int position) {
		ListView list = (ListView) search.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * "gdp" fills all four sections; position 1 is the first Key Terms hit, and tapping it opens
	 * KeyTermDisplay with its card. Typing "gd" then keeps the Key Terms hit but puts the
	 * too-short row under the other three sections.
	 */
	@Test
	public void wordListsItsHitsUnderTheFourSectionsAndAHitOpensIt() {
		Activity search = search(R.id.macroselect_btn);
		type(search, "gdp");
		assertEquals(Arrays.asList("Key Terms", "GDP DEFLATOR",
				"Pitfalls", "Counting intermediate goods in GDP.", "Reading a rise in nominal GDP as a rise ...",
				"Chapter Summary", "GDP is the market value of all final goo...", "Real GDP uses base-year prices, so it ch...",
				"Quiz", "An economy produces 10 units of output t...", "Real GDP differs from nominal GDP becaus...",
				"Which of these is counted in this year's..."), rows(search));
		tapRow(search, 1);
		assertEquals("GDP deflator", FlashCardsTest.card(next(search, KeyTermDisplay.class)));

		type(search, "gd");
		assertEquals(Arrays.asList("Key Terms", "GDP DEFLATOR", "Pitfalls", SHORT, "Chapter Summary", SHORT, "Quiz", SHORT), rows(search));
	}

	/**
	 * With one placeholder per section, headers sit at even positions and placeholders at odd
	 * ones; the adapter must report only the odd ones enabled, yet a tap on any row starts no
	 * screen.
	 */
	@Test
	public void headersAndEmptySectionsOpenNothingAndOneBlockedWordIsSearchedOnlyByTheButton() {
		Activity search = search(R.id.macroselect_btn);
		type(search, "zzz");
		assertEquals(Arrays.asList("Key Terms", NONE, "Pitfalls", NONE, "Chapter Summary", NONE, "Quiz", NONE), rows(search));
		ListView list = (ListView) search.findViewById(R.id.listView1);
		for (int i = 0; i < list.getCount(); i++) {
			assertEquals(i % 2 == 1, list.getAdapter().isEnabled(i));
			tapRow(search, i);
			assertNull(shadowOf(search).getNextStartedActivity());
		}

		// A single common word typed alone only raises a toast, and the earlier placeholders stay
		// in the list.
		type(search, "The ");
		assertEquals("Please be more specific..", ShadowToast.getTextOfLatestToast());
		assertEquals(NONE, rows(search).get(1));
		// The search button runs the same word anyway.
		search.findViewById(R.id.seachAllAppButton).performClick();
		// Finding the Chapter Summary header at position 4 also shows that Key Terms and Pitfalls
		// each hold exactly one row after the button search.
		assertEquals(Arrays.asList("Chapter Summary", "Macroeconomics looks at the economy as a..."), rows(search).subList(4, 6));
	}

	/**
	 * Each case writes the book type and purchase status, then builds a new search screen that
	 * picks them up when created; the hits for "productivity" appear only where chapter 4 is
	 * searched. For book 1, statuses 1, 3 and 4 search it while 0 and 2 don't, and book 2 with
	 * status 1 doesn't.
	 */
	@Test
	public void trialSearchesOnlyTheFirstThreeChaptersOfABookNotBought() {
		Activity menu = menu(R.id.macroselect_btn);
		List<String> none = Arrays.asList("Key Terms", NONE, "Pitfalls", NONE, "Chapter Summary", NONE, "Quiz", NONE);
		// "productivity" is found only in the shipped chapter 4 of the Macro book.
		List<String> all = Arrays.asList("Key Terms", "PRODUCTIVITY", "Pitfalls", "Thinking that more capital always raises...",
				"Chapter Summary", "Productivity, the output per worker, ris...", "Quiz", "Which of these raises labor productivity...");
		// book, purchase status, whether chapter 4 is searched
		int[][] cases = { { 1, 0, 0 }, { 1, 2, 0 }, { 1, 1, 1 }, { 1, 3, 1 }, { 1, 4, 1 }, { 2, 1, 0 } };
		for (int[] c : cases) {
			// CURRENT_TYPE picks which book the search covers; the menu activity is only used as a
			// Context for the application's preferences.
			menu.getSharedPreferences("CURRENT_TYPE_FOR_APP", 0).edit().putInt("CURRENT_TYPE", c[0]).commit();
			setStatus(menu, c[1]);
			Activity search = Robolectric.buildActivity(UniversalSearchListActivity.class).setup().get();
			type(search, "productivity");
			// The case array is the failure message, so a failing row of cases is named.
			assertEquals(Arrays.toString(c), c[2] == 1 ? all : none, rows(search));
		}
	}

	/**
	 * Inserts a summary whose HTML text holds a bare less-than sign, and a quiz question with
	 * optionType 1 and a bracketed placeholder, adding no other rows for it. Both must still be
	 * listed, the summary with its tags stripped and the sign kept.
	 */
	@Test
	public void aLessThanSignInASummaryAndAVariableQuestionWithoutItsFirstSetAreListed() {
		Activity search = search(R.id.macroselect_btn);
		// Opened after the launcher ran, so the database and its tables already exist.
		SQLiteDatabase db = search.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
		db.execSQL("INSERT INTO ChapterSummary (chapterSummaryId, summary, chapterId) VALUES (?, ?, ?)",
				new Object[] { 20, "<p>A tariff < the world price</p>", 1 });
		db.execSQL("INSERT INTO QuizQuestions (questionId, chapterId, questionText, optionType) VALUES (?, ?, ?, ?)",
				new Object[] { 20, 1, "A tariff of $[T] a unit is:", 1 });
		db.close();
		type(search, "tariff");
		assertEquals(Arrays.asList("Chapter Summary", "A tariff < the world price", "Quiz", "A tariff of $[T] a unit is:"),
				rows(search).subList(4, 8));
	}
}
