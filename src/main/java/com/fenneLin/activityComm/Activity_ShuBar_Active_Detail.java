package com.fenneLin.activityComm;

import android.app.Activity;

/** A topic's page; this part of the app gives it no content. */
public class Activity_ShuBar_Active_Detail extends Activity {
}
