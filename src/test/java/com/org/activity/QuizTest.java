/*
 * Drives the quiz screens the way a user would, with real clicks under Robolectric, and checks the
 * extras passed between screens, the row colours, the dialogs, the toasts and the rows written to
 * UserResults. Every test first runs the splash screen, directly or through quizType(), so that
 * the sample database exists. From there, open() builds a screen and waits for its question
 * counter, started() reads and checks the next launched Intent, and follow() chains the two.
 * settle() and waitFor() advance the paused main looper so that card animations and background
 * fetches finish before anything is asserted. Dialog and toast checks always read the latest one
 * Robolectric recorded.
 */
package com.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;
import com.org.db.QuizDal;
import com.org.entity.QuizRefEntity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The quiz jobs run as a user runs them, from the launcher or from the screen that the tests
 * before have shown to send the extras used, and the rules they rest on. Sample data: chapter 1
 * holds questions 1, 2 and 3 (3 has two value sets: $2 and $3), chapter 2 questions 4 and 5,
 * chapter 3 questions 6 and 7, chapter 4 questions 15 and 16.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/**
	 * Index 0 to 3 stands for letters A to D, and the same index picks both the clickable letter
	 * view here and its row in ROWS; letter() returns this index.
	 */
	private static final int[] LETTERS = { R.id.optiona_tv, R.id.optionb_tv, R.id.optionc_tv, R.id.optiond_tv };
	private static final int[] ROWS = { R.id.optiona_ll, R.id.optionb_ll, R.id.optionc_ll, R.id.optiond_ll };

	/**
	 * Polls up to 200 times. Each round sleeps 20 ms of real time and then runs 100 ms of
	 * main-looper time, so an outer limit is about 4 s real and 20 s looper. If the condition
	 * never holds, the final assertTrue fails the test.
	 */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				// The real sleep lets work on other threads advance; idling the looper only runs
				// tasks posted to the main thread.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
		settle();
	}

	/** Lets the card flips and slides end. */
	private static void settle() {
		// Two seconds of looper time covers the flip and slide animations the tests wait on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Creates the sample data as the launcher does; returns the Intent it opens MainScreen with. */
	private static Intent splash() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Runs three seconds of looper time so that whatever the splash screen posted has run
		// before its next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return started(splash, MainScreen.class);
	}

	/** The launcher, the Macro book, the Quiz tile. */
	private static Activity quizType() {
		Activity main = open(MainScreen.class, splash());
		main.findViewById(R.id.macroselect_btn).performClick();
		Activity menu = follow(main, MenuScreenRevised.class);
		menu.findViewById(R.id.menu_quiz).performClick();
		return follow(menu, SelectQuizType.class);
	}

	private static Intent started(Activity from, Class<?> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails when the screen launched a different activity than the test expects.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() takes the activity through create, start, resume and visible before the views
		// are read.
		T a = Robolectric.buildActivity(c, i).setup().get();
		// SavedQuizDisplay sets its layout only once its fetch ends; wait for such a screen too.
		if (a.findViewById(R.id.pagecontroller_tv) != null || ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) {
			// A screen without a counter but with content already set, such as a chapter chooser,
			// returns at once.
			waitForQuestion(a);
		}
		return a;
	}

	/** Waits until the screen shows its question counter. */
	private static void waitForQuestion(Activity a) {
		// Needs both the view and non-empty text, because the layout, and with it the counter, can
		// appear only after the fetch ends.
		waitFor(() -> a.findViewById(R.id.pagecontroller_tv) != null && text(a, R.id.pagecontroller_tv).length() > 0);
	}

	private static <T extends Activity> T follow(Activity from, Class<T> c) {
		return open(c, started(from, c));
	}

	private static Intent menuItem(Activity from, int id, Class<?> c) {
		// clickMenuItem returns false when the activity does not handle the id, which would make
		// started() read nothing.
		assertTrue(shadowOf(from).clickMenuItem(id));
		return started(from, c);
	}

	private static void tapChapters(Activity a, int... positions) {
		GridView grid = (GridView) a.findViewById(R.id.ChapterGrid);
		for (int p : positions) {
			// Positions are 0-based, so positions 0 and 1 give chapters 1 and 2, as the extra "[1,
			// 2]" shows in the practice test.
			grid.performItemClick(grid.getChildAt(p), p, 0);
		}
	}

	private static void clickDialog(int id) {
		// The idle runs whatever the click posted, such as closing the dialog or starting the next
		// screen.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogmsg_tv)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void collect(View v, ArrayList<View> out) {
		// TextView is tested before ViewGroup, and WebView, which is itself a ViewGroup, is taken
		// whole rather than walked. The depth-first walk keeps layout order, so the question comes
		// first, followed by the options A to D.
		if (v instanceof TextView || v instanceof WebView) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The question's text and its four lines, as the card shows them. */
	private static ArrayList<String> card(Activity a) {
		ArrayList<View> views = new ArrayList<View>();
		collect(a.findViewById(R.id.quizlayout_ll), views);
		ArrayList<String> texts = new ArrayList<String>();
		for (View v : views) {
			// A WebView has no text to read, so the HTML last passed to loadDataWithBaseURL is
			// used instead.
			texts.add(v instanceof WebView ? shadowOf((WebView) v).getLastLoadDataWithBaseURL().data
					: ((TextView) v).getText().toString());
		}
		return texts;
	}

	/** The letter (0 for A) under which the card shows the option. */
	private static int letter(Activity a, String option) {
		ArrayList<String> card = card(a);
		for (int i = 0; i < 4; i++) {
			// Options are matched by ending, so any text the card puts before an option is
			// ignored. Because options move between runs, every test looks up the letter instead
			// of hard-coding it.
			if (card.get(i + 1).endsWith(option)) {
				return i;
			}
		}
		// fail() throws, so the -1 is only there to satisfy the compiler.
		fail(option + " not in " + card);
		return -1;
	}

	private static void answer(Activity a, int letter) {
		a.findViewById(LETTERS[letter]).performClick();
		settle();
	}

	/** The colours of the rows A to D: G green, R red, B blue, W white. */
	private static String colours(Activity a) {
		String s = "";
		for (int row : ROWS) {
			// Every row must have a ColorDrawable background. Any colour outside the four known
			// ones shows as "?", which makes the comparison fail.
			int c = ((ColorDrawable) a.findViewById(row).getBackground()).getColor();
			s += c == Color.GREEN ? "G" : c == Color.RED ? "R" : c == Color.BLUE ? "B" : c == Color.WHITE ? "W" : "?";
		}
		return s;
	}

	/**
	 * Takes pairs of letter and colour character over an all-white base. For example, colours(1,
	 * 'G', 2, 'R') gives "WGRW", and a later pair for the same letter overwrites an earlier one.
	 */
	private static String colours(int... letterAndColour) {
		char[] s = "WWWW".toCharArray();
		for (int i = 0; i < letterAndColour.length; i += 2) {
			s[letterAndColour[i]] = (char) letterAndColour[i + 1];
		}
		return new String(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	private static SQLiteDatabase db(Activity a) {
		// Opens the same file the app uses, by its constant name, so the tests read and change the
		// app's own tables.
		return a.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
	}

	/** The first row of a query, its columns joined by commas. */
	private static String row(Activity a, String sql) {
		Cursor c = db(a).rawQuery(sql, null);
		// A query that returns no rows fails here.
		assertTrue(c.moveToFirst());
		String s = c.getString(0);
		for (int i = 1; i < c.getColumnCount(); i++) {
			// For example, a query counting the correct and the answered questions gives "1,2".
			s += "," + c.getString(i);
		}
		c.close();
		return s;
	}

	private static int createdFrom(View v) {
		// Star images are told apart by the drawable resource they were inflated from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void practiceQuizOnTwoChaptersIsAnsweredSavedAndResumed() {
		Activity type = quizType();
		type.findViewById(R.id.practicequiz_tv).performClick();
		Activity chapters = follow(type, SelectChaptersForQuiz.class);
		tapChapters(chapters, 0, 1);
		// The first menu item starts a new practice quiz. The Intent carries the chapter list,
		// NEW_QUIZ "1" and quiz id 1.
		Intent start = menuItem(chapters, Menu.FIRST, ViewQuiz.class);
		assertEquals("[1, 2]", start.getStringExtra("KeyTermArrayList"));
		assertEquals("1", start.getStringExtra("NEW_QUIZ"));
		assertEquals(1, start.getIntExtra("QUIZ_ID", 0));
		Activity quiz = open(ViewQuiz.class, start);
		// Five questions: three from chapter 1 and two from chapter 2.
		assertEquals("Question: 1/5", text(quiz, R.id.pagecontroller_tv));

		int right = letter(quiz, "Unused or wasted resources");
		// A right answer in a practice quiz turns only its row green, and the card then shows the
		// explanation in place of the first option.
		answer(quiz, right);
		assertEquals(colours(right, 'G'), colours(quiz));
		assertEquals("Explanation", text(quiz, R.id.summaryheading_tv));
		assertEquals("A point inside the frontier means some resources are idle, so more of both goods could be made.",
				card(quiz).get(1));

		click(quiz, R.id.rightarrow_iv);
		right = letter(quiz, "The value of the best alternative given up");
		// Picks the next letter, wrapping round, so the answer is surely wrong; for example, right
		// 3 gives wrong 0.
		int wrong = (right + 1) % 4;
		answer(quiz, wrong);
		assertEquals(colours(right, 'G', wrong, 'R'), colours(quiz));
		click(quiz, R.id.quizflag_iv);
		// Flagging the question marks chapter 1 as holding a saved quiz question.
		assertEquals("[1]", new CommFunDal(quiz).getSavedChapter(quiz, 1, Constant.QUIZ_FEATURE).toString());

		click(quiz, R.id.rightarrow_iv);
		ArrayList<String> card = card(quiz);
		// Question 3 has two value sets and either may be drawn. letter() fails on a missing
		// option, so the loop checks that all four options belong to the set shown.
		boolean firstSet = card.get(0).contains("$2 each");
		assertTrue(card.toString(), firstSet || card.get(0).contains("$3 each"));
		for (String option : firstSet ? new String[] { "$20", "$10", "$12", "$5" } : new String[] { "$13", "$30", "$10", "$3" }) {
			letter(quiz, option);
		}
		click(quiz, R.id.pause_btn);
		// The pause button's tag turns to 1 once the save has finished, and only then is the
		// database read.
		waitFor(() -> Integer.valueOf(1).equals(quiz.findViewById(R.id.pause_btn).getTag()));
		assertEquals("2", row(quiz, "SELECT noofquestionAnswered FROM UserResults WHERE quizId = 1 AND status = 'Incomplete'"));

		quiz.onBackPressed();
		chapters = follow(quiz, SelectChaptersForQuiz.class);
		RoboMenu menu = new RoboMenu(chapters);
		chapters.onPrepareOptionsMenu(menu);
		// After a saved incomplete quiz, the first menu item offers to resume it instead of
		// starting a new one.
		assertEquals("Resume Quiz", menu.getItem(0).getTitle());
		Intent resume = menuItem(chapters, menu.getItem(0).getItemId(), ViewQuiz.class);
		assertEquals("0", resume.getStringExtra("NEW_QUIZ"));
		Activity resumed = open(ViewQuiz.class, resume);
		// The resumed quiz reopens on the question where it was paused, the third of five.
		assertEquals("Question: 3/5", text(resumed, R.id.pagecontroller_tv));
		click(resumed, R.id.leftarrow_iv);
		assertEquals(colours(letter(resumed, "The value of the best alternative given up"), 'G'),
				colours(resumed).replace('R', 'W'));
		assertTrue(colours(resumed).contains("R"));
		// The flag's tag holds the drawable it shows, so the study-later state survives the
		// resume.
		assertEquals(R.drawable.studylater_on, resumed.findViewById(R.id.quizflag_iv).getTag());
		click(resumed, R.id.leftarrow_iv);
		assertEquals(colours(letter(resumed, "Unused or wasted resources"), 'G'), colours(resumed));
	}

	@Test
	public void timedQuizIsPausedSubmittedAndExplained() {
		Activity type = quizType();
		type.findViewById(R.id.timedquiz_btn).performClick();
		Activity chapters = follow(type, SelectChaptersForTimedQuiz.class);
		tapChapters(chapters, 0, 1);
		Activity quiz = open(ViewTimedQuiz.class, menuItem(chapters, Menu.FIRST, ViewTimedQuiz.class));
		assertEquals("Timed Quiz", text(quiz, R.id.summaryheading_tv));
		int right = letter(quiz, "Unused or wasted resources");
		answer(quiz, right);
		// A timed quiz marks the chosen row blue and shows nothing about right or wrong while it
		// runs.
		assertEquals(colours(right, 'B'), colours(quiz));
		click(quiz, R.id.rightarrow_iv);
		int wrong = (letter(quiz, "The value of the best alternative given up") + 1) % 4;
		// The three leading characters are dropped to keep only the option text, because the
		// explanation screen may show it under another letter.
		String wrongOption = card(quiz).get(wrong + 1).substring(3);
		answer(quiz, wrong);

		click(quiz, R.id.pause_btn);
		assertEquals("Paused Quiz", text(quiz, R.id.summaryheading_tv));
		assertEquals("Play", text(quiz, R.id.pause_btn));
		// Questions can still be moved through while the quiz is paused.
		click(quiz, R.id.rightarrow_iv);
		assertEquals("Question: 2/5", text(quiz, R.id.pagecontroller_tv));
		click(quiz, R.id.pause_btn);
		assertEquals("Pause", text(quiz, R.id.pause_btn));

		click(quiz, R.id.timedquizsub_btn);
		assertEquals("You have not answered all of the questions in this quiz. Do you want to go back and continue the quiz?",
				dialogText());
		// The cancel button ends the quiz here: the test waits for the activity to finish and then
		// reads the completed row.
		clickDialog(R.id.dialogcancel_btn);
		waitFor(() -> quiz.isFinishing());
		// one right of the two answered, stored once
		assertEquals("1,2", row(quiz, "SELECT noofCorrectAnwsers, noofquestionAnswered FROM UserResults WHERE quizId = 3 AND status = 'Completed'"));
		Intent results = started(quiz, ViewResults.class);
		// Timed results are stored and opened under quiz id 3.
		assertEquals(3, results.getIntExtra("QUIZ_ID", 0));
		Activity scores = open(ViewResults.class, results);
		// The score counts all five questions, with unanswered ones as wrong, and one right answer
		// earns one star.
		assertEquals("1/5", text(scores, R.id.totalScore_tv));
		assertEquals(R.drawable.one_star, createdFrom(scores.findViewById(R.id.totalresult_rb)));
		assertEquals("Less than a minute", text(scores, R.id.totalElapsedTime_tv));
		ListView rows = (ListView) scores.findViewById(R.id.resultlist_lv);
		shadowOf(rows).populateItems();
		assertEquals("Chapter 1", ((TextView) rows.getChildAt(0).findViewById(R.id.chapno_tv)).getText());
		// Each chapter row scores its own questions: chapter 1 gives 1 of 3, and chapter 2, with
		// nothing answered, gives 0 of 2.
		assertEquals("1/3", ((TextView) rows.getChildAt(0).findViewById(R.id.status_tv)).getText());
		assertEquals("0/2", ((TextView) rows.getChildAt(1).findViewById(R.id.status_tv)).getText());

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent explain = started(scores, ViewResultExplanation.class);
		// Only the chapter's questions that were not answered right are listed, here question 2
		// (wrong) and question 3 (unanswered), each followed by a comma.
		assertEquals("2,3,", explain.getStringExtra("QuestionIds"));
		Activity explanation = open(ViewResultExplanation.class, explain);
		assertEquals("Question: 1/2", text(explanation, R.id.pagecontroller_tv));
		assertEquals(colours(letter(explanation, "The value of the best alternative given up"), 'G',
				letter(explanation, wrongOption), 'R'), colours(explanation));
	}

	/** Opens the timed chapters again, stores the elapsed seconds and resumes the saved quiz. */
	private static Activity resumeTimed(Activity from, int seconds) {
		Activity chapters = follow(from, SelectChaptersForTimedQuiz.class);
		// Stores the elapsed seconds directly in the saved row, so that the resumed clock starts
		// from that value without waiting.
		db(chapters).execSQL("UPDATE UserResults SET elapsedTime = " + seconds + " WHERE status = 'Incomplete'");
		RoboMenu menu = new RoboMenu(chapters);
		chapters.onPrepareOptionsMenu(menu);
		assertEquals("Resume Quiz", menu.getItem(0).getTitle());
		Intent resume = menuItem(chapters, menu.getItem(0).getItemId(), ViewTimedQuiz.class);
		// The saved quiz in these tests covers only chapter 1.
		assertEquals("[1]", resume.getStringExtra("KeyTermArrayList"));
		return open(ViewTimedQuiz.class, resume);
	}

	/** Lets the quiz clock, which counts real seconds, tick. */
	private static void tick() {
		try {
			// Since the clock counts real seconds, advancing the looper alone would not make it
			// tick.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pausedTimedQuizResumesWhereItStoodAndCountsMinutes() {
		splash();
		// Built directly, without the launcher, because the database already exists after
		// splash().
		Activity chapters = Robolectric.buildActivity(SelectChaptersForTimedQuiz.class).setup().get();
		tapChapters(chapters, 0);
		Activity quiz = open(ViewTimedQuiz.class, menuItem(chapters, Menu.FIRST, ViewTimedQuiz.class));
		click(quiz, R.id.rightarrow_iv);
		answer(quiz, letter(quiz, "The value of the best alternative given up"));
		click(quiz, R.id.pause_btn);
		tick();
		// The clock has stopped, so no elapsed-time toast appears.
		assertNull(ShadowToast.getTextOfLatestToast());
		quiz.onBackPressed();

		// a quiz paused in its first second opens paused at 0 seconds: no toast while paused
		Activity resumed = resumeTimed(quiz, 1);
		assertEquals("Paused Quiz", text(resumed, R.id.summaryheading_tv));
		assertEquals("Question: 2/3", text(resumed, R.id.pagecontroller_tv));
		assertEquals(colours(letter(resumed, "The value of the best alternative given up"), 'B'), colours(resumed));
		// A timed quiz that reopens asks whether to resume before its clock runs.
		assertTrue(dialogText().startsWith("Resume Timed Quiz?"));
		tick();
		assertNull(ShadowToast.getTextOfLatestToast());
		resumed.onBackPressed();

		// after five minutes of play
		Activity again = resumeTimed(resumed, 300);
		// Confirming the resume dialog leaves the paused state and starts the clock from 300 s.
		clickDialog(R.id.dialogok_btn);
		assertEquals("Timed Quiz", text(again, R.id.summaryheading_tv));
		tick();
		assertEquals("5 Minutes Elapsed", ShadowToast.getTextOfLatestToast());
		again.onBackPressed();
	}

	@Test
	public void quizLeftOrTurnedWhileLoadingOpens() {
		splash();
		Activity chapters = Robolectric.buildActivity(SelectChaptersForTimedQuiz.class).setup().get();
		tapChapters(chapters, 0);
		ActivityController<ViewTimedQuiz> timed = Robolectric.buildActivity(ViewTimedQuiz.class,
				menuItem(chapters, Menu.FIRST, ViewTimedQuiz.class)).create().start().resume().pause().resume();
		waitForQuestion(timed.get());
		assertEquals("Question: 1/3", text(timed.get(), R.id.pagecontroller_tv));

		ActivityController<SavedQuizDisplay> saved = Robolectric.buildActivity(SavedQuizDisplay.class,
				new Intent().putExtra("QueId", 2).putExtra("QueFetchFlag", true)).create().start().resume();
		// configurationChange either recreates the activity or calls its onConfigurationChanged,
		// depending on the manifest; saved.get() then returns whichever instance the controller
		// now holds.
		Configuration land = new Configuration(saved.get().getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		saved.configurationChange(land);
		waitForQuestion(saved.get());
		assertEquals("Question: 1/1", text(saved.get(), R.id.pagecontroller_tv));
	}

	@Test
	public void quizTypeOpensBothQuizzesTheInstructionsAndGoesBackToTheMenu() {
		Activity type = quizType();
		int[][] choices = { { R.id.practicequiz_btn, R.id.practicequiz_tv }, { R.id.timedquiz_btn, R.id.timedquiz_tv } };
		Class<?>[] screens = { SelectChaptersForQuiz.class, SelectChaptersForTimedQuiz.class };
		for (int k = 0; k < 2; k++) {
			// Both the button and the label of each choice open the same chooser.
			for (int view : choices[k]) {
				type.findViewById(view).performClick();
				started(type, screens[k]);
			}
		}
		Intent instructions = menuItem(type, Menu.FIRST, GameInstructionActivity.class);
		Activity shown = open(GameInstructionActivity.class, instructions);
		assertEquals("file:///android_asset/quizInstructions.html",
				shadowOf((WebView) shown.findViewById(R.id.instructions_wv)).getLastLoadedUrl());
		type.onBackPressed();
		// getFlags() must equal CLEAR_TOP exactly, so any other flag on the Intent fails the
		// check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(type, MenuScreenRevised.class).getFlags());
	}

	@Test
	public void trialLocksChapterFourBehindTheBuyDialog() {
		splash();
		Activity chapters = Robolectric.buildActivity(SelectChaptersForQuiz.class).setup().get();
		// Position 3 is chapter 4, which is locked in the trial and brings up the buy dialog.
		tapChapters(chapters, 3);
		assertEquals(chapters.getString(R.string.marketDialog), dialogText());
		clickDialog(R.id.buynow_btn);
		started(chapters, InappBookSelection.class);
		chapters.findViewById(R.id.selectall_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The quiz started covers only the unlocked chapters 1 to 3.
		assertEquals("[1, 2, 3]", menuItem(chapters, Menu.FIRST, ViewQuiz.class).getStringExtra("KeyTermArrayList"));

		// Storing 3 under this key, as the assertions that follow show, unlocks chapter 4.
		chapters.getSharedPreferences("Book_Purchased_Status", 0).edit().putInt("CURRENT_PURCHASED_STATUS", 3).commit();
		chapters = Robolectric.buildActivity(SelectChaptersForQuiz.class).setup().get();
		// Clears earlier dialogs so that the null check below sees only those from the new screen.
		ShadowDialog.reset();
		tapChapters(chapters, 3);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(shadowOf(chapters).clickMenuItem(Menu.FIRST));
		assertEquals("Are you sure you want to create new quiz?", dialogText());
		clickDialog(R.id.dialogok_btn);
		// The quiz covers chapters 1 to 4, although only chapter 4 was tapped on this screen.
		assertEquals("[1, 2, 3, 4]", started(chapters, ViewQuiz.class).getStringExtra("KeyTermArrayList"));
	}

	@Test
	public void boughtBookOpensChapterFourInSummariesAndAPracticeQuiz() {
		Activity type = quizType();
		type.getSharedPreferences("Book_Purchased_Status", 0).edit().putInt("CURRENT_PURCHASED_STATUS", 3).commit();
		Activity list = Robolectric.buildActivity(PickChaptersforSummaryList.class).setup().get();
		ListView summaries = (ListView) list.findViewById(R.id.chapterlistsummary_lv);
		// Row 3 of the summary list is chapter 4, which has two summary pages.
		summaries.performItemClick(summaries.getChildAt(3), 3, 3);
		Activity summary = follow(list, ChapterSummary.class);
		assertEquals("Chapter 4", text(summary, R.id.summaryheading_tv));
		assertEquals("Summary 1/2", text(summary, R.id.pagecontroller_tv));

		type.findViewById(R.id.practicequiz_tv).performClick();
		Activity chapters = follow(type, SelectChaptersForQuiz.class);
		tapChapters(chapters, 3);
		Activity quiz = open(ViewQuiz.class, menuItem(chapters, Menu.FIRST, ViewQuiz.class));
		assertEquals("Question: 1/2", text(quiz, R.id.pagecontroller_tv));
		// Chapter 4's quiz holds questions 15 and 16; letter() fails unless this option is on the
		// card.
		letter(quiz, "Real GDP per person");
	}

	@Test
	public void savedQuestionIsAnsweredAndUnflaggedFromSavedItems() {
		splash();
		// The same extras the chapter chooser sends for a new practice quiz on chapters 1 and 2.
		Intent practice = new Intent().putExtra("KeyTermArrayList", "[1, 2]").putExtra("NEW_QUIZ", "1").putExtra("QUIZ_ID", 1);
		Activity quiz = open(ViewQuiz.class, practice);
		// Flags question 1, the first one shown, as the only saved question.
		click(quiz, R.id.quizflag_iv);

		Activity saved = Robolectric.buildActivity(SavedStudyItem.class).setup().get();
		saved.findViewById(R.id.savedQuiz_iv).performClick();
		Intent pick = started(saved, SelectChaptersforSavedQuiz.class);
		assertEquals("[1]", pick.getStringExtra("Saved Quiz Chapters"));
		Activity chapters = open(SelectChaptersforSavedQuiz.class, pick);
		Intent start = menuItem(chapters, Menu.FIRST, SavedQuizDisplay.class);
		assertEquals("[1]", start.getStringExtra("SelectedChapters"));
		// The chooser sends every chapter that holds saved questions, and marks that all were
		// chosen.
		assertTrue(start.getBooleanExtra("UserSelectedAllChapter", false));
		Activity display = open(SavedQuizDisplay.class, start);
		assertEquals("Saved Quiz", text(display, R.id.summaryheading_tv));
		assertEquals("Question: 1/1", text(display, R.id.pagecontroller_tv));
		int right = letter(display, "Unused or wasted resources");
		answer(display, right);
		assertEquals(colours(right, 'G'), colours(display));
		// Answering in the saved quiz brings up a dialog, which is closed with OK.
		clickDialog(R.id.dialogok_btn);

		click(display, R.id.quizflag_iv);
		assertEquals("Are you sure you want to remove this saved quiz question ?", dialogText());
		clickDialog(R.id.dialogok_btn);
		// Removing the last saved question reports that none remain; closing that dialog goes back
		// to the saved items screen.
		assertEquals("No saved quiz question is available !!!", dialogText());
		clickDialog(R.id.dialogok_btn);
		started(display, SavedStudyItem.class);
		assertEquals("[]", new CommFunDal(display).getSavedChapter(display, 1, Constant.QUIZ_FEATURE).toString());
	}

	@Test
	public void searchHitOnAQuestionOpensIt() {
		splash();
		Activity search = Robolectric.buildActivity(UniversalSearchListActivity.class).setup().get();
		((TextView) search.findViewById(R.id.searchStringEt)).setText("opportunity cost of a choice");
		ListView list = (ListView) search.findViewById(R.id.listView1);
		int hit = -1;
		for (int p = 0; p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			// Keeps the last item whose title starts with the question text; the map check skips
			// list entries of other types.
			if (item instanceof Map && String.valueOf(((Map<?, ?>) item).get("title")).startsWith("The opportunity cost")) {
				hit = p;
			}
		}
		list.performItemClick(null, hit, 0);
		Intent open = started(search, SavedQuizDisplay.class);
		// A question hit opens the single-question display for question 2.
		assertEquals(2, open.getIntExtra("QueId", 0));
		Activity question = open(SavedQuizDisplay.class, open);
		assertEquals("Quiz", text(question, R.id.summaryheading_tv));
		assertEquals("Question: 1/1", text(question, R.id.pagecontroller_tv));
		// The question's WebView holds its raw HTML.
		assertEquals("<html>The opportunity cost of a choice is:</html>", card(question).get(0));
		letter(question, "The value of the best alternative given up");
	}

	@Test
	public void resultsScoreEachChapterAndExplainOnlyWrongOrUnansweredQuestions() {
		splash();
		// A bare Activity serves only as a Context for the preferences and the data-access calls.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		app.getSharedPreferences("Book_Purchased_Status", 0).edit().putInt("CURRENT_PURCHASED_STATUS", 3).commit();
		app.getSharedPreferences("SELECTED_CHAPTERS_IN_APP_FOR_TIMED_QUIZ", 0).edit()
				.putString("SELECTED_CHAPTERS_MACRO", "[1, 3, 4]").commit();
		// questions 1, 6, 7, 15 and 16 right, 2 wrong, 3 unanswered
		int[][] answers = { { 1, 1 }, { 2, 5 }, { 3, 0 }, { 6, 17 }, { 7, 22 }, { 15, 50 }, { 16, 55 } };
		ArrayList<QuizRefEntity> refs = new ArrayList<QuizRefEntity>();
		for (int[] a : answers) {
			QuizRefEntity ref = new QuizRefEntity();
			ref.setQuizId(3);
			ref.setQuestionId(a[0]);
			ref.setUserresponse(a[1] != 0);
			ref.setUserOptionAns(String.valueOf(a[1]));
			ref.setSetId(0);
			refs.add(ref);
		}
		new QuizDal(app).insertQuizData(app, refs, 3, 150, 0, 1, true, 0, 7);
		HashMap<Integer, Integer> sets = new HashMap<Integer, Integer>();
		sets.put(3, 0);
		// Sets question 3 to its first value set, so the explanation shows the $20 answer as
		// right.
		new QuizDal(app).setSetIdsForExplanation(app, sets, 3, new ArrayList<Integer>(java.util.Arrays.asList(3)));

		Intent results = new Intent().putExtra("QUIZ_TYPE", 2).putExtra("QUIZ_ID", 3).putExtra("Elapsed Time", 150);
		Activity scores = open(ViewResults.class, results);
		// Five of seven right earns two stars, and 150 seconds shows as "2 minutes".
		assertEquals("5/7", text(scores, R.id.totalScore_tv));
		assertEquals(R.drawable.two_star, createdFrom(scores.findViewById(R.id.totalresult_rb)));
		assertEquals("2 minutes", text(scores, R.id.totalElapsedTime_tv));
		ListView rows = (ListView) scores.findViewById(R.id.resultlist_lv);
		shadowOf(rows).populateItems();
		// Rows follow the chapters chosen, 1, 3 and 4: chapter 1 scores 1 of 3, while chapters 3
		// and 4 are all right.
		String[] status = { "1/3", "2/2", "2/2" };
		int[] stars = { R.drawable.one_star, R.drawable.three_star, R.drawable.three_star };
		for (int k = 0; k < 3; k++) {
			assertEquals(status[k], ((TextView) rows.getChildAt(k).findViewById(R.id.status_tv)).getText());
			assertEquals(stars[k], createdFrom(rows.getChildAt(k).findViewById(R.id.chapterresult_rb)));
		}
		// chapters all right have nothing to explain
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		// Tapping the two all-right chapters starts nothing.
		assertNull(shadowOf(scores).getNextStartedActivity());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity explanation = open(ViewResultExplanation.class, started(scores, ViewResultExplanation.class));
		assertEquals("Question: 1/2", text(explanation, R.id.pagecontroller_tv));
		assertEquals(colours(letter(explanation, "The value of the best alternative given up"), 'G',
				letter(explanation, "The money price paid"), 'R'), colours(explanation));
		click(explanation, R.id.rightarrow_iv);
		// Question 3 was unanswered, so only the right row is coloured.
		assertEquals(colours(letter(explanation, "$20"), 'G'), colours(explanation));
	}

	@Test
	public void quizNeverStartedReadsAsNoneAndSetRefsOfTwoQuizzesKeepTheirOwnIds() {
		splash();
		Activity app = Robolectric.buildActivity(Activity.class).get();
		QuizDal dal = new QuizDal(app);
		assertFalse(dal.isQuizActive(app, 3));
		// An id with no stored quiz reports as not active and returns empty data.
		assertEquals(0, dal.getQuizData(app, 3).size());
		HashMap<Integer, Integer> sets = new HashMap<Integer, Integer>();
		sets.put(3, 1);
		ArrayList<Integer> variable = new ArrayList<Integer>(java.util.Arrays.asList(3));
		for (int quizId : new int[] { 3, 4, 3 }) {
			// Writing quiz 3 twice must not add a second row, so the table ends with one row each
			// for quizzes 3 and 4, with two distinct ids.
			dal.setSetIdsForExplanation(app, sets, quizId, variable);
		}
		assertEquals("2,2", row(app, "SELECT COUNT(*), COUNT(DISTINCT SetRefId) FROM quizsetref"));
	}

	@Test
	public void questionWithOneValueSetWorksInEveryQuiz() {
		splash();
		Activity app = Robolectric.buildActivity(Activity.class).get();
		SQLiteDatabase db = db(app);
		// Removing question 3's second value set leaves only the "$2 each" set.
		db.execSQL("DELETE FROM quizalgooptions WHERE QuestionId = 3 AND SetId = 1");
		db.execSQL("DELETE FROM QuizVariables WHERE questionId = 3 AND SetId = 1");
		String[] quizIds = { "1", "3" };
		Class<?>[] quizzes = { ViewQuiz.class, ViewTimedQuiz.class };
		for (int k = 0; k < 2; k++) {
			// Each quiz type is opened first as new and then as resumed, and each run must still
			// show the single remaining set.
			for (String newQuiz : new String[] { "1", "0" }) {
				Intent i = new Intent().putExtra("KeyTermArrayList", "[1]").putExtra("NEW_QUIZ", newQuiz)
						.putExtra("QUIZ_ID", Integer.parseInt(quizIds[k]));
				@SuppressWarnings("unchecked")
				Activity quiz = open((Class<Activity>) quizzes[k], i);
				click(quiz, R.id.rightarrow_iv);
				click(quiz, R.id.rightarrow_iv);
				assertEquals("Question: 3/3", text(quiz, R.id.pagecontroller_tv));
				assertTrue(card(quiz).get(0).contains("$2 each"));
				letter(quiz, "$20");
				click(quiz, R.id.pause_btn);
				settle();
				// Pausing before leaving saves the quiz, so the next pass, with NEW_QUIZ "0", has
				// a quiz to resume.
				quiz.onBackPressed();
			}
		}
	}

	@Test
	public void removingASavedQuestionKeepsTheAnswersOfTheOthers() {
		splash();
		Activity app = Robolectric.buildActivity(Activity.class).get();
		for (int question : new int[] { 1, 2, 4 }) {
			// Saves questions 1 and 2 of chapter 1 and question 4 of chapter 2.
			new CommFunDal(app).UpdateStudyLaterFlags(app, 1, question, Constant.QUIZ_FEATURE);
		}
		Activity display = open(SavedQuizDisplay.class,
				new Intent().putExtra("SelectedChapters", "[1, 2]").putExtra("UserSelectedAllChapter", true));
		click(display, R.id.rightarrow_iv);
		int right = letter(display, "The value of the best alternative given up");
		answer(display, right);
		click(display, R.id.leftarrow_iv);
		click(display, R.id.quizflag_iv);
		// Confirms removal of question 1 from the saved list while question 2 already has an
		// answer.
		clickDialog(R.id.dialogok_btn);
		settle();
		// Question 2 moves to first place and keeps its green answer.
		assertEquals("Question: 1/2", text(display, R.id.pagecontroller_tv));
		assertEquals(colours(letter(display, "The value of the best alternative given up"), 'G'), colours(display));
		click(display, R.id.rightarrow_iv);
		letter(display, "A new car made this year");
		// Question 4 was never answered, so all its rows stay white.
		assertEquals("WWWW", colours(display));
	}
}
