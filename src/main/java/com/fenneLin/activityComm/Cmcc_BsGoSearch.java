package com.fenneLin.activityComm;

import android.app.Activity;

/** The store's search screen; this part of the app gives it no content. */
public class Cmcc_BsGoSearch extends Activity {
}
