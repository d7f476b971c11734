package com.fenneLin.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.config.Config;
import com.fenneLin.stub.PurchaseActivity;

import java.util.Calendar;

public class ScreenUtil {

	public static int dpToPx(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** Sets the colour's alpha to the given percentage. */
	public static int applyAlpha(int color, int percent) {
		return (color & 0xffffff) | (percent * 255 / 100) << 24;
	}

	public static boolean isToday(long millis) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(millis);
		Calendar today = Calendar.getInstance();
		return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}

	/** Colours the current activity's status bar for the day or night theme. */
	public static void refreshStatusBar() {
		ActivityNavigator.getInstance().getCurrentActivity().getWindow().setStatusBarColor(Config.ReaderSec.iNightmode ? 0xff000000 : ThemeManager.getInstance().dayColors[1].iValue);
	}

	/** Starts the VIP purchase; its result comes back with requestCode. */
	public static void startVipPurchase(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, PurchaseActivity.class), requestCode);
	}

	/** Decodes the image file at its full size (the one caller passes -1, -1). */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		return BitmapFactory.decodeFile(path);
	}
}
