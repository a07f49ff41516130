/*
 * Drives the flash-card screens end to end under Robolectric. Each test starts at the splash
 * screen and steps from one started activity to the next through the intents the shadows record.
 * Most helpers follow one pattern: act on a view or a menu item, then call next, which polls the
 * main looper until a start intent appears and builds that activity from the same intent. The
 * tests cover studying and shuffling an all-cards deck, the study-later flag, user-made cards,
 * resuming a left deck, search hits and the trial lock on the fourth chapter. Data written by one
 * screen is read by later screens in the same test, so a card saved early shows up in a later
 * deck.
 */
package com.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.db.KeyTermDal;
import com.org.entity.KeyTermEntity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the flash cards, each run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FlashCardsTest {
	/**
	 * Menu item ids as the screens assign them. START and RESUME are the deck menu's start and
	 * resume items, and MY_CARDS opens the user-card chooser. SAVE equals Menu.FIRST (1), the same
	 * number as START, and is the add/edit screen's save item.
	 */
	static final int START = 1, RESUME = 4, MY_CARDS = 3, SAVE = Menu.FIRST;

	/** Launcher, main screen, the book's image: the menu screen. */
	static Activity menu(int bookImage) throws Exception {
		// setup() runs create, start and resume. The splash moves on only after a delay, so the
		// looper is idled for three seconds of fake time before next looks for the intent.
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity main = next(splash);
		// Clicking a book image stores the chosen book and starts the menu screen.
		main.findViewById(bookImage).performClick();
		return next(main);
	}

	/** Waits for the screen to start another (AsyncTasks run on their own thread) and builds it. */
	static Activity next(Activity from) throws Exception {
		// Polls up to 100 times, 50 ms apart, which is about 5 seconds. Background work posts its
		// result to the main looper, and that looper only runs when it is idled here. peek leaves
		// the intent queued for the get below.
		for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If nothing was started, intent is null and the next line throws, which fails the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Builds the started class from the very same intent, so its extras reach the new screen.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Clicks a view and returns the screen that the click starts.
	 */
	static Activity tap(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return next(a);
	}

	/**
	 * Picks an options-menu item by id without opening the menu, then follows the start.
	 */
	static Activity menuItem(Activity a, int id) throws Exception {
		shadowOf(a).clickMenuItem(id);
		return next(a);
	}

	/**
	 * Builds a fresh menu through the screen's own create and prepare callbacks, so the titles
	 * reflect current state, such as a left deck. Each title is followed by a semicolon, e.g.
	 * "Create Card;" for a single item, and the result is empty when there are no items.
	 */
	static String menuTitles(Activity a) {
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		String titles = "";
		for (int i = 0; i < menu.size(); i++)
			titles += menu.getItem(i).getTitle() + ";";
		return titles;
	}

	/**
	 * Clicks the grid positions in the order given. The view argument is null, so the screen must
	 * act on the position alone.
	 */
	static void grid(Activity a, int... positions) {
		GridView grid = (GridView) a.findViewById(R.id.ChapterGrid);
		for (int p : positions)
			grid.performItemClick(null, p, 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The card text is the first child of the card layout. On the back face, that child holds the
	 * definition.
	 */
	static String card(Activity d) {
		return ((TextView) ((ViewGroup) d.findViewById(R.id.linearlayout_ll)).getChildAt(0))
				.getText().toString();
	}

	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogmsg_tv))
				.getText().toString();
	}

	/** Fills the add/edit screen; chapter is the row of the chapter dialog (-1: leave it). */
	static void fill(Activity a, String term, String definition, int chapter) {
		((TextView) a.findViewById(R.id.keyterm_et)).setText(term);
		((TextView) a.findViewById(R.id.definition_et)).setText(definition);
		// A chapter of -1 leaves the chapter unchanged, as the edit steps do.
		if (chapter >= 0) {
			// The spinner opens a dialog, and the first child of its linearLayout3 is the chapter
			// list. getView builds a row outside the list, and clicking its text view relies on
			// the listener the adapter gives that row.
			a.findViewById(R.id.ChapterSpinner).performClick();
			ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
					.findViewById(R.id.linearLayout3)).getChildAt(0);
			list.getAdapter().getView(chapter, null, list).findViewById(R.id.chapterlist_tv)
					.performClick();
		}
	}

	/** The Macro all-cards deck of the given grid positions. */
	static Activity deck(int... positions) throws Exception {
		// Opens the Macro book menu, then the Flash Cards tile, then selects chapters by grid
		// position, then picks Start Deck.
		Activity f = tap(menu(R.id.macroselect_btn), R.id.menu_cards);
		grid(f, positions);
		return menuItem(f, START);
	}

	/** The cards of a display, walked with the next arrow. */
	static List<String> walk(Activity d) {
		List<String> cards = new ArrayList<String>();
		cards.add(card(d));
		// Stops when the page label reads "Card n/n", where n is the number of cards gathered so
		// far, which means the last card is showing. For an 8-card deck this happens after 7
		// clicks, with 8 entries. It assumes the walk starts on card 1.
		while (!text(d, R.id.cardspageno_tv).equals("Card " + cards.size() + "/" + cards.size())) {
			d.findViewById(R.id.rightarrow_iv).performClick();
			cards.add(card(d));
		}
		return cards;
	}

	@Test
	public void allCardsDeckOfTwoChaptersIsStudiedAndAStudyLaterCardIsSaved() throws Exception {
		// Grid positions 0 and 1 are the first two chapters, which together hold 8 cards.
		Activity d = deck(0, 1);
		assertEquals("Macroeconomics", card(d));
		assertEquals("Card 1/8", text(d, R.id.cardspageno_tv));
		d.findViewById(R.id.rightarrow_iv).performClick();
		assertEquals("Scarcity", card(d));
		d.findViewById(R.id.leftarrow_iv).performClick();
		assertEquals("Macroeconomics", card(d));

		// A down and an up 50 ms apart at the same point act as a tap on the card, which flips it
		// to the definition. Idling two seconds lets the flip finish.
		long t = SystemClock.uptimeMillis();
		View c = ((ViewGroup) d.findViewById(R.id.linearlayout_ll)).getChildAt(0);
		c.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		c.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Definition", text(d, R.id.keytermhead_tv));
		assertTrue(card(d).startsWith("The study of the economy as a whole"));

		// Shuffling returns the deck to the front face and to card 1.
		d.findViewById(R.id.shuffle_iv).performClick();
		assertEquals("Key Term", text(d, R.id.keytermhead_tv));
		assertEquals("Card 1/8", text(d, R.id.cardspageno_tv));

		// Marking the shown card stores the "on" drawable as the icon's tag. A fresh menu then
		// reaches the saved-cards deck, whose first card must be this one.
		String saved = card(d);
		d.findViewById(R.id.studylater_iv).performClick();
		assertEquals(R.drawable.studylater_on, d.findViewById(R.id.studylater_iv).getTag());
		Activity items = tap(menu(R.id.macroselect_btn), R.id.menu_savedstudy);
		Activity chapters = tap(items, R.id.savedKeyterm_iv);
		assertEquals(SelectChaptersforSavedCards.class, chapters.getClass());
		assertEquals(saved, card(menuItem(chapters, START)));
	}

	@Test
	public void myCardIsCreatedStudiedEditedAndDeleted() throws Exception {
		// With no user cards yet, the screen shows a prompt dialog and its menu holds only Create
		// Card.
		Activity my = menuItem(tap(menu(R.id.macroselect_btn), R.id.menu_cards), MY_CARDS);
		assertEquals("Choose Create Card from the Menu to create your own Flash Card.", dialogText());
		assertEquals("Create Card;", menuTitles(my));

		// Create Card has id Menu.FIRST + 3. Chapter row 0 is picked while the definition is left
		// empty.
		Activity add = menuItem(my, Menu.FIRST + 3);
		fill(add, "Barter", "", 0);
		// An empty field gives a toast and starts nothing. clickMenuItem is used here because
		// menuItem would wait for a start.
		shadowOf(add).clickMenuItem(SAVE);
		assertEquals("Field cannot be Empty", ShadowToast.getTextOfLatestToast());
		fill(add, "Barter", "Trading goods for goods.", -1);
		Activity my2 = menuItem(add, SAVE);
		// After one card is saved, the full four-item menu appears and the grid lists one chapter.
		assertEquals("Start Deck;All Cards;Menu;Create Card;", menuTitles(my2));
		assertEquals(1, ((GridView) my2.findViewById(R.id.ChapterGrid)).getAdapter().getCount());

		// Here Menu.FIRST is Start Deck.
		Activity d = menuItem(my2, Menu.FIRST);
		assertEquals("Barter", card(d));
		// User-made cards show their own control layout.
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_for_userAddedCard).getVisibility());
		Activity edit = tap(d, R.id.useredit_iv);
		fill(edit, "Barter trade", "Trading goods for goods.", -1);
		Activity d2 = menuItem(edit, SAVE);
		assertEquals("Barter trade", card(d2));

		// The userflip_iv control asks before deleting. Confirming returns to the chooser, and
		// chapter 1 then holds zero user cards.
		d2.findViewById(R.id.userflip_iv).performClick();
		assertEquals("Do you want to delete this card?", dialogText());
		dialogClick(R.id.dialogok_btn);
		assertEquals(SelectChapterForMyCard.class, next(d2).getClass());
		assertEquals(0, new KeyTermDal(d2).fetchUserKeyterChapter(d2, 1).size());
	}

	@Test
	public void resumeDeckOpensTheLeftDeckInItsOrder() throws Exception {
		Activity d = deck(0, 1);
		// The deck is shuffled before the walk, so the recorded order is the shuffled one. The
		// walk ends on the last card, and one step back leaves the deck on a middle card.
		d.findViewById(R.id.shuffle_iv).performClick();
		List<String> order = walk(d);
		d.findViewById(R.id.leftarrow_iv).performClick();
		d.onBackPressed();

		// Back from a deck returns to the chapter chooser.
		Activity f = next(d);
		// A left deck makes the first item Resume Deck. Picking a chapter turns it into Start
		// Deck, whose confirm dialog warns about the replacement. The test cancels and taps
		// position 2 again before choosing Resume.
		assertEquals("Resume Deck;My Cards;Menu;", menuTitles(f));
		grid(f, 2);
		assertEquals("Start Deck;My Cards;Menu;", menuTitles(f));
		shadowOf(f).clickMenuItem(START);
		assertEquals("This will replace your current deck.", dialogText());
		dialogClick(R.id.dialogcancel_btn);
		grid(f, 2);
		// Resume opens the left deck at card 1, in its shuffled order.
		assertEquals(order, walk(menuItem(f, RESUME)));
	}

	@Test
	public void savedCardsAreUnsavedAddedAndEditedAndHaveTheirMyCardsChooser() throws Exception {
		Activity menu = menu(R.id.macroselect_btn);
		// Sets the study-later flag for two key terms directly through the data layer, which gives
		// the saved deck two cards.
		new KeyTermDal(menu).UpdateStudyLaterFlagsForKeyTerm(menu, 1, 1);
		new KeyTermDal(menu).UpdateStudyLaterFlagsForKeyTerm(menu, 1, 2);
		Activity chapters = tap(tap(menu, R.id.menu_savedstudy), R.id.savedKeyterm_iv);
		Activity d = menuItem(chapters, START);
		assertEquals("Card 1/2", text(d, R.id.cardspageno_tv));

		// Unflagging a card in the saved deck asks first. Confirming drops the card, leaving
		// Scarcity as 1/1.
		d.findViewById(R.id.studylater_iv).performClick();
		dialogClick(R.id.dialogok_btn);
		assertEquals("Card 1/1", text(d, R.id.cardspageno_tv));
		assertEquals("Scarcity", card(d));

		// In the saved deck, delete_iv opens the add screen, and the save item there has id 1. The
		// new card joins the saved deck and is shown first, as 1/2.
		Activity add = tap(d, R.id.delete_iv);
		fill(add, "Money", "What buyers pay with.", 0);
		Activity d2 = menuItem(add, 1);
		assertEquals("Money", card(d2));
		assertEquals("Card 1/2", text(d2, R.id.cardspageno_tv));
		Activity edit = tap(d2, R.id.useredit_iv);
		fill(edit, "Money supply", "What buyers pay with.", -1);
		Activity d3 = menuItem(edit, 1);
		assertEquals("Money supply", card(d3));

		// Back leads to the saved-cards chooser, where My Cards opens a chooser of its own.
		d3.onBackPressed();
		Activity mine = menuItem(next(d3), MY_CARDS);
		assertEquals(SelectChapterForMySavedCard.class, mine.getClass());
		assertEquals("Money supply", card(menuItem(mine, Menu.FIRST)));
	}

	@Test
	public void searchHitOnAKeyTermShowsThatCardAlone() throws Exception {
		// Search is item Menu.FIRST + 1 of the book menu. The test clicks result row 1.
		Activity search = menuItem(menu(R.id.macroselect_btn), Menu.FIRST + 1);
		((TextView) search.findViewById(R.id.searchStringEt)).setText("Scarcity");
		ListView list = (ListView) search.findViewById(R.id.listView1);
		list.performItemClick(null, 1, 0);
		Activity d = next(search);
		assertEquals("Scarcity", card(d));
		assertEquals("Card 1/1", text(d, R.id.cardspageno_tv));
		// A card opened from search shows no delete control. Back only finishes the screen and
		// starts nothing.
		assertEquals(View.GONE, d.findViewById(R.id.delete_iv).getVisibility());
		d.onBackPressed();
		assertTrue(d.isFinishing());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void trialLocksChapterFourBehindTheBuyDialog() throws Exception {
		// In the trial, grid position 3 opens the buy dialog, and Buy Now starts the store screen.
		// Starting with no chapter chosen only shows a toast.
		Activity f = tap(menu(R.id.macroselect_btn), R.id.menu_cards);
		grid(f, 3);
		assertEquals(f.getString(R.string.marketDialog), dialogText());
		dialogClick(R.id.buynow_btn);
		assertEquals(InappBookSelection.class, next(f).getClass());
		shadowOf(f).clickMenuItem(START);
		assertEquals("Please select at least one chapter.", ShadowToast.getTextOfLatestToast());

		// The instructions icon starts a screen with LAUNCHED_FOR_CARD set to true. After select
		// all, the deck holds 12 cards.
		f.findViewById(R.id.cardinstructions_iv).performClick();
		assertTrue(shadowOf(f).getNextStartedActivity().getBooleanExtra("LAUNCHED_FOR_CARD", false));
		f.findViewById(R.id.selectall_btn).performClick();
		assertEquals("Card 1/12", text(menuItem(f, START), R.id.cardspageno_tv));
	}
}
