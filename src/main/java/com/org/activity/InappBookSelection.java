/*
 * Offers three tappable book rows and opens InAppBookDetail for the tapped one. It passes "Macro",
 * "Micro" or "FullBook" as the SelectedBook extra, and the detail screen branches on those exact
 * strings.
 */
package com.org.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.brarolix.Schiller.R;

public class InappBookSelection extends Activity implements OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inappboolsel);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		LinearLayout macro_ll = (LinearLayout)findViewById(R.id.macro_ll);
		macro_ll.setOnClickListener(this);
		LinearLayout micro_ll = (LinearLayout)findViewById(R.id.micro_ll);
		micro_ll.setOnClickListener(this);
		LinearLayout full_ll = (LinearLayout)findViewById(R.id.fullbook_ll);
		full_ll.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A new intent is built on every click; a view id other than the three rows starts
		// nothing.
		Intent intent=new Intent(this, InAppBookDetail.class);

		switch (v.getId()) {
		case R.id.macro_ll:
			intent.putExtra("SelectedBook", "Macro");
			startActivity(intent);
			break;
		case R.id.micro_ll:
			intent.putExtra("SelectedBook", "Micro");
			startActivity(intent);
			break;
		case R.id.fullbook_ll:
			intent.putExtra("SelectedBook", "FullBook");
			startActivity(intent);	
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}	
 
}
