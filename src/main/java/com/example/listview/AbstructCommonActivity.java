package com.example.listview;

import android.app.Activity;

/**
 * Common base of the list screens.
 */
public class AbstructCommonActivity extends Activity {
}
