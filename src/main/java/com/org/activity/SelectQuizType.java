package com.org.activity;

import android.app.Activity;

public class SelectQuizType extends Activity {
}
