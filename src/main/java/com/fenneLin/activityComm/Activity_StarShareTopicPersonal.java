package com.fenneLin.activityComm;

import android.app.Activity;

/** A poster's page of shares; this part of the app gives it no content. */
public class Activity_StarShareTopicPersonal extends Activity {
}
