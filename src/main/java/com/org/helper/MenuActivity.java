package com.org.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.brarolix.Schiller.R;
import com.org.activity.MenuScreenRevised;

/**
 * Base of the screens that have no options menu of their own: it gives them the "Menu" item,
 * which goes back to the home menu. onCreate is left to the subclasses, which set their own
 * window features and content.
 */
public class MenuActivity extends Activity {
	/**
	 * Subclasses that add their own items need ids other than Menu.FIRST.
	 */
	private static final int APP_MENU = Menu.FIRST;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, APP_MENU, 0, "").setIcon(R.drawable.ic_menu).setTitle("Menu");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == APP_MENU) {
			Intent intent = new Intent(this, MenuScreenRevised.class);
			// With CLEAR_TOP the screens above the menu screen are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		// Items other than APP_MENU go to the base class.
		return super.onOptionsItemSelected(item);
	}
}
