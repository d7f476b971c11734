package com.fenneLin.syn;

import android.content.Context;

import com.fenneLin.config.Config;

/** The app account, kept in the settings. */
public class InforSyn {
	public static class User {
		private final String portrait;

		User(String portrait) {
			this.portrait = portrait;
		}

		public String getPortrait() {
			return portrait;
		}
	}

	private static final InforSyn instance = new InforSyn();

	public static InforSyn getInstance() {
		return instance;
	}

	public boolean isLogin(Context context) {
		return Config.GetString("user_name", null) != null;
	}

	/** The signed-in user, or one without a portrait when nobody is signed in. */
	public User getUser() {
		return new User(Config.GetString("user_portrait", null));
	}

	public void login(String name, String portrait) {
		Config.PutString("user_name", name);
		Config.PutString("user_portrait", portrait);
	}
}
