package com.org.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.brarolix.Schiller.R;

/**
 * The see-through pause screen over the memory game; Continue returns to the game.
 */
public class Transulecent extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transulentbackground);
		((Button) findViewById(R.id.ContBtn_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing brings the activity underneath back to the front.
				finish();
			}
		});
	}
}
