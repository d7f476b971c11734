package com.fenneLin.stub;

import android.app.Activity;
import android.os.Bundle;

import com.fenneLin.syn.InforSyn;

/** Stand-in for the app account's sign-in service: it signs a reader in at once and answers OK. */
public class SignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InforSyn.getInstance().login("书友", null);
		setResult(RESULT_OK);
		finish();
	}
}
