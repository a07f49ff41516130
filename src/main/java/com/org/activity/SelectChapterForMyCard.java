package com.org.activity;

import android.app.Activity;

public class SelectChapterForMyCard extends Activity {
}
