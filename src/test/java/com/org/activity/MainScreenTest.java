package com.org.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarolix.Schiller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static final int[] TILES = { R.id.menu_cards, R.id.menu_graphs, R.id.menu_mathreview,
			R.id.menu_chaptersummary, R.id.menu_quiz, R.id.menu_games, R.id.menu_mistakes,
			R.id.menu_savedstudy, R.id.menu_mghstore };

	@Test
	public void macroImageStoresTheBookAndOpensItsMenu() {
		Activity main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.macroselect_btn).performClick();

		assertEquals(1, main.getSharedPreferences("CURRENT_TYPE_FOR_APP", Activity.MODE_PRIVATE)
				.getInt("CURRENT_TYPE", 0));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuScreenRevised.class.getName(), next.getComponent().getClassName());

		Activity menu = Robolectric.buildActivity(MenuScreenRevised.class, next).setup().get();
		assertEquals("Schiller 13e Macro",
				((TextView) menu.findViewById(R.id.selectbook_tv)).getText().toString());
		for (int tile : TILES) {
			assertEquals(View.VISIBLE, menu.findViewById(tile).getVisibility());
		}
	}
}
