/*
 * Checks the launcher: after three seconds of main-looper time it finishes and starts MainScreen,
 * seeding the sample database for both books. A later start keeps rows flagged since. The buy
 * prompt flag in the intent it sends follows the stored purchase status.
 */
package com.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.org.db.CommFunDal;
import com.org.entity.ChapterNameEntity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	/**
	 * The delayed hand-over to the next screen runs only when looper time is advanced; the
	 * finishing check shows it happened.
	 */
	private static Intent start() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartCreatesTheDatabaseAndLaterStartsKeepIt() {
		Intent next = start();
		assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("BuyNowflag", false));

		Activity app = Robolectric.buildActivity(MainScreen.class, next).setup().get();
		CommFunDal dal = new CommFunDal(app);
		// Marks an item saved through the app's own data layer; the second start must leave the
		// mark in place.
		dal.UpdateStudyLaterFlags(app, 1, 1, 1);
		assertEquals("[1]", dal.getSavedChapter(app, 1, 1).toString());

		start();
		assertEquals("[1]", dal.getSavedChapter(app, 1, 1).toString());
	}

	@Test
	public void fullBookOwnersGetNoBuyPrompt() {
		// A bare Activity serves only as a Context, so status 3 is stored before the launcher is
		// built and reads it.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		app.getSharedPreferences("Book_Purchased_Status", 0).edit().putInt("CURRENT_PURCHASED_STATUS", 3).commit();
		// Defaulting to true makes an absent extra fail the check just as a true one would.
		assertEquals(false, start().getBooleanExtra("BuyNowflag", true));
	}

	@Test
	public void bothBooksHaveTheirSampleChapters() {
		start();
		Activity app = Robolectric.buildActivity(Activity.class).get();
		for (int book = 1; book <= 2; book++) {
			ArrayList<ChapterNameEntity> chapters = new CommFunDal(app).getChapterName(app, book);
			// Each book ships four chapters, numbered 1 to 4 in order.
			assertEquals(4, chapters.size());
			for (int i = 0; i < 4; i++) {
				assertEquals(i + 1, chapters.get(i).getChapterNo());
			}
		}
		assertEquals("Supply and Demand", new CommFunDal(app).getChapterName(app, 2).get(1).getChapterName());
	}
}
