/*
 * Static helpers shared across screens. Many public methods are extra names that forward to one
 * implementation, so changing toInt, isNotEmpty, formatPrice, needLogin, isFastClick(int) or
 * getStorageDir changes all their aliases too. Number parsing falls back to a default instead of
 * throwing. Several fields are process-wide state: two click clocks, the per-view click times and
 * the pay-state flag. Helpers called without a context take the top screen from ActivityStack and
 * treat a missing BaseActivity as not logged in or not granted.
 */
package com.elnovia.android.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.InputFilter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Shared helpers of the app's version: string and number parsing, formatting, click debouncing,
 * toasts, keyboard, login gates, app and storage information.
 */
public class CommonUtils {

    /** Taps closer together than this count as one. */
    private static final long CLICK_INTERVAL = 500;
    /**
     * Eleven digits with a leading 1, tested after trimming.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Each clock is read and written only inside synchronized methods, so a check and its update
     * happen together.
     */
    private static long lastClickTime;
    private static long lastDoubleClickTime;
    private static final SparseArray<Long> lastClickById = new SparseArray<>();
    /**
     * volatile, so a value set on one thread is seen on another without locking.
     */
    private static volatile boolean payStateLoaded = false;

    public CommonUtils() {
    }

    // ---- strings ----

    public static boolean isNotEmpty(String s) {
        // Strings made only of whitespace count as empty.
        return s != null && s.trim().length() > 0;
    }

    /** A bean counts as present when it is not null. */
    public static boolean isNotEmpty(Object o) {
        // A CharSequence is tested on its text, so a blank builder or spanned text counts as
        // empty.
        return o instanceof CharSequence ? isNotEmpty(o.toString()) : o != null;
    }

    public static boolean hasValue(String s) {
        return isNotEmpty(s);
    }

    public static boolean hasContent(String s) {
        return isNotEmpty(s);
    }

    public static boolean isValid(String s) {
        return isNotEmpty(s);
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    /** Plain text of a description that may carry HTML markup. */
    public static String formatContent(String s) {
        if (!isNotEmpty(s)) {
            return "";
        }
        // Html.fromHtml turns tags and entities into text; trim removes the line breaks that block
        // tags can leave at the ends.
        return Html.fromHtml(s).toString().trim();
    }

    public static String toDisplayText(String s) {
        return formatContent(s);
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isValidPhone(Context context, String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isMobile(Context context, String phone) {
        return isValidPhone(context, phone);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return isEmail(email);
    }

    // ---- numbers ----

    private static double parse(String s, double def) {
        // Null or unparsable text gives def. Double.parseDouble also accepts forms such as "1e3".
        if (s == null) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A whole number is tried first. On failure the text is parsed as a double and truncated
     * toward zero, so "12.9" gives 12, "-3.5" gives -3, and a value past the long range saturates
     * in the cast.
     */
    private static long parseWhole(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return (long) parse(s, def);
        }
    }

    public static int toInt(String s) {
        // The cast to int keeps only the low 32 bits, so "4294967297" gives 1.
        return (int) parseWhole(s, 0);
    }

    public static int parseInt(String s) {
        return toInt(s);
    }

    public static int parseTotal(String s) {
        return toInt(s);
    }

    public static int countOf(String s) {
        return toInt(s);
    }

    /** Status and state codes; -1 when the value is missing or not a number. */
    public static int toStatusCode(String s) {
        // Decimals truncate as in toInt, so "2.0" gives 2; a missing value gives -1 and stays
        // distinct from a real 0.
        return (int) parseWhole(s, -1);
    }

    public static int getStateCode(String s) {
        return toStatusCode(s);
    }

    public static long toLong(String s) {
        return parseWhole(s, 0);
    }

    public static long parseLong(String s) {
        return toLong(s);
    }

    public static double toDouble(String s) {
        return parse(s, 0);
    }

    public static double parseDouble(String s) {
        return toDouble(s);
    }

    public static double parsePrice(String s) {
        return toDouble(s);
    }

    public static float parseNumber(String s) {
        return (float) parse(s, 0);
    }

    /** Login way sent by the web page ("12" mobile, "3" name and password, ...); 0 if absent. */
    public static int parseLoginWay(String way) {
        return toInt(way);
    }

    /**
     * Seconds since the epoch of a time the server sends as seconds, milliseconds or
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static long parseTimestamp(String s) {
        if (!isNotEmpty(s)) {
            return 0;
        }
        long value = parseWhole(s, -1);
        // Only text made of digits and dots counts as a number. Anything else, including a
        // negative number, falls through to the date patterns.
        if (value >= 0 && s.trim().matches("[0-9.]+")) {
            // A 13-digit millisecond value is above the 100000000000 cut and is divided by 1000; a
            // 10-digit seconds value is returned as is.
            return value > 100000000000L ? value / 1000 : value;
        }
        // DateFormat.parse may stop before the end of the text, so "yyyy-MM-dd" would also accept
        // a string with a time and drop that time; longer patterns are tried first for this
        // reason. Times are read in the device's default zone, because the locale only affects
        // text symbols.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(s.trim());
                if (date != null) {
                    return date.getTime() / 1000;
                }
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /** Whole days left until an expiry given as a date or a timestamp; 0 when past or absent. */
    public static long getRemainingDays(String overdue) {
        long end = parseTimestamp(overdue);
        if (end <= 0) {
            return 0;
        }
        long left = end - System.currentTimeMillis() / 1000;
        // Partial days round up: 1 second left gives 1 day, 86400 seconds gives 1, and 86401 gives
        // 2.
        return left <= 0 ? 0 : (left + 86399) / 86400;
    }

    // ---- formatting ----

    private static String plain(double value, int scale) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds
        // half-up to 2.68. toPlainString stops a stripped 100 from showing as 1E+2.
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Price with at most two decimals and no trailing zeros ("12.50" → "12.5"). */
    public static String formatPrice(String price) {
        return plain(toDouble(price), 2);
    }

    public static String formatPrice(double price) {
        return plain(price, 2);
    }

    public static String formatAmount(String amount) {
        return formatPrice(amount);
    }

    public static String formatNumber(String number) {
        return formatPrice(number);
    }

    public static String formatDecimal(double value) {
        return plain(value, 2);
    }

    public static String formatEpisode(String episodes) {
        // Decimals and bad text become a whole count: "12.0" shows "12" and "abc" shows "0".
        return String.valueOf(toInt(episodes));
    }

    /** Counts of ten thousand and more as "1.2万". */
    public static String toDisplayCount(String count) {
        // 12345 becomes 1.2345, rounds to 1.2 and shows as "1.2万". Exactly 10000 shows as "1万"
        // because the trailing zero is stripped.
        long n = toLong(count);
        if (n >= 10000) {
            return plain(n / 10000.0, 1) + "万";
        }
        return String.valueOf(n);
    }

    public static String joinLabel(String label, String count) {
        return label + "(" + count + ")";
    }

    /** A tab title with its count in brackets, or just the title when the count is 0. */
    public static String formatCount(String title, long count) {
        if (count <= 0) {
            return title;
        }
        // Counts above 99 are capped: 150 shows as "title(99+)".
        return title + "(" + (count > 99 ? "99+" : String.valueOf(count)) + ")";
    }

    private static String clock(long seconds) {
        // A negative length shows as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // 3725 seconds splits into 1 h, 2 min and 5 s, giving "01:02:05"; 125 gives "02:05". Hours
        // do not wrap at 24.
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /** Play position in milliseconds as "mm:ss" (or "HH:mm:ss"). */
    public static String formatTime(int millis) {
        // Integer division drops the leftover milliseconds, so 59999 shows as 00:59.
        return clock(millis / 1000);
    }

    /** Millisecond timestamp in the given date pattern. */
    public static String formatTime(long millis, String pattern) {
        // A new formatter for each call means no SimpleDateFormat, which holds parse state, is
        // shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Length in seconds as "mm:ss" (or "HH:mm:ss"). */
    public static String formatDuration(long seconds) {
        return clock(seconds);
    }

    // ---- clicks ----

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < CLICK_INTERVAL;
        // The time is stored even when the click is rejected. Taps at 0, 400 and 800 ms therefore
        // make both later taps fast, because each is measured from the tap before it.
        lastClickTime = now;
        return fast;
    }

    public static synchronized boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        Long last = lastClickById.get(viewId);
        // The first click on an id has no stored time and is never fast. Times are kept per id, so
        // taps on one view do not affect another.
        lastClickById.put(viewId, now);
        return last != null && now - last < CLICK_INTERVAL;
    }

    /**
     * Its own clock, apart from isFastClick's: a save handler that checks this one (e.g.
     * ModifyEmailActivity) sits behind a topbar that has just checked isFastClick.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastDoubleClickTime < CLICK_INTERVAL;
        lastDoubleClickTime = now;
        return fast;
    }

    /**
     * This uses the per-view clock of isFastClick(int), not the isFastDoubleClick() clock, so a
     * check through isFastClickById or isRepeatClick on the same id counts here too.
     */
    public static boolean isFastDoubleClick(int viewId) {
        return isFastClick(viewId);
    }

    public static boolean isFastClickById(int viewId) {
        return isFastClick(viewId);
    }

    public static boolean isRepeatClick(int viewId) {
        return isFastClick(viewId);
    }

    // ---- ui ----

    public static void showToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        // The application context lets the toast outlive the calling screen. A null context or
        // null text shows nothing.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String text) {
        showToast(context, text);
    }

    public static void setMaxLength(EditText editText, int length) {
        // Replaces every filter the field already had with this single length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public static void setInputLimit(EditText editText, int length) {
        setMaxLength(editText, length);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's window token is used so the keyboard can
            // still be closed.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideLoading(BaseActivity activity) {
        if (activity != null) {
            activity.hideLoadingView();
        }
    }

    public static void updateLayout(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            // Asks the whole window to lay out again. It does nothing when the context is not
            // inside a BaseActivity.
            activity.getWindow().getDecorView().requestLayout();
        }
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The BaseActivity a view's context belongs to, or null. */
    public static BaseActivity getActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a themed wrapper around the activity, until a
        // BaseActivity appears. The application context, or an activity of another type, ends the
        // loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static BaseActivity getBaseActivity(Context context) {
        return getActivity(context);
    }

    // ---- login gates ----

    /** The screen on top, for helpers that are called without a context. */
    private static BaseActivity top() {
        // Null when the stack's current activity is missing or is not a BaseActivity.
        Activity activity = ActivityStack.currentActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /**
     * Unlike the isLoggedIn() overload with no arguments, this returns true when the token is
     * present, and it opens nothing.
     */
    public static boolean isLoggedIn(String token) {
        return isNotEmpty(token);
    }

    /**
     * Login gate: returns true when no one is logged in, after opening the login screen; false
     * when a user is logged in and the caller may go on.
     */
    public static boolean needLogin() {
        BaseActivity activity = top();
        // Logged in means the stored uid is not blank.
        if (activity != null && isNotEmpty(UserManager.getUid(activity))) {
            return false;
        }
        // With no BaseActivity on top, the gate still returns true but cannot open the login
        // screen.
        if (activity != null) {
            LoginActivityV1.start(activity);
        }
        return true;
    }

    /** Same gate as {@link #needLogin()}. */
    public static boolean isLogin() {
        // true means the caller must stop: no one is logged in and the login screen has been
        // opened.
        return needLogin();
    }

    /** Same gate as {@link #needLogin()}. */
    public static boolean isLoggedIn() {
        return needLogin();
    }

    /** Same gate as {@link #needLogin()}: a guest is sent to the login screen. */
    public static boolean isGuest() {
        return needLogin();
    }

    /** Whether the pay state of the current content has arrived. */
    public static boolean isPayStateLoaded() {
        return payStateLoaded;
    }

    public static void setPayStateLoaded(boolean loaded) {
        payStateLoaded = loaded;
    }

    // ---- permissions ----

    private static boolean granted(String permission) {
        // With no BaseActivity on top this reports false, even when the permission is held.
        BaseActivity activity = top();
        return activity != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAudioPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraPermission() {
        return granted(Manifest.permission.CAMERA);
    }

    // ---- app and device ----

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** Distribution channel from the manifest meta-data UMENG_CHANNEL; "" if none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values can be numbers in the bundle, so String.valueOf turns any type into
            // text.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package counts, and only at foreground importance;
            // a merely visible process gives false.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // ---- storage ----

    /** The app's external files folder, or its internal one when no external storage is mounted. */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static File getSaveDir(Context context) {
        return getStorageDir(context);
    }

    public static File getRootDir(Context context) {
        return getStorageDir(context);
    }

    public static File getExternalDir(Context context) {
        return getStorageDir(context);
    }

    public static File getExternalStorageDir(Context context) {
        return getStorageDir(context);
    }

    public static String getCachePath(Context context) {
        // Same fallback as getStorageDir: the external cache folder when there is one, otherwise
        // the internal one.
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    // ---- images ----

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 drops any transparency. NO_WRAP keeps the base64 text on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes plain base64 or a "data:image/...;base64," URL. */
    public static Bitmap base64ToBitmap(String data) {
        if (!isNotEmpty(data)) {
            return null;
        }
        // Everything up to and including "base64," (7 characters) is cut, so
        // "data:image/png;base64,<data>" decodes only <data>. decodeByteArray returns null when
        // the bytes are not an image.
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + 7);
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Power-of-two sample size that brings the longer side down to at most max pixels. */
    public static int calculateInSampleSize(int width, int height, int max) {
        int size = 1;
        int longer = Math.max(width, height);
        // Doubling stops once longer / size is at most max. A 4000-pixel side with max 1000 goes
        // 4000, 2000, 1000, giving 4; 3000 goes 3000, 1500, 750, also giving 4.
        while (longer / size > max) {
            size *= 2;
        }
        return size;
    }
}
