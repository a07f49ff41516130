/*
 * Walks the Macro book's study screens from its home menu: chapter summaries, audio summaries,
 * saved summaries, graphs, math review, pitfalls and search hits, then checks the data layer
 * directly for decoding and locking. Its own next builds whatever screen the last intent names,
 * found by class name, and leaves it not visible. Its tapRow passes laid-out children, so the rows
 * tapped must be on screen. Purchase status in shared preferences decides what is locked. Most
 * tests run as the trial, where chapter 4 and some topics raise the buy dialog, and some set
 * status 1 to open them.
 */
package com.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;
import com.org.db.GraphDal;
import com.org.db.MistakePitfallDal;
import com.org.db.SummaryDal;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudyContentTest {
	/**
	 * Expected AudioUrl extra, naming a raw resource of the app package.
	 */
	private static final String AUDIO = "android.resource://com.brarolix.Schiller/raw/summary_audio";

	/** The launcher (which creates the database), MainScreen's Macro book, then the home menu. */
	private static Activity menu() {
		// Three seconds of looper time let the splash create the database and start MainScreen.
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity main = Robolectric.buildActivity(MainScreen.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.macroselect_btn).performClick();
		return next(main);
	}

	/** Builds the screen that the given one started, with its Intent. */
	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) {
		// Takes the oldest started intent off the queue, so each call consumes one start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// Loading the class from the component name lets callers build any screen without
			// naming it.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Delivers window focus as a user's device would, but unlike Screens.next it neither
			// makes the screen visible nor runs the looper.
			return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return next(a);
	}

	private static void tapRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// getChildAt indexes laid-out children, which matches the position only while the list is
		// scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts shown inside a view, for the cards that the screens build at run time. */
	private static String texts(View v) {
		// Each TextView's text is followed by "|", so a card's texts join in view order and tests
		// can match a prefix. Groups add their children recursively, and other views add nothing.
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		String all = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all += texts(((ViewGroup) v).getChildAt(i));
		return all;
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.dialogmsg_tv)).getText().toString();
	}

	/**
	 * A locked item must start no screen and show the dialog carrying the marketDialog string.
	 */
	private static void assertBuyDialog(Activity a) {
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.marketDialog), dialogText());
	}

	private static void setStatus(Context c, int status) {
		c.getSharedPreferences("Book_Purchased_Status", 0).edit().putInt("CURRENT_PURCHASED_STATUS", status).commit();
	}

	/** The colour in the middle of a picture: each sample picture has a colour of its own. */
	private static int middle(Bitmap b) {
		// Tests tell two pages' pictures apart by comparing these centre pixels.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Two down/up pairs at the same point with zero event times, close enough together to count as
	 * a double tap.
	 */
	private static void doubleTap(View v) {
		for (int i = 0; i < 2; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		}
	}

	/**
	 * In the trial the fourth chapter is grey and raises the buy dialog. Chapter 1 has two summary
	 * pages, stepped through with the arrows, and the flag then saves page 1, whose summary id is
	 * 1.
	 */
	@Test
	public void chapterSummariesPageAndSaveOne() {
		Activity list = tap(menu(), R.id.menu_chaptersummary);
		ListView chapters = (ListView) list.findViewById(R.id.chapterlistsummary_lv);
		assertEquals(Color.GRAY, ((TextView) chapters.getChildAt(3).findViewById(R.id.chapterlist_tv)).getCurrentTextColor());
		tapRow(list, R.id.chapterlistsummary_lv, 3);
		assertBuyDialog(list);
		// Dismissing the dialog lets later taps reach the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.buylater_btn).performClick();

		tapRow(list, R.id.chapterlistsummary_lv, 0);
		Activity summary = next(list);
		assertEquals("Chapter 1", text(summary, R.id.summaryheading_tv));
		assertEquals("Summary 1/2", text(summary, R.id.pagecontroller_tv));
		assertTrue(texts(summary.findViewById(R.id.summarylayout_ll)).startsWith("Macroeconomics looks at the economy"));
		summary.findViewById(R.id.rightarrow_iv).performClick();
		assertEquals("Summary 2/2", text(summary, R.id.pagecontroller_tv));
		assertTrue(texts(summary.findViewById(R.id.summarylayout_ll)).startsWith("Because resources are scarce"));
		summary.findViewById(R.id.leftarrow_iv).performClick();
		assertEquals("Summary 1/2", text(summary, R.id.pagecontroller_tv));

		summary.findViewById(R.id.sumflag_iv).performClick();
		assertEquals("Summary Saved", ShadowToast.getTextOfLatestToast());
		// With arguments 1 and 1, the data layer's first saved summary is now the one with id 1.
		assertEquals(1, new SummaryDal(summary).getSavedSummaryData(summary, 1, 1).get(0).getmChapSumId());
	}

	/**
	 * The options menu is built by hand on a RoboMenu only to read the first item's title, while
	 * clickMenuItem runs the real handler. The audio screen opens on chapter 1 of three playable
	 * entries, and the next button moves to the second.
	 */
	@Test
	public void audioSummaryMenuItemOpensTheFirstChapter() {
		Activity list = tap(menu(), R.id.menu_chaptersummary);
		Menu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		assertEquals("Audio Summary", menu.findItem(Menu.FIRST).getTitle());
		shadowOf(list).clickMenuItem(Menu.FIRST);
		Activity audio = next(list);
		assertEquals(AUDIO, audio.getIntent().getStringExtra("AudioUrl"));
		assertEquals("Introduction to Macroeconomics", text(audio, R.id.mediaTitle_tv));
		assertEquals("1/3", text(audio, R.id.pageIndicator_tv));
		audio.findViewById(R.id.nextsum_btn).performClick();
		assertEquals("Measuring GDP", text(audio, R.id.mediaTitle_tv));
		assertEquals("2/3", text(audio, R.id.pageIndicator_tv));
	}

	/**
	 * The data layer flags a summary directly, and the saved screen shows it as its only page, the
	 * second page of chapter 1. The flag then asks to confirm removal. After OK a dialog reports
	 * that nothing is saved, and dismissing it finishes the screen with no saved summary left.
	 */
	@Test
	public void savedSummaryShowsAndIsRemoved() {
		Activity menu = menu();
		new CommFunDal(menu).UpdateStudyLaterFlags(menu, 1, 2, Constant.CHAPTERSUMMARY_FEATURE);
		Activity chooser = tap(tap(menu, R.id.menu_savedstudy), R.id.savedSummary_iv);
		tapRow(chooser, R.id.chapterlistsummary_lv, 0);
		Activity saved = next(chooser);
		assertEquals("Summary 1/1", text(saved, R.id.pagecontroller_tv));
		assertTrue(texts(saved.findViewById(R.id.summarylayout_ll)).startsWith("Because resources are scarce"));

		saved.findViewById(R.id.sumflag_iv).performClick();
		assertEquals("Are you sure you want to remove this saved summary ?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogok_btn).performClick();
		assertEquals("No saved summary is available !!!", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogok_btn).performClick();
		assertTrue(saved.isFinishing());
		assertEquals(0, new SummaryDal(saved).getSavedSummaryData(saved, 1, 1).size());
	}

	/**
	 * The second topic is locked in the trial, and the first lists the Supply and Demand graphs.
	 * Its first graph has two pages whose pictures differ at the centre pixel. A double tap
	 * switches to the full-screen layout, and a tap on the full-screen image switches back.
	 */
	@Test
	public void graphPagesOfATopic() {
		Activity topics = tap(menu(), R.id.menu_graphs);
		tapRow(topics, R.id.topicList_lv, 1);
		assertBuyDialog(topics);
		tapRow(topics, R.id.topicList_lv, 0);
		Activity graphs = next(topics);
		assertEquals("Supply and Demand", text(graphs, R.id.graphTitle_tv));
		tapRow(graphs, R.id.graphList_lv, 0);
		Activity graph = next(graphs);
		assertEquals("The Demand Curve", text(graph, R.id.graphTitle_tv));
		assertEquals("1/2", text(graph, R.id.pageIndicator_tv));
		assertTrue(texts(graph.findViewById(R.id.descriptionlayout_ll)).startsWith("The demand curve slopes downward"));
		ImageView image = (ImageView) graph.findViewById(R.id.graphImage_iv);
		Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// A width above one shows a picture of real size was loaded.
		assertTrue(first.getWidth() > 1);

		graph.findViewById(R.id.rightarrow_btn).performClick();
		assertEquals("2/2", text(graph, R.id.pageIndicator_tv));
		assertTrue(texts(graph.findViewById(R.id.descriptionlayout_ll)).startsWith("A rise in income"));
		assertNotEquals(middle(first), middle(((BitmapDrawable) image.getDrawable()).getBitmap()));
		graph.findViewById(R.id.leftarrow_btn).performClick();
		assertEquals("1/2", text(graph, R.id.pageIndicator_tv));

		doubleTap(image);
		assertEquals(View.VISIBLE, graph.findViewById(R.id.fullScreenLayout_rl).getVisibility());
		assertEquals(View.GONE, graph.findViewById(R.id.graphlayout_ll).getVisibility());
		graph.findViewById(R.id.fullScreenView_iv).performClick();
		assertEquals(View.GONE, graph.findViewById(R.id.fullScreenLayout_rl).getVisibility());
		assertEquals(View.VISIBLE, graph.findViewById(R.id.graphlayout_ll).getVisibility());
	}

	/**
	 * Topic 1 is Percentages, whose first problem has two steps with distinct pictures.
	 * Constant.topicSub is static state that changes how the step screen shows each step's
	 * description.
	 */
	@Test
	public void mathReviewStepsOfAProblem() {
		Activity topics = tap(menu(), R.id.menu_mathreview);
		tapRow(topics, R.id.topicList_lv, 0);
		Activity problems = next(topics);
		assertEquals("Percentages", text(problems, R.id.mathReviewTitle_tv));
		tapRow(problems, R.id.problemList_lv, 0);
		Activity steps = next(problems);
		assertEquals("Percentage Change", text(steps, R.id.mathrevietopic_tv));
		assertEquals("A price rises from 50 to 60 dollars. Find the percentage change.", text(steps, R.id.descriptionBasic_tv));
		assertEquals("1/2", text(steps, R.id.pageIndicator_tv));
		ImageView image = (ImageView) steps.findViewById(R.id.graphImage_iv);
		Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();

		steps.findViewById(R.id.rightarrow_btn).performClick();
		assertEquals("2/2", text(steps, R.id.pageIndicator_tv));
		assertNotEquals(middle(first), middle(((BitmapDrawable) image.getDrawable()).getBitmap()));
		steps.findViewById(R.id.leftarrow_btn).performClick();
		assertEquals("1/2", text(steps, R.id.pageIndicator_tv));

		// An Econ topic shows each step's description on its card.
		Constant.topicSub = "Econ";
		// The finally block puts "Math" back even when an assertion fails, so later tests see the
		// usual value.
		try {
			tapRow(problems, R.id.problemList_lv, 0);
			Activity econ = next(problems);
			assertTrue(texts(econ.findViewById(R.id.descriptionlayout_ll)).startsWith("Subtract the old price"));
			econ.findViewById(R.id.rightarrow_btn).performClick();
			assertTrue(texts(econ.findViewById(R.id.descriptionlayout_ll)).startsWith("Divide by the old price"));
		} finally {
			Constant.topicSub = "Math";
		}
	}

	/**
	 * Chapter 1 has two pitfall pages, each card starting with the "Pitfall:" label.
	 */
	@Test
	public void commonMistakesOfChapterOne() {
		Activity chapters = tap(menu(), R.id.menu_mistakes);
		tapRow(chapters, R.id.chapterlistsummary_lv, 0);
		Activity pitfalls = next(chapters);
		assertEquals("Chapter 1", text(pitfalls, R.id.pitfallheading_tv));
		assertEquals("Pitfall 1/2", text(pitfalls, R.id.pagecontroller_tv));
		assertTrue(texts(pitfalls.findViewById(R.id.pitfalllayout_ll)).startsWith("Pitfall:Thinking that something given away free"));
		pitfalls.findViewById(R.id.rightarrow_iv).performClick();
		assertEquals("Pitfall 2/2", text(pitfalls, R.id.pagecontroller_tv));
		assertTrue(texts(pitfalls.findViewById(R.id.pitfalllayout_ll)).startsWith("Pitfall:Calling a slump"));

		// A chapter with no pitfalls gives none, and its database is closed.
		var dal = new MistakePitfallDal(pitfalls) {
			// Reads the data layer's inherited dbName field to tell whether its database is still
			// open.
			boolean open() {
				return dbName.isOpen();
			}
		};
		// Chapter 99 has no rows, so the query returns an empty list and must leave the database
		// closed.
		assertEquals(0, dal.getMistakesData(pitfalls, 1, 99, false).size());
		assertFalse(dal.open());
	}

	/**
	 * Searches "cost" from the menu's second options item; each hit, found by its title, opens its
	 * own screen showing only that item, as page "1/1".
	 */
	@Test
	public void searchHitsOpenTheirPitfallAndSummary() {
		Activity menu = menu();
		shadowOf(menu).clickMenuItem(Menu.FIRST + 1);
		Activity search = next(menu);
		((EditText) search.findViewById(R.id.searchStringEt)).setText("cost");
		// Running pending looper work fills and lays out the list before tapHit reads its
		// children.
		shadowOf(Looper.getMainLooper()).idle();

		tapHit(search, "Thinking that something");
		Activity pitfall = next(search);
		assertEquals("Pitfall 1/1", text(pitfall, R.id.pagecontroller_tv));
		assertTrue(texts(pitfall.findViewById(R.id.pitfalllayout_ll)).startsWith("Pitfall:Thinking that something given away free"));
		tapHit(search, "Because resources");
		Activity summary = next(search);
		assertEquals("Chapter 1", text(summary, R.id.summaryheading_tv));
		assertEquals("Summary 1/1", text(summary, R.id.pagecontroller_tv));
		assertTrue(texts(summary.findViewById(R.id.summarylayout_ll)).startsWith("Because resources are scarce"));
	}

	/**
	 * Taps the first row whose item text contains "title=" plus the prefix; only hit rows, being
	 * maps, print that entry, so header strings never match. It passes the laid-out child, so the
	 * hit must be on screen.
	 */
	private static void tapHit(Activity search, String start) {
		ListView list = (ListView) search.findViewById(R.id.listView1);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().contains("title=" + start)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		// Reached only when no row matched.
		fail("no hit " + start);
	}

	/**
	 * For statuses 0 and 2 the fourth chapter is grey and raises the buy dialog, in both the
	 * summary and the pitfall chapter lists. Status 1 shows it black, and a tap starts a screen
	 * with ChapterId 4.
	 */
	@Test
	public void chapterFourOpensOnlyWhenThisBookIsBought() {
		Activity menu = menu();
		for (int status : new int[] { 0, 2, 1 }) {
			setStatus(menu, status);
			for (Class<? extends Activity> screen : new Class[] { PickChaptersforSummaryList.class, MPChapterList.class }) {
				// Built without an intent, fresh on each pass, so each list reads the status just
				// set.
				Activity list = Robolectric.buildActivity(screen).setup().get();
				ListView chapters = (ListView) list.findViewById(R.id.chapterlistsummary_lv);
				TextView fourth = (TextView) chapters.getChildAt(3).findViewById(R.id.chapterlist_tv);
				assertEquals(status == 1 ? Color.BLACK : Color.GRAY, fourth.getCurrentTextColor());
				tapRow(list, R.id.chapterlistsummary_lv, 3);
				if (status == 1) {
					assertEquals(4, shadowOf(list).getNextStartedActivity().getIntExtra("ChapterId", 0));
				} else {
					assertBuyDialog(list);
				}
			}
		}
	}

	/**
	 * In the trial the second graph topic raises the buy dialog, while the second math topic is
	 * grey and only shows a toast. Once status is 1, the graph topic opens straight into its one
	 * graph, and the math topic starts problem 3.
	 */
	@Test
	public void lockedTopicsOpenOnceABookIsBought() {
		Activity menu = menu();
		Activity graphs = Robolectric.buildActivity(PickTopic.class).setup().get();
		tapRow(graphs, R.id.topicList_lv, 1);
		assertBuyDialog(graphs);
		Activity math = tap(menu, R.id.menu_mathreview);
		ListView topics = (ListView) math.findViewById(R.id.topicList_lv);
		View locked = topics.getAdapter().getView(1, null, topics);
		assertEquals(Color.GRAY, ((TextView) locked.findViewById(R.id.graphtopics_tv)).getCurrentTextColor());
		// A locked row recycled for a free topic.
		View free = topics.getAdapter().getView(0, locked, topics);
		// Passing the locked row as convertView checks that the adapter resets the colour instead
		// of keeping the grey.
		assertEquals(Color.BLACK, ((TextView) free.findViewById(R.id.graphtopics_tv)).getCurrentTextColor());
		tapRow(math, R.id.topicList_lv, 1);
		assertNull(shadowOf(math).getNextStartedActivity());
		assertEquals("Data is Locked", ShadowToast.getTextOfLatestToast());

		setStatus(menu, 1);
		graphs = Robolectric.buildActivity(PickTopic.class).setup().get();
		tapRow(graphs, R.id.topicList_lv, 1);
		// Topic 4's one graph is graph 3.
		Activity graph = next(graphs);
		assertEquals("Costs of Production", text(graph, R.id.graphTitle_tv));
		assertTrue(texts(graph.findViewById(R.id.descriptionlayout_ll)).startsWith("Average total cost first falls"));
		// Rebuilt with the first math screen's intent so it reads status 1.
		math = Robolectric.buildActivity(MathReviewTopic.class, math.getIntent()).setup().get();
		tapRow(math, R.id.topicList_lv, 1);
		assertEquals(3, shadowOf(math).getNextStartedActivity().getIntExtra("problemId", 0));
	}

	/**
	 * The inserted rows hold encoded text: "@#" for an apostrophe, "?" around a word for double
	 * quotes, and escaped line breaks plus a stray backslash. The data layer must return each one
	 * decoded exactly as asserted.
	 */
	@Test
	public void summariesAndGraphPagesDecodeTheirText() {
		Activity app = menu();
		SQLiteDatabase db = app.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
		db.execSQL("INSERT INTO ChapterSummary (chapterSummaryId, summary, chapterId, isUserFlagged) VALUES (?, ?, ?, ?)",
				new Object[] { 20, "GDP@#s ?final? goods\\nonly", 1, 1 });
		db.execSQL("INSERT INTO Graph VALUES (?, ?, ?)", new Object[] { 9, "Cost@#s\\r\\ncurves", 1 });
		db.execSQL("INSERT INTO GraphDetails VALUES (?, ?, ?, ?)", new Object[] { 9, 9, "Short run\\r\\n\\long run", null });
		db.close();

		String decoded = "GDP's \"final\" goods\nonly";
		// Index 2 is the inserted row after chapter 1's two shipped summaries; isUserFlagged 1
		// also makes it the only saved one, hence index 0 below.
		assertEquals(decoded, new SummaryDal(app).getSummaryData(app, 1, 1, false).get(2).getmSummary());
		assertEquals(decoded, new SummaryDal(app).getSavedSummaryData(app, 1, 1).get(0).getmSummary());
		// Index 2 is the inserted graph after topic 1's two shipped ones.
		assertEquals("Cost's\ncurves", new GraphDal(app).getGraphList(app, 1).get(2).getmGraphDesc());
		assertEquals("Short run\nlong run", new GraphDal(app).getGraphDetails(app, 9).get(0).getmGraphDetailDesc());
	}

	/**
	 * Pressing back while a graph is full screen must not carry full-screen mode over to the next
	 * graph. The list is resumed, and its second graph opens in the normal layout.
	 */
	@Test
	public void fullScreenEndsWithItsGraph() {
		menu();
		ActivityController<PickGraph> list = Robolectric.buildActivity(PickGraph.class,
				new Intent().putExtra("topicId", 1).putExtra("TOPICNAME", "Supply and Demand")).setup();
		tapRow(list.get(), R.id.graphList_lv, 0);
		Activity graph = next(list.get());
		doubleTap(graph.findViewById(R.id.graphImage_iv));
		// Back while the graph is full screen.
		graph.onBackPressed();
		// Pausing then resuming mimics returning to the list once the graph screen closes.
		list.pause().resume();
		tapRow(list.get(), R.id.graphList_lv, 1);
		Activity other = next(list.get());
		assertEquals(View.GONE, other.findViewById(R.id.fullScreenLayout_rl).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.graphlayout_ll).getVisibility());
	}

	/**
	 * The trial counts three playable audio chapters, and status 1 counts four. After chapters 3
	 * and 4 lose their audio, two entries remain, and each arrow must be disabled at its own end
	 * and enabled again at the other.
	 */
	@Test
	public void audioCountsItsPlayableChaptersAndTurnsItsArrowsBackOn() {
		Activity list = tap(menu(), R.id.menu_chaptersummary);
		// Opened here and held until the delete below.
		SQLiteDatabase db = list.openOrCreateDatabase(Constant.DATABASE_NAME, 0, null);
		// The trial leaves chapter 4's audio out.
		shadowOf(list).clickMenuItem(Menu.FIRST);
		assertEquals("1/3", text(next(list), R.id.pageIndicator_tv));
		setStatus(list, 1);
		shadowOf(list).clickMenuItem(Menu.FIRST);
		assertEquals("1/4", text(next(list), R.id.pageIndicator_tv));

		// With two entries each end turns the other arrow back on.
		db.execSQL("DELETE FROM chapteraudio WHERE chapterId IN (3, 4)");
		db.close();
		// Each menu click starts a new audio screen that reads the table again.
		shadowOf(list).clickMenuItem(Menu.FIRST);
		Activity audio = next(list);
		View previous = audio.findViewById(R.id.prevsum_btn);
		View following = audio.findViewById(R.id.nextsum_btn);
		// The previous arrow starts disabled on the first entry.
		assertFalse(previous.isEnabled());
		following.performClick();
		assertEquals("2/2", text(audio, R.id.pageIndicator_tv));
		assertTrue(previous.isEnabled());
		assertFalse(following.isEnabled());
		previous.performClick();
		assertEquals("1/2", text(audio, R.id.pageIndicator_tv));
		assertFalse(previous.isEnabled());
		assertTrue(following.isEnabled());
	}
}
