/*
 * Tests the saved items screen reached from the Macro menu, using the shared navigation helpers
 * imported from Screens. After key terms, summaries and quiz questions have been saved, the three
 * images show as saved and each opens its chapter chooser. In edit mode, delete buttons appear and
 * each asks for confirmation: OK clears that whole kind and disables its image, while cancel keeps
 * the items. Images of a kind with nothing saved only show a toast.
 */
package com.org.activity;

import static com.org.activity.Screens.clickDialog;
import static com.org.activity.Screens.dialogText;
import static com.org.activity.Screens.image;
import static com.org.activity.Screens.menu;
import static com.org.activity.Screens.menuItem;
import static com.org.activity.Screens.next;
import static com.org.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.brarolix.Schiller.R;
import com.org.consts.Constant;
import com.org.db.CommFunDal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedItemsTest {
	/**
	 * Option menu ids: edit shows the delete buttons and done hides them again.
	 */
	private static final int EDIT = Menu.FIRST;
	private static final int DONE = Menu.FIRST + 1;
	private static final int INSTRUCTIONS = Menu.FIRST + 2;
	/**
	 * These parallel arrays share one index: 0 for key terms, 1 for summaries and 2 for quiz
	 * questions.
	 */
	private static final int[] IMAGES = { R.id.savedKeyterm_iv, R.id.savedSummary_iv, R.id.savedQuiz_iv };
	private static final int[] DELETES = { R.id.deletecard_btn, R.id.deletesumm_btn, R.id.deletequiz_btn };
	private static final int[] SAVED = { R.drawable.savedcards, R.drawable.savedsummary, R.drawable.savedquiz };
	private static final int[] UNSAVED = { R.drawable.disabledsavedcards, R.drawable.disabledsavedsummary, R.drawable.disabledsavedquiz };
	private static final Class<?>[] CHOOSERS = { SelectChaptersforSavedCards.class, SelectChaptersForSavedSummary.class,
			SelectChaptersforSavedQuiz.class };

	/** The Macro menu with key term 2, summary 1 and question 2 (all of chapter 1) saved. */
	private static Activity menuWithSavedItems() {
		Activity menu = menu(R.id.macroselect_btn);
		CommFunDal dal = new CommFunDal(menu);
		// Saves one item of each kind in chapter 1, so all three images start enabled.
		dal.UpdateStudyLaterFlags(menu, 1, 2, Constant.KEYTERM_FEATURE);
		dal.UpdateStudyLaterFlags(menu, 1, 1, Constant.CHAPTERSUMMARY_FEATURE);
		dal.UpdateStudyLaterFlags(menu, 1, 2, Constant.QUIZ_FEATURE);
		return menu;
	}

	/**
	 * Expects three flags in the same order as the arrays above.
	 */
	private static void assertImages(Activity saved, boolean... enabled) {
		for (int i = 0; i < 3; i++) {
			assertEquals(enabled[i] ? SAVED[i] : UNSAVED[i], image(saved, IMAGES[i]));
		}
	}

	@Test
	public void savedItemsOpenTheirChoosersAndDeletingAllSummariesDisablesThem() {
		Activity saved = tap(menuWithSavedItems(), R.id.menu_savedstudy, SavedStudyItem.class);
		assertImages(saved, true, true, true);
		for (int i = 0; i < 3; i++) {
			// Delete buttons stay hidden until edit mode is turned on.
			assertEquals(View.INVISIBLE, saved.findViewById(DELETES[i]).getVisibility());
			tap(saved, IMAGES[i], CHOOSERS[i].asSubclass(Activity.class));
		}

		shadowOf(saved).clickMenuItem(EDIT);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, saved.findViewById(DELETES[i]).getVisibility());
			assertEquals(R.drawable.delete_iconbtn, image(saved, DELETES[i]));
		}
		saved.findViewById(R.id.deletesumm_btn).performClick();
		assertEquals("Are you sure you want to remove all saved summary ?", dialogText());
		clickDialog(R.id.dialogok_btn);
		// Only the summary image turns disabled, and its delete button changes to the disabled
		// drawable.
		assertImages(saved, true, false, true);
		assertEquals(R.drawable.disable_deletebtn, image(saved, R.id.deletesumm_btn));
		assertEquals(0, new CommFunDal(saved).getSavedChapter(saved, 1, Constant.CHAPTERSUMMARY_FEATURE).size());

		Activity instructions = menuItem(saved, INSTRUCTIONS, GameInstructionActivity.class);
		assertEquals("file:///android_asset/SavedInstructionsall.html",
				shadowOf((WebView) instructions.findViewById(R.id.instructions_wv)).getLastLoadedUrl());
		instructions.onBackPressed();
		// Back from the instructions returns to the saved items screen, which still shows the
		// summaries as gone.
		assertImages(next(instructions, SavedStudyItem.class), true, false, true);
	}

	@Test
	public void unsavedImagesAndEditModeOpenNothingAndCancelKeepsTheItems() {
		Activity menu = menuWithSavedItems();
		// With CURRENT_TYPE set to 2, the screen shows all three images disabled, although the
		// items saved above remain.
		menu.getSharedPreferences("CURRENT_TYPE_FOR_APP", 0).edit().putInt("CURRENT_TYPE", 2).commit();
		Activity micro = Robolectric.buildActivity(SavedStudyItem.class).setup().get();
		assertImages(micro, false, false, false);
		micro.findViewById(R.id.savedSummary_iv).performClick();
		assertEquals("There is No Saved Summary", ShadowToast.getTextOfLatestToast());
		// A disabled image only shows a toast and starts no screen.
		assertNull(shadowOf(micro).getNextStartedActivity());

		menu.getSharedPreferences("CURRENT_TYPE_FOR_APP", 0).edit().putInt("CURRENT_TYPE", 1).commit();
		Activity saved = Robolectric.buildActivity(SavedStudyItem.class).setup().get();
		shadowOf(saved).clickMenuItem(EDIT);
		saved.findViewById(R.id.savedKeyterm_iv).performClick();
		// In edit mode, tapping an image opens nothing.
		assertNull(shadowOf(saved).getNextStartedActivity());
		saved.findViewById(R.id.deletecard_btn).performClick();
		assertEquals("Are you sure you want to remove all saved cards ?", dialogText());
		clickDialog(R.id.dialogcancel_btn);
		shadowOf(saved).clickMenuItem(DONE);
		assertEquals(View.INVISIBLE, saved.findViewById(R.id.deletecard_btn).getVisibility());
		assertImages(saved, true, true, true);
		// After cancel and done, the key terms are still saved and their image opens its chooser
		// again.
		tap(saved, R.id.savedKeyterm_iv, SelectChaptersforSavedCards.class);
	}
}
