/*
 * Plays the matching game under Robolectric. A chapter chooser saves the chosen chapters and
 * starts the game, and the test keeps the game's ActivityController so it can pause and resume it.
 * Helpers find a definition for a slot by comparing the keyTerm_id tags on the slot and definition
 * views. They then drag it with touch events aimed at screen locations, idling the main looper so
 * delayed resets run. Each round starts at 100, and each wrong drop costs 10 without going below
 * 0. The tests also cover the pause screen, the final score card, the stored best score, chapters
 * too small for a round, replacing a saved deck and the trial lock on chapter four.
 */
package com.org.activity;

import static com.org.activity.Screens.clickDialog;
import static com.org.activity.Screens.dialogText;
import static com.org.activity.Screens.idle;
import static com.org.activity.Screens.image;
import static com.org.activity.Screens.menu;
import static com.org.activity.Screens.menuItem;
import static com.org.activity.Screens.next;
import static com.org.activity.Screens.setStatus;
import static com.org.activity.Screens.tap;
import static com.org.activity.Screens.text;
import static com.org.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brarolix.Schiller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {
	/**
	 * Chooser menu item ids: 1 starts the game, and 2 opens the instructions.
	 */
	private static final int START_GAME = 1;
	private static final int INSTRUCTIONS = 2;
	/**
	 * The three key-term slots and the four definition views of a round. GREEN and RED are indexed
	 * like DEFS, so definition d turns a slot GREEN[d] when it is right and RED[d] when it is
	 * wrong.
	 */
	private static final int[] SLOTS = { R.id.ImageView1_btn, R.id.ImageView2_btn, R.id.ImageView3_btn };
	private static final int[] DEFS = { R.id.def1_btn, R.id.def2_btn, R.id.def3_btn, R.id.def4_btn };
	private static final int[] GREEN = { R.drawable.definition_a_g, R.drawable.definition_b_g, R.drawable.definition_c_g, R.drawable.definition_d_g };
	private static final int[] RED = { R.drawable.definition_a_r, R.drawable.definition_b_r, R.drawable.definition_c_r, R.drawable.definition_d_r };

	private static Activity chooser(int book) {
		return tap(menu(book), R.id.menu_games, selectChaptersForMemoGame.class);
	}

	private static void tapChapters(Activity a, int... positions) {
		GridView grid = (GridView) a.findViewById(R.id.ChapterGrid);
		for (int p : positions) {
			// Passes the grid's child at that position. getChildAt returns null for a child that
			// has not been laid out.
			grid.performItemClick(grid.getChildAt(p), p, 0);
		}
	}

	private static String savedDeck(Activity a) {
		// The chosen chapter numbers as saved text. For example, grid positions 0, 1 and 2 save
		// "[1, 2, 3]". The result is empty when nothing has been saved.
		return a.getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_GAME", 0).getString("SELECTED_CHAPTERS_MACRO", "");
	}

	/** Starts the game from the chooser's Start Game item, keeping its controller for pausing. */
	private static ActivityController<MemoryGame> start(Activity chooser) {
		shadowOf(chooser).clickMenuItem(START_GAME);
		return play(chooser);
	}

	private static ActivityController<MemoryGame> play(Activity chooser) {
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MemoryGame.class.getName(), intent.getComponent().getClassName());
		// visible() and window focus give the views real sizes and screen positions, which drag
		// needs. idle(0) runs whatever the game posted while starting.
		ActivityController<MemoryGame> game = Robolectric.buildActivity(MemoryGame.class, intent).setup().visible().windowFocusChanged(true);
		idle(0);
		return game;
	}

	/** The position (0 to 3) of a definition that does or does not belong to the slot's key term. */
	private static int definitionFor(Activity g, int slot, boolean matching) {
		// A definition matches when its keyTerm_id tag equals the slot's. Hidden definitions are
		// skipped, and the first fit in order 0 to 3 is returned.
		Object term = g.findViewById(SLOTS[slot]).getTag(R.string.keyTerm_id);
		for (int d = 0; d < 4; d++) {
			View def = g.findViewById(DEFS[d]);
			if (def.isShown() && term.equals(def.getTag(R.string.keyTerm_id)) == matching) {
				return d;
			}
		}
		// Reached when no shown definition fits, which fails the test.
		throw new AssertionError("no such definition");
	}

	private static int[] location(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return at;
	}

	private static void touch(View v, int action, int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags a definition from its middle onto a slot, as a finger does, through a point between them. */
	private static void drag(Activity g, int def, int slot) {
		View d = g.findViewById(DEFS[def]);
		int[] from = location(d), to = location(g.findViewById(SLOTS[slot]));
		// The drag starts at the definition's centre and ends at the slot's top edge, offset by
		// half the definition's width. For example, a 200x80 definition at (0, 400) and a slot at
		// (300, 100) give a drag from (100, 440) to (400, 100) through (250, 270).
		int x0 = from[0] + d.getWidth() / 2, y0 = from[1] + d.getHeight() / 2, x1 = to[0] + d.getWidth() / 2, y1 = to[1];
		touch(d, MotionEvent.ACTION_DOWN, x0, y0);
		// The midpoint move makes the drag travel across the screen instead of jumping straight to
		// the end.
		touch(d, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(d, MotionEvent.ACTION_MOVE, x1, y1);
		touch(d, MotionEvent.ACTION_UP, x1, y1);
		idle(0);
	}

	private static void tapView(View v) {
		// A down and an up in place at (10, 10) make a tap. Idling 1.5 s lets any flip finish.
		touch(v, MotionEvent.ACTION_DOWN, 10, 10);
		touch(v, MotionEvent.ACTION_UP, 10, 10);
		idle(1500);
	}

	private static String definitionOf(Activity g, int def) {
		// Reads the definition from the app database by the view's keyTerm_id tag, so it can be
		// compared with what the flipped face shows.
		Cursor c = g.openOrCreateDatabase("EconSchiller_Ver2.0", 0, null).rawQuery("select definition from KeyTerm where keyTermId = ?",
				new String[] { "" + g.findViewById(DEFS[def]).getTag(R.string.keyTerm_id) });
		c.moveToFirst();
		return c.getString(0);
	}

	private static void solveRound(Activity g) {
		// Drops the right definition on each of the three slots, and each slot must turn to that
		// definition's green image.
		for (int slot = 0; slot < 3; slot++) {
			int def = definitionFor(g, slot, true);
			drag(g, def, slot);
			assertEquals(GREEN[def], image(g, SLOTS[slot]));
		}
	}

	@Test
	public void gameIsChosenPlayedPausedAndScored() {
		Activity chooser = chooser(R.id.macroselect_btn);
		assertEquals("Matching Game", text(chooser, R.id.chapterlistheading_tv));
		// Grid positions 0 to 2 select chapters 1 to 3, which gives four rounds.
		tapChapters(chooser, 0, 1, 2);
		ActivityController<MemoryGame> controller = start(chooser);
		assertEquals("[1, 2, 3]", savedDeck(chooser));
		MemoryGame g = controller.get();
		assertEquals("Round: 1/4", text(g, R.id.pageIndicator_tv));
		assertEquals(" Card Score : 100", text(g, R.id.currentscore_tv));

		// One wrong drop turns the slot red and lowers the card score from 100 to 90. The slot
		// empties again after a delay, and then the round is solved.
		int wrong = definitionFor(g, 0, false);
		drag(g, wrong, 0);
		assertEquals(RED[wrong], image(g, SLOTS[0]));
		assertEquals(" Card Score :90", text(g, R.id.currentscore_tv));
		waitFor(() -> image(g, SLOTS[0]) == R.drawable.empty_shell);
		solveRound(g);
		assertEquals("Total Score :90", text(g, R.id.totalscore_tv));
		// Solving the round adds 90 to the total and reports it in a dialog.
		assertTrue(dialogText().startsWith("Your score for this round is: 90."));
		clickDialog(R.id.dialogok_btn);

		// Tapping the definition view used for the wrong drop flips it to a face titled
		// "Definition" plus its letter, A to D, showing the database text. Tapping that text flips
		// it back.
		tapView(g.findViewById(DEFS[wrong]));
		ViewGroup face = (ViewGroup) g.findViewById(R.id.definitionLayout_ll);
		assertTrue(face.isShown());
		assertEquals("Definition " + "ABCD".charAt(wrong), ((TextView) face.getChildAt(0)).getText().toString());
		assertEquals(definitionOf(g, wrong), ((TextView) face.getChildAt(1)).getText().toString());
		tapView(face.getChildAt(1));
		assertTrue(g.findViewById(R.id.linearOuter_ll).isShown());

		// Next moves to round 2 with a fresh score of 100. Going back shows round 1 still solved.
		g.findViewById(R.id.memorightarrow_iv).performClick();
		assertEquals("Round: 2/4", text(g, R.id.pageIndicator_tv));
		assertEquals(" Card Score : 100", text(g, R.id.currentscore_tv));
		idle(1500);
		g.findViewById(R.id.memoleftarrow_iv).performClick();
		assertEquals("Round: 1/4", text(g, R.id.pageIndicator_tv));
		for (int slot = 0; slot < 3; slot++) {
			// A slot's option tag is the definition index, as a string, of what was placed there.
			assertEquals(GREEN[Integer.parseInt((String) g.findViewById(SLOTS[slot]).getTag(R.string.option))], image(g, SLOTS[slot]));
		}
		idle(1500);

		// Pausing the game starts the translucent paused screen. Continue finishes that screen,
		// and the controller resumes the game.
		controller.pause();
		Activity paused = next(g, Transulecent.class);
		assertEquals("The game is paused.", text(paused, R.id.Recispaused));
		paused.findViewById(R.id.ContBtn_btn).performClick();
		assertTrue(paused.isFinishing());
		controller.resume();

		// Moving from the solved round 1 to round 2 asks nothing. Leaving rounds 2 and 3 unsolved
		// makes each later step ask for confirmation.
		for (int round = 2; round <= 4; round++) {
			g.findViewById(R.id.memorightarrow_iv).performClick();
			idle(1500);
			if (round > 2) {
				assertTrue(dialogText().startsWith("Moving to the next page without finishing"));
				clickDialog(R.id.dialogok_btn);
			}
			assertEquals("Round: " + round + "/4", text(g, R.id.pageIndicator_tv));
		}
		// Leaving round 4 unsolved asks once more, then shows the score card.
		g.findViewById(R.id.memorightarrow_iv).performClick();
		clickDialog(R.id.dialogok_btn);
		// 90 out of a possible 400 (4 rounds of 100) is 22.5 %, shown as "22 %". The best-score
		// view reads 0 while the stored best becomes 90.
		assertEquals("90", text(g, R.id.yourScore_tv));
		assertEquals("400", text(g, R.id.maxScore_tv));
		assertEquals("22 %", text(g, R.id.performance_tv));
		assertEquals("0", text(g, R.id.heighestScore_tv));
		assertEquals(90, g.getSharedPreferences("Scores", 0).getInt("Heighest Score", 0));

		// Chooser item 2 opens the instructions page from the assets.
		Activity instructions = menuItem(chooser, INSTRUCTIONS, GameInstructionActivity.class);
		assertEquals("file:///android_asset/gameInstructions.html",
				shadowOf((android.webkit.WebView) instructions.findViewById(R.id.instructions_wv)).getLastLoadedUrl());
	}

	@Test
	public void straightDragOntoASlotIsJudgedNotTakenForATap() {
		Activity chooser = chooser(R.id.macroselect_btn);
		tapChapters(chooser, 0, 1, 2);
		MemoryGame g = start(chooser).get();
		View def = g.findViewById(DEFS[0]);
		int[] from = location(def), to = location(g.findViewById(SLOTS[0]));
		// Picks one height that lies inside both the definition and the slot's upper half, so the
		// drag is purely horizontal, and the assert checks that such a height exists. For example,
		// a definition with top 400 and h 80 and a slot with top 380 give y = max(400, 343) = 400,
		// which is below min(480, 418) = 418.
		int h = def.getHeight(), y = Math.max(from[1], to[1] + 3 - h / 2), x = from[0] + def.getWidth() / 2;
		assertTrue("the first definition and slot overlap in height", y < Math.min(from[1] + h, to[1] + h / 2 - 2));
		touch(def, MotionEvent.ACTION_DOWN, x, y);
		touch(def, MotionEvent.ACTION_MOVE, (x + to[0]) / 2, y);
		touch(def, MotionEvent.ACTION_MOVE, to[0] + def.getWidth() / 2, y);
		touch(def, MotionEvent.ACTION_UP, to[0] + def.getWidth() / 2, y);
		idle(1500);

		// The drop must be judged rather than treated as a tap, so the game view stays showing.
		// Either the slot turns green or the score drops to 90.
		assertTrue(g.findViewById(R.id.linearOuter_ll).isShown());
		if (g.findViewById(SLOTS[0]).getTag(R.string.keyTerm_id).equals(def.getTag(R.string.keyTerm_id))) {
			assertEquals(GREEN[0], image(g, SLOTS[0]));
		} else {
			assertEquals(" Card Score :90", text(g, R.id.currentscore_tv));
		}
	}

	@Test
	public void wrongDropsCostTenEachDownToZeroAndAHigherBestScoreStays() {
		Activity chooser = chooser(R.id.macroselect_btn);
		// A stored best of 500 is more than this one-round game can score.
		chooser.getSharedPreferences("Scores", 0).edit().putInt("Heighest Score", 500).commit();
		tapChapters(chooser, 0);
		MemoryGame g = start(chooser).get();
		// One chapter gives one round.
		assertEquals("Round: 1/1", text(g, R.id.pageIndicator_tv));
		// Eleven wrong drops on slot 1 expect 90, 80 and so on down to 0, then 0 again for the
		// eleventh drop, where -10 is clamped.
		for (int score = 90; score >= -10; score -= 10) {
			drag(g, definitionFor(g, 1, false), 1);
			assertEquals(" Card Score :" + Math.max(score, 0), text(g, R.id.currentscore_tv));
			waitFor(() -> image(g, SLOTS[1]) == R.drawable.empty_shell);
			idle(1500);
		}
		solveRound(g);
		assertEquals("Total Score :0", text(g, R.id.totalscore_tv));
		// The last round's dialog points to the score card instead of to a next round.
		assertTrue(dialogText().endsWith("Please press Next button to view the score card."));
		clickDialog(R.id.dialogok_btn);

		g.findViewById(R.id.memorightarrow_iv).performClick();
		assertEquals("0", text(g, R.id.yourScore_tv));
		// The higher stored best is shown and kept.
		assertEquals("500", text(g, R.id.heighestScore_tv));
		assertEquals(500, g.getSharedPreferences("Scores", 0).getInt("Heighest Score", 0));
	}

	@Test
	public void chaptersWithFewerThanThreeKeyTermsCloseTheGameWithANotice() {
		Activity chooser = chooser(R.id.macroselect_btn);
		// Removes key terms 3 and 4 from the chapter references. The game then finishes during
		// setup and shows a toast.
		chooser.openOrCreateDatabase("EconSchiller_Ver2.0", 0, null).execSQL("delete from KeyTermRef where keyTermId in (3, 4)");
		tapChapters(chooser, 0);
		shadowOf(chooser).clickMenuItem(START_GAME);
		MemoryGame g = Robolectric.buildActivity(MemoryGame.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
		assertTrue(g.isFinishing());
		assertEquals("The selected chapters have too few key terms for a round.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startGameAsksBeforeReplacingTheSavedDeck() {
		Activity first = chooser(R.id.macroselect_btn);
		tapChapters(first, 0, 1, 2);
		start(first);

		// A new chooser started without any taps still starts the game and asks nothing.
		Activity same = Robolectric.buildActivity(selectChaptersForMemoGame.class).setup().get();
		start(same);
		Activity chooser = Robolectric.buildActivity(selectChaptersForMemoGame.class).setup().get();
		// After chapters 1 to 3 were saved, tapping position 2 leaves a deck of chapters 1 and 2,
		// so Start asks first. Cancel starts nothing and keeps "[1, 2, 3]", while confirm saves
		// "[1, 2]" and gives two rounds.
		tapChapters(chooser, 2);
		shadowOf(chooser).clickMenuItem(START_GAME);
		assertEquals("This will replace your current deck.", dialogText());
		clickDialog(R.id.dialogcancel_btn);
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertEquals("[1, 2, 3]", savedDeck(chooser));

		shadowOf(chooser).clickMenuItem(START_GAME);
		clickDialog(R.id.dialogok_btn);
		assertEquals("[1, 2]", savedDeck(chooser));
		assertEquals("Round: 1/2", text(play(chooser).get(), R.id.pageIndicator_tv));
	}

	@Test
	public void trialLocksChapterFourOfABookNotBought() {
		Activity chooser = chooser(R.id.macroselect_btn);
		GridView grid = (GridView) chooser.findViewById(R.id.ChapterGrid);
		// A locked chapter's label is grey.
		assertEquals(Color.GRAY, ((TextView) grid.getChildAt(3).findViewById(R.id.icon_text)).getCurrentTextColor());
		tapChapters(chooser, 3);
		assertEquals(chooser.getString(R.string.marketDialog), dialogText());
		clickDialog(R.id.buynow_btn);
		// Buy Now starts the store screen for a result.
		assertEquals(InappBookSelection.class.getName(), shadowOf(chooser).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Select all also raises the buy dialog. After Buy Later, the saved deck is chapters 1 to
		// 3.
		chooser.findViewById(R.id.selectall_btn).performClick();
		assertEquals(chooser.getString(R.string.marketDialog), dialogText());
		clickDialog(R.id.buylater_btn);
		start(chooser);
		assertEquals("[1, 2, 3]", savedDeck(chooser));

		// book, purchase status, whether its chapter 4 stays locked
		int[][] cases = { { 1, 2, 1 }, { 1, 1, 0 }, { 1, 3, 0 }, { 1, 4, 0 }, { 2, 1, 1 }, { 2, 2, 0 } };
		// Each case stores the book type and the purchase status before a fresh chooser is built,
		// so that chooser sees them. Only book 1 at status 2 and book 2 at status 1 keep chapter 4
		// grey and show the dialog. The other cases show it white and let a tap select it.
		for (int[] c : cases) {
			chooser.getSharedPreferences("CURRENT_TYPE_FOR_APP", 0).edit().putInt("CURRENT_TYPE", c[0]).commit();
			setStatus(chooser, c[1]);
			Activity again = Robolectric.buildActivity(selectChaptersForMemoGame.class).setup().visible().get();
			View fourth = ((GridView) again.findViewById(R.id.ChapterGrid)).getChildAt(3);
			assertEquals(c[2] == 1 ? Color.GRAY : Color.WHITE, ((TextView) fourth.findViewById(R.id.icon_text)).getCurrentTextColor());
			tapChapters(again, 3);
			if (c[2] == 1) {
				assertEquals(again.getString(R.string.marketDialog), dialogText());
				clickDialog(R.id.buylater_btn);
			} else {
				// After the tap, the looper is idled and the child is fetched again, and its icon
				// must show the selected background.
				idle(0);
				fourth = ((GridView) again.findViewById(R.id.ChapterGrid)).getChildAt(3);
				assertEquals(R.drawable.chapter_icon_selected, shadowOf(fourth.findViewById(R.id.icon_image).getBackground()).getCreatedFromResId());
			}
		}
	}
}
