package com.org.activity;

import android.app.Activity;

public class SelectChaptersforSavedQuiz extends Activity {
}
