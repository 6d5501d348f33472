package com.beltenor.aucma.utils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.beltenor.aucma.view.CusProgress;

/**
 * Small helpers shared by the screens: toasts, checks, the saved login and other preferences,
 * dialogs, asset images and dates.
 */
public class Utils {

	/** Login preferences: userName, password, isRemPassword. */
	private static final String PREFS_USER = "user";
	/** Free key/value preferences of putStrValue/getStrValue. */
	private static final String PREFS_VALUES = "values";

	/**
	 * Shows a short toast. Callable from any thread: off the main thread it is posted to it.
	 */
	public static void setToastContent(final Context context, final String content) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1. Shows nothing; callers give their own
	 * message.
	 */
	public static boolean matchPhoneNumber(Context context, String number) {
		return number != null && number.matches("^1\\d{10}$");
	}

	/**
	 * Keeps the user name; the password is kept only when isRem is true, otherwise it is removed.
	 */
	public static void saveUserInfo(Context context, boolean isRem, String userName, String password) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).edit();
		editor.putString("userName", userName);
		editor.putString("password", isRem ? password : null);
		editor.putBoolean("isRemPassword", isRem);
		editor.commit();
	}

	/** Reads a string of the login preferences, e.g. "userName". */
	public static String getUserName(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static String getStrValue(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFS_VALUES, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putStrValue(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_VALUES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Removes every value kept with putStrValue. */
	public static void clearValue(Context context) {
		context.getSharedPreferences(PREFS_VALUES, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Marks the user as logged out (preferences "isExitLogin"), so the login screen does not log
	 * in again by itself. The remembered name and password stay.
	 */
	public static void clearLanLogin(Context context) {
		context.getSharedPreferences("isExitLogin", Context.MODE_PRIVATE).edit()
				.putBoolean("isExitLogin", true).commit();
	}

	/** A cancelable "please wait" dialog with a spinner; the caller shows it. */
	public static Dialog createWaitDialog(Activity activity) {
		return new CusProgress(activity);
	}

	/** A horizontal progress dialog from 0 to 100. */
	public static ProgressDialog createProgressDialog(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		return dialog;
	}

	/** Decodes an image of the assets folder, e.g. "eats/apple.png"; null if it cannot be read. */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Today as "yyyy-MM-dd". */
	public static String setDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The day of an epoch-millisecond time as "yyyy-MM-dd". */
	public static String getDateTimeFromMillisecond(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}
}
