package com.org.activity;

import android.app.Activity;

public class SelectChaptersForQuiz extends Activity {
}
