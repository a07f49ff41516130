package com.org.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.brarolix.Schiller.R;

/**
 * Lets the user choose between the practice quiz and the timed quiz. The image and the label of
 * each choice open the same chapter screen.
 */
public class SelectQuizType extends Activity implements View.OnClickListener
{
	/**
	 * The id is Menu.FIRST. onOptionsItemSelected matches on it.
	 */
	private static final int INSTRUCTIONS = Menu.FIRST;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectquiztype);
		// The two choices stand one above the other in portrait and side by side in landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			((LinearLayout) findViewById(R.id.seletquiz_ll)).setOrientation(LinearLayout.HORIZONTAL);
		}
		// The image and the label share this listener. The switch maps both ids of a choice to the
		// same screen.
		findViewById(R.id.practicequiz_btn).setOnClickListener(this);
		findViewById(R.id.practicequiz_tv).setOnClickListener(this);
		findViewById(R.id.timedquiz_btn).setOnClickListener(this);
		findViewById(R.id.timedquiz_tv).setOnClickListener(this);
	}

	public void onClick(View view)
	{
		// This screen is finished on the way forward, because Back on either chapter screen
		// starts it again.
		switch (view.getId())
		{
			case R.id.practicequiz_btn:
			case R.id.practicequiz_tv:
				startActivity(new Intent(this, SelectChaptersForQuiz.class));
				finish();
				break;
			case R.id.timedquiz_btn:
			case R.id.timedquiz_tv:
				startActivity(new Intent(this, SelectChaptersForTimedQuiz.class));
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back leads to the home menu, not to whatever was underneath. CLEAR_TOP closes the
		// screens above that menu.
		super.onBackPressed();
		Intent intent = new Intent(this, MenuScreenRevised.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, INSTRUCTIONS, 0, "").setIcon(R.drawable.ic_instructions).setTitle("Instructions");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == INSTRUCTIONS)
		{
			Intent instructionsIntent = new Intent(this, GameInstructionActivity.class);
			// The extra tells the instructions screen that it was opened from the quiz.
			instructionsIntent.putExtra("LAUNCHED_FOR_QUIZ", true);
			startActivity(instructionsIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
