package com.org.activity;

import android.app.Activity;

public class KeyTermDisplay extends Activity {
}
