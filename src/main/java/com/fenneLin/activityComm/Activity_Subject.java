package com.fenneLin.activityComm;

import android.app.Activity;

/** A subject page of the store; this part of the app gives it no content. */
public class Activity_Subject extends Activity {
}
