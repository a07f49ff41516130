/*
 * Robolectric tests that drive the flash card screens through the statically imported
 * FlashCardsTest helpers and then check what the screens stored, through KeyTermDal and the shared
 * preferences of selected chapters. They cover the saved order of a deck, how second-book chapter
 * ids map onto the chapter numbers shown, what editing a card's chapter does to decks already
 * built, and which chooser screen each saved-cards path returns to. Each test starts from a menu
 * screen and builds its own data.
 */
package com.org.activity;

import static com.org.activity.FlashCardsTest.card;
import static com.org.activity.FlashCardsTest.deck;
import static com.org.activity.FlashCardsTest.dialogClick;
import static com.org.activity.FlashCardsTest.fill;
import static com.org.activity.FlashCardsTest.grid;
import static com.org.activity.FlashCardsTest.menu;
import static com.org.activity.FlashCardsTest.menuItem;
import static com.org.activity.FlashCardsTest.next;
import static com.org.activity.FlashCardsTest.tap;
import static com.org.activity.FlashCardsTest.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.db.KeyTermDal;
import com.org.entity.KeyTermEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the flash card jobs rest on: deck order, chapter numbering, and moving, editing and deleting cards. */
@RunWith(RobolectricTestRunner.class)
public class FlashCardRulesTest {

	private static List<String> savedOrder(Context c, int deckId) {
		KeyTermDal dal = new KeyTermDal(c);
		List<String> terms = new ArrayList<String>();
		// Reads the positions stored for the deck and loads the terms in that sequence, so the
		// list is the order the database holds, which the tests compare with the order walked on
		// screen.
		for (KeyTermEntity k : dal.getSequencedKeyterms(c, dal.getKeytermPositions(c, deckId)
				.toString(), deckId))
			terms.add(k.getKeyTerm());
		return terms;
	}

	/** A user card flagged for study later, as AddEditFromSavedCard files it. */
	private static void savedUserCard(Context c, int id, String term, int chapterId) {
		// The id is passed again as the last argument of insertKeytermInChapter; chapterId is the
		// stored id, so second-book chapter 2 is 23.
		new KeyTermDal(c).insertKeyterm(c, id, term, term + " defined.", 2);
		new KeyTermDal(c).insertKeytermInChapter(c, id, chapterId, id);
	}

	private static View gridCell(Activity a, int position, int id) {
		GridView grid = (GridView) a.findViewById(R.id.ChapterGrid);
		// Builds a fresh cell from the grid's adapter with no recycled view, so it reflects the
		// adapter's current state whether or not the grid has laid out.
		return grid.getAdapter().getView(position, null, grid).findViewById(id);
	}

	@Test
	public void deckOrderIsSavedOnStartShuffleAndAddAndTheAddKeepsTheChapterList() throws Exception {
		Activity d = deck(0);
		// Starting the chapter 1 deck of the first book stores "[1]" as its chosen chapters.
		assertEquals("[1]", d.getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_CARD", 0)
				.getString("SELECTED_CHAPTERS_MACRO", ""));
		// The order is stored when the deck starts and stored again after a shuffle.
		assertEquals(walk(d), savedOrder(d, 4));
		d.findViewById(R.id.shuffle_iv).performClick();
		List<String> shuffled = walk(d);
		assertEquals(shuffled, savedOrder(d, 4));

		d.findViewById(R.id.leftarrow_iv).performClick();
		Activity add = tap(d, R.id.delete_iv);
		fill(add, "Barter", "Trading goods for goods.", 0);
		Activity d2 = menuItem(add, Menu.FIRST);
		assertEquals("Barter", card(d2));
		// Barter goes in before the last two terms; with five shuffled terms it lands at index 3.
		shuffled.add(shuffled.size() - 2, "Barter");
		assertEquals(shuffled, savedOrder(d2, 4));

		d2.findViewById(R.id.userdelete_iv).performClick();
		// After the add, the started screen still receives the chapter list 1 to 4.
		assertEquals(Arrays.asList(1, 2, 3, 4), shadowOf(d2).getNextStartedActivity()
				.getSerializableExtra("TotalChapterList"));
	}

	@Test
	public void microChaptersAreChapterIdsFromTwentyTwoShownFromOne() throws Exception {
		Activity f = tap(menu(R.id.microselect_btn), R.id.menu_cards);
		assertEquals("Chapter 1", ((TextView) gridCell(f, 0, R.id.icon_text)).getText());
		// Chapter index 1 in the add form is stored as chapter id 23, that is 22 + 1.
		Activity add = menuItem(menuItem(f, FlashCardsTest.MY_CARDS), Menu.FIRST + 3);
		fill(add, "Demand curve", "A graph of demand.", 1);
		Activity my = menuItem(add, Menu.FIRST);
		assertEquals(Arrays.asList(23), new KeyTermDal(my).fetchUserKeyterChapter(my, 2));
		// The grid reached from the add lists only chapters holding user cards, so its first cell
		// is chapter 2.
		assertEquals("Chapter 2", ((TextView) gridCell(my, 0, R.id.icon_text)).getText());

		my.onBackPressed();
		Activity f2 = next(my);
		// Drawables are separate instances, so the test compares constant states to check that
		// cell 1 uses the orange_ring resource.
		assertEquals(f2.getDrawable(R.drawable.orange_ring).getConstantState(),
				gridCell(f2, 1, R.id.icon_image).getBackground().getConstantState());
		grid(f2, 0);
		Activity d = menuItem(f2, FlashCardsTest.START);
		// Selecting the first cell stores the chapter id 22, not the number 1 that is shown.
		assertEquals("[22]", d.getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_CARD", 0)
				.getString("SELECTED_CHAPTERS_MICRO", ""));
		assertEquals(Arrays.asList("Microeconomics", "Incentive", "Marginal benefit",
				"Marginal cost"), savedOrder(d, 6));
	}

	@Test
	public void microCardMovedToAnotherChapterLeavesThePartnerDeck() throws Exception {
		Activity f = tap(menu(R.id.microselect_btn), R.id.menu_cards);
		Activity add = menuItem(menuItem(f, FlashCardsTest.MY_CARDS), Menu.FIRST + 3);
		fill(add, "Demand curve", "A graph of demand.", 1);
		Activity my = menuItem(add, Menu.FIRST);
		grid(f, 1);
		menuItem(f, FlashCardsTest.START);
		assertTrue(savedOrder(f, 6).contains("Demand curve"));

		Activity edit = tap(menuItem(my, Menu.FIRST), R.id.useredit_iv);
		fill(edit, "Demand curve", "A graph of demand.", 0);
		shadowOf(edit).clickMenuItem(Menu.FIRST);
		// 33 is the id the new card is checked under; chapter index 0 moves it to id 22, and the
		// deck already built no longer holds it.
		assertEquals(22, new KeyTermDal(f).fetchKeytermChapterForSpinner(f, 33));
		assertFalse(savedOrder(f, 6).contains("Demand curve"));
	}

	@Test
	public void savedMicroCardEditedInTextAndChapterKeepsItsChapterIdAndLeavesTheDecks()
			throws Exception {
		Activity menu = menu(R.id.microselect_btn);
		savedUserCard(menu, 33, "Demand curve", 23);
		Activity f = tap(menu, R.id.menu_cards);
		grid(f, 1);
		menuItem(f, FlashCardsTest.START);
		assertTrue(savedOrder(f, 6).contains("Demand curve"));

		Activity d = menuItem(tap(tap(menu, R.id.menu_savedstudy), R.id.savedKeyterm_iv),
				FlashCardsTest.START);
		Activity edit = tap(d, R.id.useredit_iv);
		fill(edit, "Demand schedule", "A table of demand.", 2);
		// Menu.FIRST is 1, so this is the same save item as in the test above.
		shadowOf(edit).clickMenuItem(1);
		// Chapter index 2 becomes id 24, so the edited card keeps the 22-based id and drops out of
		// deck 6.
		assertEquals(24, new KeyTermDal(d).fetchKeytermChapterForSpinner(d, 33));
		assertFalse(savedOrder(d, 6).contains("Demand schedule"));
	}

	@Test
	public void mySavedCardsKeepTheirChapterListAndChooserThroughAddAndDelete() throws Exception {
		Activity menu = menu(R.id.macroselect_btn);
		savedUserCard(menu, 33, "Money", 1);
		savedUserCard(menu, 34, "Barter", 2);
		Activity mine = menuItem(tap(tap(menu, R.id.menu_savedstudy), R.id.savedKeyterm_iv),
				FlashCardsTest.MY_CARDS);
		grid(mine, 1);
		Activity d = menuItem(mine, Menu.FIRST);
		assertEquals("Money", card(d));

		d.findViewById(R.id.userdelete_iv).performClick();
		Intent toAdd = shadowOf(d).peekNextStartedActivity();
		// With user cards in chapters 1 and 2, the started screen receives exactly those two
		// chapters.
		assertEquals(Arrays.asList(1, 2), toAdd.getSerializableExtra("TotalChapterList"));
		Activity add = next(d);
		fill(add, "Coin", "Metal money.", 0);
		shadowOf(add).clickMenuItem(1);
		Intent back = shadowOf(add).peekNextStartedActivity();
		assertTrue(back.getBooleanExtra("isLaunchFromMyCard", false));
		// After the add, the way back carries the my-cards flag and the same chapter list.
		assertEquals(Arrays.asList(1, 2), back.getSerializableExtra("TotalChapterList"));

		Activity d2 = next(add);
		// Each pass deletes the shown card through the edit screen and the confirm dialog; after
		// two passes the screen reached is the my-saved-cards chooser.
		for (int cards = 2; cards > 0; cards--) {
			Activity edit = tap(d2, R.id.useredit_iv);
			edit.findViewById(R.id.deletecard_btn).performClick();
			dialogClick(R.id.dialogok_btn);
			d2 = next(edit);
		}
		assertEquals(SelectChapterForMySavedCard.class, d2.getClass());
	}

	@Test
	public void allSavedCardsEmptiedAfterASaveReturnToSavedItems()
			throws Exception {
		Activity menu = menu(R.id.macroselect_btn);
		new KeyTermDal(menu).UpdateStudyLaterFlagsForKeyTerm(menu, 1, 1);
		Activity d = menuItem(tap(tap(menu, R.id.menu_savedstudy), R.id.savedKeyterm_iv),
				FlashCardsTest.START);
		Activity add = tap(d, R.id.delete_iv);
		fill(add, "Money", "What buyers pay with.", 0);
		Activity d2 = menuItem(add, 1);
		// The add keeps UserSelectedAllChapter true, which decides where the screen goes when it
		// runs out of cards.
		assertTrue(d2.getIntent().getBooleanExtra("UserSelectedAllChapter", false));
		for (int cards = 2; cards > 0; cards--) {
			// The shown card is a user card when its layout is visible, and each kind has its own
			// study-later control.
			boolean user = d2.findViewById(R.id.layout_for_userAddedCard).getVisibility() == View.VISIBLE;
			d2.findViewById(user ? R.id.userstudylater_iv : R.id.studylater_iv).performClick();
			dialogClick(R.id.dialogok_btn);
		}
		// One more confirm after both flags are cleared leads back to the saved items screen.
		dialogClick(R.id.dialogok_btn);
		assertEquals(SavedStudyItem.class, next(d2).getClass());
	}

	@Test
	public void savedCardDeletedFromPartOfTheSavedChaptersReturnsToTheAllCardsChooser()
			throws Exception {
		Activity menu = menu(R.id.macroselect_btn);
		savedUserCard(menu, 33, "Money", 1);
		new KeyTermDal(menu).UpdateStudyLaterFlagsForKeyTerm(menu, 1, 5);
		Activity chapters = tap(tap(menu, R.id.menu_savedstudy), R.id.savedKeyterm_iv);
		// Toggling cell 1 starts the deck on part of the saved chapters only, so
		// UserSelectedAllChapter is false.
		grid(chapters, 1);
		Activity edit = tap(menuItem(chapters, FlashCardsTest.START), R.id.useredit_iv);
		edit.findViewById(R.id.deletecard_btn).performClick();
		dialogClick(R.id.dialogok_btn);
		// With only part of the chapters selected, the delete returns to the chapter chooser for
		// saved cards, not to saved items.
		assertEquals(SelectChaptersforSavedCards.class, next(edit).getClass());
	}
}
