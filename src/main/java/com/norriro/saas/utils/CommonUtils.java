/*
 * Static helpers used across the app: unit conversion from screen metrics cached at class load,
 * relative and absolute time formatting built from string resources fetched through MyApplication,
 * package version lookups, analytics events sent through SensorsDataAPI, URI and URL parsing,
 * WebView cookie setup for a logged-in user, and a background clear of one channel's stored
 * messages. The static initializer reads the application's display density and fills screenSize
 * and displayMetrics. MyApplication.getInstance() must therefore return a live application before
 * any member here is first touched. requestCounts is a shared map that countRequest updates on
 * every call that is not filtered out.
 */
package com.norriro.saas.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.RequestFilter;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.chat.C10003Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.x5.X5WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * Does nothing for a null cursor, and prints and swallows any exception from close, so it can
	 * sit in cleanup code without throwing.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Per-endpoint request tally filled by countRequest. The key is the joined URL path, so a URL
	 * with segments api, v1 and x is counted under "/api/v1/x".
	 */
	public static HashMap<String, Integer> requestCounts = new HashMap<String, Integer>();

	private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();
	private static int unusedInt = -10;
	private static boolean unusedFlag = false;

	/**
	 * Starts at 1 and is replaced by the real density in the static initializer; dipToPxCeil reads
	 * this cached value rather than the live metrics.
	 */
	public static float density = 1;
	/**
	 * Filled in place by initScreenMetrics; it stays at 0x0 if the window service or display is
	 * missing or the lookup throws.
	 */
	public static Point screenSize = new Point();
	public static Integer unusedInteger = null;
	/**
	 * Populated by initScreenMetrics from the default display; the xdpi and ydpi values are only
	 * logged here.
	 */
	public static DisplayMetrics displayMetrics = new DisplayMetrics();
	public static int dpi;
	private static Boolean unusedBoolean = null;
	private static final Object lock = new Object();

	static {
		// Order matters: density is read first so dipToPxCeil works as soon as the class loads.
		// dpi is then 72, because isTabletDevice returns false. The last step fills the shared
		// screen fields.
		density = MyApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		dpi = CommonUtils.isTabletDevice() ? 80 : 72;
		initScreenMetrics();
	}

	/**
	 * Rounds up, not to nearest: with density 2.0, 10.3dp gives ceil(20.6) = 21px.
	 */
	public static int dipToPxCeil(float dp) {
		return (int) Math.ceil(density * dp);
	}

	/**
	 * Any exception is caught and logged, so a display lookup failure cannot escape into the
	 * static initializer and break class loading.
	 */
	public static void initScreenMetrics() {
		try {
			WindowManager manager = (WindowManager) MyApplication
					.getInstance().getSystemService(Context.WINDOW_SERVICE);
			if (manager != null) {
				Display display = manager.getDefaultDisplay();
				if (display != null) {
					display.getMetrics(displayMetrics);
					// Display.getSize only exists from API 13, so older devices read width and
					// height separately.
					if (Build.VERSION.SDK_INT < 13) {
						screenSize.set(display.getWidth(), display.getHeight());
					} else {
						display.getSize(screenSize);
					}
					LogTag.CAI_YING.debug("display size = "
							+ screenSize.x
							+ " "
							+ screenSize.y
							+ " "
							+ displayMetrics.xdpi
							+ "x"
							+ displayMetrics.ydpi);
				}
			}
		} catch (Exception e) {
			LogTag.CAI_YING.debug(e.getMessage());
		}
	}

	/**
	 * Hard-wired to false, which is why the static initializer always picks 72 for dpi.
	 */
	public static boolean isTabletDevice() {
		return false;
	}

	public static File getAppDataDir(Context context) {
		// Puts app data under a ".campusapp" folder inside whatever base directory
		// FileUtils.getStorageDir resolves for the context.
		return FileUtils.getStorageDir(context, ".campusapp");
	}

	/**
	 * This method converts dp unit to equivalent pixels, depending on device
	 * density.
	 * 
	 * dp
	 *            A value in dp (density independent pixels) unit. Which we
	 *            need to convert into pixels
	 * return An int value to represent px equivalent to dp depending on
	 *         device density
	 */
	public static int dpToPx(int dp) {
		// Unlike dipToPxCeil, this reads the current display metrics and truncates the result:
		// with density 1.5, 3dp gives 4.5, which becomes 4px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				MyApplication.getInstance().getResources().getDisplayMetrics());
	}

	/**
	 * Queries the display on every call instead of using the cached screenSize, so it reflects the
	 * current size.
	 */
	public static int getScreenWidth() {
		WindowManager wm = (WindowManager) MyApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight() {
		WindowManager wm = (WindowManager) MyApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Returns null when the manifest declares no meta-data bundle, or when the package lookup
	 * fails.
	 */
	public static String getMetaDataString(String key) {

		try {
			ApplicationInfo appInfo = MyApplication
					.getInstance()
					.getPackageManager()
					.getApplicationInfo(
							MyApplication.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null)
				return appInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			LogTag.CAI_YING.debug(e.getMessage());
		}
		return null;
	}

	/**
	 * Delegates to formatTimeAgo using the date's epoch milliseconds.
	 */
	public static String formatRelativeTime(Date date) {

		return formatTimeAgo(date.getTime());
	}

	/**
	 * Same as the Date overload, using the Joda instant in milliseconds.
	 */
	public static String formatRelativeTime(DateTime dateTime) {

		return formatTimeAgo(dateTime.getMillis());
	}

	/**
	 * Uses three tiers: today gives one fixed resource string, yesterday gives another, and older
	 * times give a count of days or a full date.
	 */
	public static String formatChatTime(long timestamp) {
		String timestampFormat = "";
		if (DateTimeUtils.isSameDay(new Date(timestamp), new Date())) {
			timestampFormat = MyApplication.getInstance().getStringFromXml(
					R.string.text_134);
		} else if (DateTimeUtils.isYesterday(new Date(timestamp))) {
			timestampFormat = MyApplication.getInstance().getStringFromXml(
					R.string.text_344);
		} else {
			// Days are counted back from the end of today, not from now. A timestamp 3.5 days
			// before tonight's end gives 3 whole days.
			long timeElapsedSecond = (DateTimeUtils.endOfDay(new Date())
					.getTime() - timestamp) / 1000;

			// A negative span (a time after the end of today) or one over 15 days falls through to
			// DateTimeUtils.formatDate.
			if (timeElapsedSecond >= 0 && timeElapsedSecond <= 15 * 24 * 3600) {
				Integer day = (int) (timeElapsedSecond / (24 * 3600));

				timestampFormat = day
						+ MyApplication.getInstance().getStringFromXml(
								R.string.text_341);
			} else {
				timestampFormat = DateTimeUtils
						.formatDate(new Date(timestamp));
			}
		}
		return timestampFormat;
	}

	/**
	 * Produces text only when the start falls on today's date and the end is still in the future;
	 * otherwise it returns the empty string.
	 */
	public static String formatCountdown(long startDateTimestamp,
			long endDateTimestamp) {

		String timestampFormat = "";
		if (DateTimeUtils.isSameDay(new Date(startDateTimestamp), new Date())) {

			if (endDateTimestamp - System.currentTimeMillis() <= 0)
				return timestampFormat;

			long timeElapsedSecond = (startDateTimestamp - System
					.currentTimeMillis()) / 1000;
			// Once the start time has passed, the ongoing-state resource string is used instead of
			// a countdown.
			if (timeElapsedSecond <= 0) {
				timestampFormat = MyApplication.getInstance()
						.getStringFromXml(R.string.string_state_stream);
			} else if (timeElapsedSecond < 3600) {
				// The minute count is clamped to at least 1, so 30 seconds to go still shows 1
				// minute.
				int minute = (int) Math.max(timeElapsedSecond / 60, 1);
				StringBuilder sbminute = new StringBuilder();
				sbminute.append(MyApplication.getInstance().getStringFromXml(
						R.string.live_start_prompt));
				sbminute.append(String.valueOf(minute));
				sbminute.append(MyApplication.getInstance().getStringFromXml(
						R.string.minute));
				timestampFormat = sbminute.toString();
			} else {
				// Hours are truncated: 5400 seconds to go shows 1 hour.
				int hour = (int) (timeElapsedSecond / 3600);
				StringBuilder sbhour = new StringBuilder();
				sbhour.append(MyApplication.getInstance().getStringFromXml(
						R.string.live_start_prompt));
				sbhour.append(String.valueOf(hour));
				sbhour.append(MyApplication.getInstance().getStringFromXml(
						R.string.hour));
				timestampFormat = sbhour.toString();
			}

		}

		return timestampFormat;

	}

	/**
	 * Like formatTimeAgo for today's times, but it adds a "just now" tier under 60 seconds and
	 * gives a full date-time for any other day.
	 */
	public static String formatElapsedTime(long timestamp) {

		String timestampFormat = "";
		if (DateTimeUtils.isSameDay(new Date(timestamp), new Date())) {

			// A timestamp later today gives a negative span, which is under 60, so it also takes
			// the first branch.
			long timeElapsedSecond = (System.currentTimeMillis() - timestamp) / 1000;
			if (timeElapsedSecond < 60) {
				timestampFormat = MyApplication.getInstance().getStringFromXml(
						R.string.just);
			} else if (timeElapsedSecond < 3600) {
				int minute = (int) Math.max(timeElapsedSecond / 60, 1);
				StringBuilder sbminute = new StringBuilder(String.valueOf(minute));
				sbminute.append(MyApplication.getInstance().getStringFromXml(
						R.string.text_339));
				timestampFormat = sbminute.toString();
			} else {
				int hour = (int) (timeElapsedSecond / 3600);
				StringBuilder sbhour = new StringBuilder(String.valueOf(hour));
				sbhour.append(MyApplication.getInstance().getStringFromXml(
						R.string.text_340));
				timestampFormat = sbhour.toString();
			}
		} else {
			timestampFormat = DateTimeUtils.formatDateTime(new Date(timestamp));
		}

		return timestampFormat;

	}

	/**
	 * Relative age in tiers: minutes or hours for today, a fixed string for yesterday, then days,
	 * 30-day months, and a final string for anything older.
	 */
	public static String formatTimeAgo(long timestamp) {
		String timestampFormat = "";
		if (DateTimeUtils.isSameDay(new Date(timestamp), new Date())) {
			// 今天：60分钟内按分钟，之后按小时
			long timeElapsedSecond = (System.currentTimeMillis() - timestamp) / 1000;
			if (timeElapsedSecond < 3600) {
				// Clamped to at least 1 minute, so 20 seconds ago reads as 1 minute; 7200 seconds
				// ago takes the hour branch and reads as 2 hours.
				int minute = (int) Math.max(timeElapsedSecond / 60, 1);
				StringBuilder sbminute = new StringBuilder(String.valueOf(minute));
				timestampFormat = sbminute.toString() + MyApplication.getInstance().getStringFromXml(
						R.string.text_339);
			} else {
				int hour = (int) (timeElapsedSecond / 3600);
				StringBuilder sbhour = new StringBuilder(
						String.valueOf(hour)).append(MyApplication.getInstance().getStringFromXml(
						R.string.text_340));
				timestampFormat = sbhour.toString();
			}
		} else if (DateTimeUtils.isYesterday(new Date(timestamp))) {// 昨天
			timestampFormat = MyApplication.getInstance().getStringFromXml(
					R.string.text_344);

		} else {
			// Measured from the end of today, so the day and month counts include the rest of the
			// current day.
			long timeElapsedSecond = (DateTimeUtils.endOfDay(new Date())
					.getTime() - timestamp) / 1000;
			if (timeElapsedSecond <= 30 * 24 * 3600) {// 30天内按天

				Integer day = (int) (timeElapsedSecond / (24 * 3600));

				timestampFormat = day + MyApplication.getInstance().getStringFromXml(R.string.text_341);

			} else if (timeElapsedSecond <= 360 * 24 * 3600) {// 360天内按月

				// Months are fixed 30-day blocks: an age of 45 days gives 1, and anything up to
				// 360 days stays in this tier.
				Integer month = (int) (timeElapsedSecond / (30 * 24 * 3600));

				timestampFormat = month
						+ MyApplication.getInstance().getStringFromXml(R.string.text_342);
			} else {
				timestampFormat = MyApplication.getInstance().getStringFromXml(R.string.text_343);
			}
		}

		return timestampFormat;
	}

	public static String formatMessageTime(DateTime timestamp) {

		return formatMessageTimeTrimmed(timestamp, false);
	}

	/**
	 * Builds either a period-of-day word plus HH:mm for times earlier today, or a yesterday word,
	 * a month and day, or a year, month and day, each followed by a space.
	 */
	public static String formatMessageTimeTrimmed(DateTime timestamp, boolean trimed) {

		if (timestamp == null)
			return "";

		// Today and yesterday are both computed in the Asia/Shanghai zone, whatever the device's
		// zone is.
		DateTime currentTime = new DateTime(new Date(),
				DateTimeZone.forID("Asia/Shanghai"));

		LocalDate todayDate = currentTime.toLocalDate();
		LocalDate yesterdayDate = todayDate.minusDays(1);
		
		DateTime startOfDate = todayDate.toDateTimeAtStartOfDay(DateTimeZone
				.forID("Asia/Shanghai"));
		DateTime startOfYesterDate = yesterdayDate
				.toDateTimeAtStartOfDay(DateTimeZone.forID("Asia/Shanghai"));

		StringBuffer timestampFormat = new StringBuffer();

		boolean sameDay = false;
		// The bounds are strict: the timestamp must be after the start of today and before now to
		// count as today.
		if (timestamp.isBefore(currentTime) && timestamp.isAfter(startOfDate)) {
			sameDay = true;
			
		} else if (timestamp.isBefore(startOfDate)
				&& timestamp.isAfter(startOfYesterDate)) {// 昨天
			timestampFormat.append(MyApplication.getInstance().getStringFromXml(
					R.string.text_344));


		} else if (DateTimeUtils.isSameYear(timestamp.toDate(),new Date())){ 
			timestampFormat.append(timestamp.getMonthOfYear()).append(
					MyApplication.getInstance().getStringFromXml(
							R.string.text_92));
			timestampFormat.append(timestamp.getDayOfMonth()).append(
					MyApplication.getInstance().getStringFromXml(
							R.string.text_349));

		} else {
			timestampFormat.append(timestamp.getYear()).append(
					MyApplication.getInstance().getStringFromXml(
							R.string.text_91));
			timestampFormat.append(timestamp.getMonthOfYear()).append(
					MyApplication.getInstance().getStringFromXml(
							R.string.text_92));
			timestampFormat.append(timestamp.getDayOfMonth()).append(
					MyApplication.getInstance().getStringFromXml(
							R.string.text_349));
		}

		if(sameDay){
			// Buckets by hour: before 12, exactly hour 12, 13 to 17, and 18 or later each take
			// their own resource string.
			if (timestamp.getHourOfDay() < 12) {
				timestampFormat.append(MyApplication.getInstance()
						.getStringFromXml(R.string.text_345));

			} else if (timestamp.getHourOfDay() >= 12 && timestamp.getHourOfDay() < 13) {
				timestampFormat.append(MyApplication.getInstance()
						.getStringFromXml(R.string.text_346));

			} else if (timestamp.getHourOfDay() >= 13 && timestamp.getHourOfDay() < 18) {
				timestampFormat.append(MyApplication.getInstance()
						.getStringFromXml(R.string.text_347));
			} else {
				timestampFormat.append(MyApplication.getInstance()
						.getStringFromXml(R.string.text_348));
			}
		}else{
			timestampFormat.append(" ");
		}
		
		// Hour and minute are zero-padded by hand, so 9:05 becomes "09:05".
		if(sameDay){
			if (timestamp.getHourOfDay() < 10)
				timestampFormat.append("0");
			timestampFormat.append(timestamp.getHourOfDay()).append(":");
			if (timestamp.getMinuteOfHour() < 10)
				timestampFormat.append("0");
			timestampFormat.append(timestamp.getMinuteOfHour());
			
		}

		return timestampFormat.toString();

	}

	/**
	 * Formats an upcoming time: any past instant collapses to one resource string, later today
	 * gives a period word plus HH:mm, and other days give month, day and HH:mm.
	 */
	public static String formatChatTimestamp(DateTime timestamp) {

		if (timestamp == null)
			return "";

		DateTime currentTime = new DateTime(new Date(),
				DateTimeZone.forID("Asia/Shanghai"));

		LocalDate todayDate = currentTime.toLocalDate();
		LocalDate tomorrowDate = todayDate.plusDays(1);
		DateTime startOfDate = todayDate.toDateTimeAtStartOfDay(DateTimeZone
				.forID("Asia/Shanghai"));
		DateTime startOfTomorrowDate = tomorrowDate
				.toDateTimeAtStartOfDay(DateTimeZone.forID("Asia/Shanghai"));

		StringBuffer timestampFormat = new StringBuffer();

		// Checked first, so a time earlier today that has already passed never reaches the
		// period-of-day branch.
		if (timestamp.isBefore(currentTime)) {
			timestampFormat.append(MyApplication.getInstance().getStringFromXml(
					R.string.text_176));
		} else if (timestamp.isBefore(startOfTomorrowDate)
				&& timestamp.isAfter(startOfDate)) {
			if (timestamp.getHourOfDay() < 12) {
				timestampFormat.append(MyApplication.getInstance()
						.getStringFromXml(R.string.text_345));

			} else if (timestamp.getHourOfDay() >= 12 && timestamp.getHourOfDay() < 13) {
				timestampFormat.append(MyApplication.getInstance()
						.getStringFromXml(R.string.text_346));

			} else if (timestamp.getHourOfDay() >= 13 && timestamp.getHourOfDay() < 18) {
				timestampFormat.append(MyApplication.getInstance()
						.getStringFromXml(R.string.text_347));
			} else {
				timestampFormat.append(MyApplication.getInstance()
						.getStringFromXml(R.string.text_348));
			}
			timestampFormat.append(" ");
			if (timestamp.getHourOfDay() < 10)
				timestampFormat.append("0");
			timestampFormat.append(timestamp.getHourOfDay()).append(":");
			if (timestamp.getMinuteOfHour() < 10)
				timestampFormat.append("0");
			timestampFormat.append(timestamp.getMinuteOfHour());
		} else {
			timestampFormat.append(timestamp.getMonthOfYear()).append(
					MyApplication.getInstance().getStringFromXml(
							R.string.text_92));
			timestampFormat.append(timestamp.getDayOfMonth()).append(
					MyApplication.getInstance().getStringFromXml(
							R.string.text_349));
			timestampFormat.append(" ");
			if (timestamp.getHourOfDay() < 10)
				timestampFormat.append("0");
			timestampFormat.append(timestamp.getHourOfDay()).append(":");
			if (timestamp.getMinuteOfHour() < 10)
				timestampFormat.append("0");
			timestampFormat.append(timestamp.getMinuteOfHour());
		}

		return timestampFormat.toString();

	}

	/**
	 * True only when both are non-null and oldTime is more than 10 minutes after newTime: an old
	 * time of 10:15 against a new time of 10:00 passes, because 10:15 is after 10:10.
	 */
	public static boolean isGapExceeded(DateTime oldTime, DateTime newTime) {

		return oldTime != null && newTime != null ? oldTime.isAfter(newTime
				.plus(Period.minutes(10))) : false;
	}

	/**
	 * Zero-pads month and day but not the year: 1990-03-07 becomes 1990, then "03", then "07",
	 * each followed by its unit string.
	 */
	public static String formatBirthdayFull(DateTime birthday) {

		StringBuffer strBuffer = new StringBuffer();
		strBuffer
				.append(birthday.getYear())
				.append(MyApplication.getInstance().getStringFromXml(
						R.string.text_91));

		if (birthday.getMonthOfYear() < 10)
			strBuffer.append("0");
		strBuffer
				.append(birthday.getMonthOfYear())
				.append(MyApplication.getInstance().getStringFromXml(
						R.string.text_92));

		if (birthday.getDayOfMonth() < 10)
			strBuffer.append("0");

		strBuffer.append(birthday.getDayOfMonth())
				.append(MyApplication.getInstance().getStringFromXml(
						R.string.text_349));

		return strBuffer.toString();
	}

	/**
	 * Omits the year when it matches the current year and does not pad, so March 7 gives "3" and
	 * "7" with their unit strings.
	 */
	public static String formatBirthday(DateTime birthday) {

		StringBuffer strBuffer = new StringBuffer();
		if (birthday.getYear() != new DateTime().getYear()) {
			strBuffer
					.append(birthday.getYear())
					.append(MyApplication.getInstance().getStringFromXml(
							R.string.text_91));

		}

		strBuffer
				.append(birthday.getMonthOfYear())
				.append(MyApplication.getInstance().getStringFromXml(
						R.string.text_92));

		strBuffer.append(birthday.getDayOfMonth())
				.append(MyApplication.getInstance().getStringFromXml(
						R.string.text_349));

		return strBuffer.toString();
	}

	public static String getAppVersionName() {
		// The "Unknown" text is returned when the package lookup throws.
		String result = "Unknown";
		try {
			PackageInfo pi = MyApplication.getInstance().getPackageManager()
					.getPackageInfo(MyApplication.getInstance()
							.getPackageName(), 0);
			result = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return result;
	}

	public static int getAppVersionCode() {
		// Falls back to 1 when the package lookup throws.
		int result = 1;
		try {
			PackageInfo pi = MyApplication.getInstance().getPackageManager()
					.getPackageInfo(MyApplication.getInstance()
							.getPackageName(), 0);
			result = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return result;
	}

	public static String getAndroidSdkInfo() {
		String release = android.os.Build.VERSION.RELEASE;
		int sdkVersion = android.os.Build.VERSION.SDK_INT;

		StringBuilder sb = new StringBuilder();
		// The result has the form "Android SDK: <api level> (<release name>)".
		sb.append("Android SDK: ").append(sdkVersion).append(" (")
				.append(release).append(")");
		return sb.toString();
	}

	public static void finishWithPopOut(Activity activity) {

		if (activity != null) {
			// overridePendingTransition is called right after finish so the exit uses the pop-out
			// animation instead of the default.
			activity.finish();
			activity.overridePendingTransition(R.anim.anim_not_change,
					R.anim.pop_out);
		}
	}

	public static void finishWithPushUp(Activity activity) {
		if (activity != null) {
			activity.finish();
			activity.overridePendingTransition(R.anim.push_up_in,
					R.anim.push_empty_out);
		}
	}

	// Returns true when the app's own process is found and is not in the foreground.
	public static boolean isAppInBackground(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> allProcesses = mActivityManager
				.getRunningAppProcesses();
		// A null or empty process list counts as not being in the background.
		if (allProcesses == null || allProcesses.size() <= 0) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo processInfo : allProcesses) {
			if (processInfo.processName.equals(context.getPackageName())) {
				if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i(context.getPackageName(),
							context.getResources().getString(
									R.string.text_145)
									+ processInfo.processName);

					return true;
				} else {
					Log.i(context.getPackageName(),
							context.getResources().getString(
									R.string.text_146)
									+ processInfo.processName);

					return false;
				}
			}
		}

		return false;
	}
	
	/**
	 * Anchored at both ends and case-insensitive, and the top-level domain must be 2 to 6 letters,
	 * so find() here behaves as a whole-string match.
	 */
	public final static Pattern EMAIL_PATTERN = Pattern.compile(
			"^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
			Pattern.CASE_INSENSITIVE);

	public static boolean isValidEmail(String emailStr) {
		// A null argument makes Pattern.matcher throw a NullPointerException.
		Matcher matcher = EMAIL_PATTERN.matcher(emailStr);
		return matcher.find();
	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap) {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

		return os.toByteArray();
	}

	public static String getUtcTimestamp() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
		// trailing Z is a literal, which is only correct because the zone is set to UTC just
		// below.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * Matches exact strings only, so a zero-padded value like "01" or any other text gets the
	 * unknown string.
	 */
	public static String monthToName(String month) {
		if (month.equals("1")) {
			return MyApplication.getInstance().getStringFromXml(R.string.one);
		} else if (month.equals("2")) {
			return MyApplication.getInstance().getStringFromXml(R.string.two);
		} else if (month.equals("3")) {
			return MyApplication.getInstance().getStringFromXml(R.string.three);
		} else if (month.equals("4")) {
			return MyApplication.getInstance().getStringFromXml(R.string.four);
		} else if (month.equals("5")) {
			return MyApplication.getInstance().getStringFromXml(R.string.five);
		} else if (month.equals("6")) {
			return MyApplication.getInstance().getStringFromXml(R.string.six);
		} else if (month.equals("7")) {
			return MyApplication.getInstance().getStringFromXml(R.string.seven);
		} else if (month.equals("8")) {
			return MyApplication.getInstance().getStringFromXml(R.string.eight);
		} else if (month.equals("9")) {
			return MyApplication.getInstance().getStringFromXml(R.string.nine);
		} else if (month.equals("10")) {
			return MyApplication.getInstance().getStringFromXml(R.string.ten);
		} else if (month.equals("11")) {
			return MyApplication.getInstance().getStringFromXml(
					R.string.eleven);
		} else if (month.equals("12")) {
			return MyApplication.getInstance().getStringFromXml(
					R.string.twelve);
		} else {
			return MyApplication.getInstance().getStringFromXml(
					R.string.unknown);
		}
	}

	public static String extractDomain(String urlString) {

		// Input that does not match Android's web URL pattern returns the empty string before any
		// parsing.
		if (!Patterns.WEB_URL.matcher(urlString).matches())
			return "";

		URI uri = null;
		try {
			uri = new URI(urlString);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		String domain = null;
		// If URI parsing failed, the whole input string is returned as the domain.
		if (uri == null) {
			domain = urlString;

		} else {
			domain = uri.getHost();
			if (!TextUtils.isEmpty(domain) && domain.startsWith("www."))
				domain = domain.substring(4);
		}

		return domain;
	}
	
	/**
	 * Reads the first 8 characters as a hexadecimal int, so "0000000a" gives 10. Shorter ids throw
	 * StringIndexOutOfBoundsException, and values above 7fffffff make parseInt throw
	 * NumberFormatException.
	 */
	public static int parseHexTimestamp(String id) {
		return Integer.parseInt(id.substring(0, 8), 16);
	}
	
	/**
	 * Formats seconds as mm:ss below one hour and hh:mm:ss above it: 125 gives "02:05" and 3725
	 * gives "01:02:05".
	 */
	public static String formatDuration(int duration) {
		String timestamp = null;
		if (duration <= 0)
			timestamp = "00:00";
		else {
			int minute = duration / 60;

			if (minute < 60) {
				int second = duration % 60;
				timestamp = padTwoDigits(minute) + ":" + padTwoDigits(second);
			} else {
				int hour = minute / 60;
				// More than 99 hours is capped at the fixed text "99:59:59".
				if (hour > 99)
					timestamp = "99:59:59";
				else {
					minute = minute % 60;
					// The seconds are the remainder after whole hours and minutes: 3725 - 3600 -
					// 120 = 5.
					int second = duration - hour * 3600 - minute * 60;
					timestamp = padTwoDigits(hour) + ":" + padTwoDigits(minute)
							+ ":" + padTwoDigits(second);
				}
			}
		}

		return timestamp;
	}
	
	/**
	 * Pads only values from 0 to 9; negatives and larger numbers are returned as plain digits, so
	 * -3 stays "-3".
	 */
	public static String padTwoDigits(int num) {
		String retStr;
		if (num >= 0 && num < 10) {
			retStr = "0" + Integer.toString(num);
		} else {
			retStr = "" + num;
		}
		return retStr;
	}
	
	/**
	 * Sends nothing when there is no session user; a failure while building the properties is
	 * printed and the profile update is skipped.
	 */
	public static void sendUserProfile() {
		User user = UserSession.getUser();
		if (user != null) {
			JSONObject properties = new JSONObject();
			try {
				properties.put("nickname", user.fullname);
				properties.put("username", user.userAccount);
				properties.put("profileUserId", user.userId);
				properties.put("gender", user.gender);
				properties.put("region", user.city);
				properties.put("industry", user.industry);
				properties.put("isMember", user.isMember);
				properties.put("isVerified", user.verifyStatus);
				SensorsDataAPI.sharedInstance(MyApplication.getInstance())
						.profileSet(properties);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public static void trackScreenView(String screenTitleLevel1) {
		trackScreenViewLevels(screenTitleLevel1, null);
	}
	
	/**
	 * The level-1 title is omitted when empty, but the level-2 key is always sent, with an empty
	 * string when no value is given.
	 */
	public static void trackScreenViewLevels(String screenTitleLevel1,
			String screenTitleLevel2) {
		JSONObject properties = new JSONObject();
		try {
			if (!TextUtils.isEmpty(screenTitleLevel1))
				properties.put("screen_title_level_1", screenTitleLevel1);

			if (!TextUtils.isEmpty(screenTitleLevel2))
				properties.put("screen_title_level_2", screenTitleLevel2);
			else
				properties.put("screen_title_level_2", "");

			SensorsDataAPI.sharedInstance(MyApplication.getInstance()).track(
					"$AppViewScreen", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the event straight to SensorsDataAPI; any exception from tracking is printed and
	 * swallowed.
	 */
	public static void trackEvent(String eventName, JSONObject properties) {

		try {
			SensorsDataAPI.sharedInstance(MyApplication.getInstance()).track(
					eventName, properties);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Each null string is replaced by the empty string so every click property key is always
	 * present.
	 */
	public static void trackClick(String clickName, String clickElementId,
			String elementContent, String elementViewTitle, int elementPosition,
			String elementUrl) {

		JSONObject properties = new JSONObject();

		try {
			properties.put("click_name", clickName == null ? "" : clickName);
			properties.put("click_element_id", clickElementId == null ? ""
					: clickElementId);
			properties.put("element_content", elementContent == null ? ""
					: elementContent);
			properties.put("element_view_title",
					elementViewTitle == null ? "" : elementViewTitle);
			properties.put("element_position", elementPosition);
			properties.put("element_url", elementUrl == null ? "" : elementUrl);

		} catch (Exception e) {
			e.printStackTrace();

		}

		// This call sits outside the try block, so the event is still tracked even if building a
		// property failed part way.
		SensorsDataAPI.sharedInstance(MyApplication.getInstance()).track(
				"AppClick", properties);
	}
	
	/**
	 * Non-file URIs are resolved by querying the MediaStore DATA column, and the URI's own string
	 * is used when there is no cursor or no row. The cursor is closed in the finally block.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		String filePath = null;
		Cursor cursor = null;
		try {
			if (uri == null || !uri.toString().startsWith("file:")) {
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = context.getContentResolver().query(uri, proj, null,
						null, null);

				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					filePath = cursor.moveToFirst() ? cursor.getString(column_index) : uri.toString();
				} else {
					filePath = uri.toString();
				}
			} else {
				// file: URIs are rewritten by string replacement of the scheme prefix, and then
				// percent-escapes are decoded with Uri.decode.
				filePath = uri.toString();
				if (filePath.startsWith("file:/")) {
					filePath = filePath.replace("file:", "");
				} else if (filePath.startsWith("file://")) {
					filePath = filePath.replace("file:/", "");
				} else if (filePath.startsWith("file:///")) {
					filePath = filePath.replace("file://", "");
				}
				filePath = Uri.decode(filePath);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return filePath;
	}
	
	/**
	 * Returns true when RequestFilter chooses to fail this endpoint, in which case the request is
	 * not counted. Otherwise it increments that endpoint's entry in requestCounts and returns
	 * false, as it also does for a null URL.
	 */
	public static boolean countRequest(HttpUrl url) {
		if (url != null) {
			List<String> segments = url.pathSegments();
			StringBuilder urlKeyBuilder = new StringBuilder();
			// okhttp gives a root URL a single empty segment, so its key becomes "/". The full URL
			// string is used only when the segment list is empty.
			if (segments != null && segments.size() > 0) {
				int segmentCount = segments.size();
				for (int i = 0; i < segmentCount; i++)
					urlKeyBuilder.append("/").append(segments.get(i));
			} else {
				urlKeyBuilder.append(url.toString());
			}
			String urlKey = urlKeyBuilder.toString();
			if (RequestFilter.getInstance().shouldFailRandomly(urlKey)) {
				return true;
			} else {
				if (requestCounts.containsKey(urlKey)) {
					int seqTmp = requestCounts.get(urlKey);
					seqTmp++;
					requestCounts.put(urlKey, seqTmp);
				} else {
					requestCounts.put(urlKey, 1);
				}
			}
		}

		return false;
	}
	
	/**
	 * A zero timestamp gives the empty string; any other value is formatted in the device's zone
	 * and default locale.
	 */
	public static String formatDateTime(long timestamp) {
		String result = "";
		
		if (timestamp != 0) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			result = sdf1.format(new Date(timestamp));
		}

		return result;
	}
	
	/**
	 * Grouping is off and at least two decimals are shown, so 1234.5 gives "1234.50".
	 * NumberFormat's default cap of three decimals still rounds longer fractions.
	 */
	public static String formatNumber(double num) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(2);
		return format.format(num);
	}

	/**
	 * Only when a user is logged in and the URL contains one of the two known domains does this
	 * write the app, device, token, environment, version and user cookies for that domain. A sync
	 * is requested in every case.
	 */
	public static void syncWebCookies(WebView mWebView, String url) {

		// CookieSyncManager must be created before getInstance is used at the end of this method.
		CookieSyncManager.createInstance(mWebView.getContext());

		if (UserSession.isLoggedIn() && url != null
				&& (url.contains(".appsite.example") || url.contains(AppConfig.domain))) {
			JSONObject jsonUser = null;
			User user = UserSession.getUser();
			if (user != null) {
				try {
					jsonUser = new JSONObject();
					jsonUser.put("avatar", user.avatar);
					jsonUser.put("fullname", user.fullname);
					jsonUser.put("is_member", user.isMember);
					jsonUser.put("id", user.userId);
					jsonUser.put("verify_status", user.verifyStatus);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			String módulo = "";
			// The first matching domain wins, so a URL containing both uses the hard-coded one.
			if (url.contains(".appsite.example"))
				módulo = ".appsite.example";
			else if (url.contains(AppConfig.domain))
				módulo = AppConfig.domain;

			CookieManager.getInstance().setCookie(módulo,
					"_app_id=" + AppConfig.appId);
			CookieManager.getInstance().setCookie(módulo,
					"_device_id=" + MyApplication.getDeviceId_2());
			CookieManager.getInstance().setCookie(módulo,
					"_app_token=" + UserSession.getToken());
			CookieManager
					.getInstance()
					.setCookie(
							módulo,
							"_app_env="
									+ PreferenceStore.getString(
											"prefs_environment_prefix",
											"dev"));
			CookieManager.getInstance().setCookie(módulo,
					"_version=" + CommonUtils.getAppVersionName());

			// The user id and user info cookies are written only when a session user exists; the
			// info is URL-encoded JSON so it fits in a cookie value.
			if (user != null) {
				CookieManager.getInstance().setCookie(módulo,
						"_user_id=" + user.userId);
			}
			if (jsonUser != null) {
				CookieManager.getInstance().setCookie(módulo,
						"_user_info=" + Uri.encode(jsonUser.toString()));
			}
		}

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Clears the local messages of one channel, but only after the server accepts the channel's
	 * newest stored sequence number. Listeners are told through the event bus whether or not the
	 * clear ran.
	 */
	public static void clearChannelMessages(final String channelId) {
		// The database and network work runs on the background scheduler, and the result is
		// delivered on the Android main thread.
		rx.Observable
				.just(channelId)
				.map(new rx.functions.Func1<Object, Object>() {

					@Override
					public Object call(Object input) {

						try {
							Dao<Message, String> messageDao = MyApplication
									.getDataBaseHelper().getMessageDao();
							QueryBuilder<Message, String> qb = messageDao
									.queryBuilder();
							qb.where().eq("channel_id", (String) input);
							// Sorting by ltseq in descending order makes queryForFirst return the
							// newest message of the channel.
							qb.orderBy("ltseq", false);
							Message lastMsg = qb.queryForFirst();
							if (lastMsg != null) {
								C10003Entity entity = ApiClient.getInstance()
										.getChannelSeqSync((String) input,
												lastMsg.seq);
								// Local rows are deleted only when the server reply has code 1 and
								// a true result; otherwise the messages stay.
								if (entity != null && entity.code == 1
										&& entity.result) {

									DeleteBuilder<Message, String> deleteBuilder = messageDao
											.deleteBuilder();
									deleteBuilder.where().eq("channel_id",
											(String) input);
									deleteBuilder.delete();

									// After deletion, the channel's latest_read is set to the
									// newest deleted message's seq, so that position is kept even
									// though the rows are gone.
									Channel.updateField((String) input,
											"latest_read",
											lastMsg.seq);
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}

						return null;
					}

				})
				.subscribeOn(SchedulerPools.backgroundScheduler)
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<Object>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// An empty C10003Entity is posted on both error and success, so
						// subscribers refresh in either case.
						MyApplication.bus().post(new C10003Entity());

					}

					@Override
					public void onNext(Object result) {
						MyApplication.bus().post(new C10003Entity());
					}

				});
	}

	/**
	 * The link is passed under the link-address key, and the hidden-share flag is set to false, so
	 * the share option stays visible.
	 */
	public static void startX5WebActivity(Context context,
			String linkAddressStr) {
		Intent intent = new Intent(context, X5WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(
				"bundle_params_string_key_link_address",
				linkAddressStr);
		bundle.putBoolean(
				"bundle_params_string_key_hidden_share", false);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	

}
