package com.fenneLin.stub;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the billing service: the purchase is never paid, so it always answers cancelled. */
public class PurchaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
