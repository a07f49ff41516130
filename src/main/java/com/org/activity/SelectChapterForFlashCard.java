package com.org.activity;

import android.app.Activity;

public class SelectChapterForFlashCard extends Activity {
}
