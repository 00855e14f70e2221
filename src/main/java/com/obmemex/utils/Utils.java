/*
 * Static helpers with no shared state: list dividers for an EasyRecyclerView, server paths turned
 * into full addresses, checks for a running service or an installed package, looking up a query
 * value, daily calendar events with reminders, cache size, password rules, and copying a picked
 * content Uri into the cache. insertCalendarEvent needs getCalendarId to supply a calendar to
 * write into. getTotalCacheSize adds up getFolderSize over the internal and external cache
 * directories.
 */
package com.obmemex.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.giframe.utils.GIFileUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.obmemex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimeZone;

/**
 * 工具类
 */
public class Utils {

    /**
     * 列表初始化：线性布局，分割线颜色、高度(dp)与左右边距(dp)
     */
    public static void initEasyRecyclerView(Context context, EasyRecyclerView easyRecyclerView, boolean isHorizontal,
                                            boolean isReverse, int colorRes, float dividerHeight, float padding) {
        RecyclerView recyclerView = easyRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                isHorizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, isReverse));
        float density = context.getResources().getDisplayMetrics().density;
        // The divider height is rounded up so a thin divider still shows: 0.5 dp at density 1.5 is
        // 0.75 px, which becomes 1 px. The side inset is truncated instead.
        final int height = (int) Math.ceil(dividerHeight * density);
        final int inset = (int) (padding * density);
        // The layout manager is set even when the height is 0 or negative; only the divider
        // decoration is skipped.
        if (height <= 0)
            return;
        final Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(colorRes));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, the last one included, gets a bottom gap exactly as tall as the
                // divider that onDraw paints into it.
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Each divider fills the gap under one visible child and is pulled in by inset
                    // from both of the parent's padded edges.
                    c.drawRect(parent.getPaddingLeft() + inset, child.getBottom(),
                            parent.getWidth() - parent.getPaddingRight() - inset, child.getBottom() + height, paint);
                }
            }
        });
    }

    /**
     * 服务端图片路径转为可加载的地址
     */
    public static String formatFileUrl(Context context, String path) {
        // Null and absolute http or https addresses are returned unchanged.
        if (path == null || path.startsWith("http://") || path.startsWith("https://"))
            return path;
        String base = context.getString(R.string.base_url);
        // One leading slash is dropped. For a base ending in '/', the path "/img/a.png" becomes
        // base + "img/a.png".
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked, matched by their fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
            if (info.service.getClassName().equals(serviceName))
                return true;
        }
        return false;
    }

    /**
     * 是否安装了某应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Scans every installed package for an exact match on the package name.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * 取url中参数的值，没有时为""
     */
    public static String getValueByName(String url, String name) {
        // When the url has no '?', index is -1, so substring(0) parses the whole url as the query.
        int index = url.indexOf('?');
        for (String param : url.substring(index + 1).split("&")) {
            // The limit of 2 keeps later '=' signs in the value: in "y=2=3", y maps to "2=3". A
            // parameter without '=' is skipped, the first match wins, and values are returned
            // without URL decoding.
            String[] pair = param.split("=", 2);
            if (pair.length == 2 && pair[0].equals(name))
                return pair[1];
        }
        return "";
    }

    /**
     * 添加每日日历提醒，提前 previousDays 天提醒
     */
    public static void insertCalendarEvent(Context context, String title, String description, long reminderTime, int previousDays) {
        long calendarId = getCalendarId(context);
        // A negative id means no calendar was found or created, so nothing is inserted.
        if (calendarId < 0)
            return;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, reminderTime);
        // Each occurrence lasts 10 minutes and repeats daily from reminderTime, which is in
        // milliseconds since the epoch.
        event.put(CalendarContract.Events.DURATION, "PT10M");
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null)
            return;
        ContentValues reminder = new ContentValues();
        // The new event's id is parsed from the Uri the insert returned.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // The reminder is set in minutes before the start: previousDays 1 gives 1 * 24 * 60 =
        // 1440, and 0 alerts at the start time.
        reminder.put(CalendarContract.Reminders.MINUTES, previousDays * 24 * 60);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    public static void deleteCalendarEvent(Context context, String title) {
        // Deletes every event whose title exactly equals the given one, in any calendar.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + "=?", new String[]{title});
    }

    /**
     * 第一个日历账户，没有时新建一个本地日历
     */
    private static long getCalendarId(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Takes the first calendar row the provider returns, whatever account it belongs to.
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    return cursor.getLong(0);
            } finally {
                cursor.close();
            }
        }
        String name = "obmemex";
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The calendar provider accepts a new calendar only from a caller marked as a sync adapter
        // and naming the account in the Uri, which is why these parameters are added.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        Uri calendar = cr.insert(uri, values);
        // Returns -1 when the insert fails, which insertCalendarEvent treats as having no
        // calendar.
        return calendar == null ? -1 : ContentUris.parseId(calendar);
    }

    /**
     * 缓存大小（内部与外部缓存目录）
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is counted only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return GIFileUtil.formetFileSize(size);
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        // A null directory, or one whose listing fails, counts as 0.
        File[] files = file == null ? null : file.listFiles();
        if (files == null)
            return 0;
        for (File f : files) {
            // Sums file lengths recursively; the directories themselves add nothing.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 密码需由6~20位数字、字母或符号组成（至少包含其中两种）
     */
    public static boolean checkPassword(String password) {
        // Three lookaheads reject passwords made only of digits, only of letters, or only of ASCII
        // punctuation. The rest must be 6 to 20 characters from those sets. "abc123" passes, while
        // "123456" and "abc 123" (it has a space) fail.
        return password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?!\\p{Punct}+$)[0-9a-zA-Z\\p{Punct}]{6,20}$");
    }

    /**
     * 选择图片返回的Uri复制为缓存文件，失败时为null
     */
    public static File uriToFile(Uri uri, Context context) {
        // The file name is made unique by the current milliseconds and always ends in .jpg,
        // whatever the content is.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        // Both streams close when the block ends, and any exception, including one from a null
        // stream, returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
