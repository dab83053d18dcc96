package com.share.app.fileshare.file.transfer.app.free;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.share.app.fileshare.file.transfer.app.free.sender.SHAREthemActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start stand in for the device: its media provider, the files on its
 * emulated external storage and its installed apps; and the user's taps.
 */
public class TestDevice {

    /**
     * Stand-in for the device's media provider on the "media" authority. Each volume and media
     * type that the app queries (external/audio, external/images, internal/images) has its own
     * SQLite table, over which the app's own projection, selection, arguments and order run.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database, so each provider starts with no
         * rows.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            return true;
        }

        String table(Uri uri) {
            String table = uri.getPathSegments().get(0) + "_" + uri.getPathSegments().get(1);
            // The table is created on every call, so querying a volume that has no rows yet gives
            // an empty cursor, not an error. The columns cover every projection the app asks for.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY, _data TEXT,"
                    + " _display_name TEXT, title TEXT, _size INTEGER, bucket_display_name TEXT, date_modified INTEGER)");
            return table;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row id is appended to the URI. insert gives -1 when the row fails.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Registers the media provider, and has each AsyncTask do its background work at once; its
     * onPostExecute still waits for the main looper. FileProvider keeps the storage root that it
     * first saw, and each test has its own, so that is forgotten.
     */
    public static void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Runnable::run runs each doInBackground on the calling thread at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // sCache is static and lives across tests in one JVM. Without clearing, FileProvider would
        // map URIs to an earlier test's storage root.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Writes that many bytes, seeded by the count, to file. */
    public static File write(File file, int bytes) throws IOException {
        // mkdirs creates any missing parent folders.
        file.getParentFile().mkdirs();
        byte[] data = new byte[bytes];
        // The seed is the byte count, so files of equal size get equal bytes. Contents repeat from
        // run to run.
        new Random(bytes).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    /** Places a file at path on the emulated external storage. */
    public static File addFile(String path, int bytes) throws IOException {
        return write(new File(Environment.getExternalStorageDirectory(), path), bytes);
    }

    /** Places a file as addFile does and lists it in uri's table, as MediaStore's scan would. */
    public static File addMedia(Uri uri, String path, int bytes, long modified) throws IOException {
        File file = addFile(path, bytes);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // The title is the name without its last extension, so "cat0.jpg" gives "cat0".
        values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.MediaColumns.SIZE, bytes);
        // The bucket is the parent folder's name, so "Pictures/Cats/cat0.jpg" goes to "Cats".
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        // modified is stored in seconds, as DATE_MODIFIED is.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
        return file;
    }

    /** Installs an app named label whose APK has that many bytes, and returns the APK's path. */
    public static String installApp(String label, int apkBytes, int flags) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        // For example, "Notes" becomes "com.example.notes".
        info.packageName = "com.example." + label.toLowerCase();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Every APK is named base.apk, each in a folder named after its label.
        info.applicationInfo.sourceDir = write(new File(app.getFilesDir(), label + "/base.apk"), apkBytes).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info.applicationInfo.sourceDir;
    }

    /** Starts MainActivity from the launcher's intent. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This checks that the manifest's launcher entry is MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Presses one of MainActivity's choices and returns the screen it shows. */
    public static Fragment choose(MainActivity main, int choice) {
        main.findViewById(choice).performClick();
        // Idling runs the fragment commit, so the lookup below finds the new screen.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The text of the view id in row position. */
    public static String text(AbsListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row for each call.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The action mode that a long press starts, or null. */
    public static ActionMode mode(AbsListView list) {
        // This reads AbsListView's private field by name, so it depends on the framework keeping
        // that name.
        return ReflectionHelpers.getField(list, "mChoiceActionMode");
    }

    /** Presses the action mode's "all". */
    public static void all(AbsListView list) {
        mode(list).getMenu().performIdentifierAction(R.id.all, 0);
    }

    /** A long press on the first row and "all", then Send, and the intent that Send starts. */
    public static Intent sendAll(AbsListView list, View selectBtn) {
        list.setItemChecked(0, true);
        all(list);
        selectBtn.performClick();
        return sent();
    }

    /** The intent that Send starts once its two seconds have passed, or null. */
    public static Intent sent() {
        // Idling 2000 ms runs the delayed start that Send posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The application-level shadow catches a start from any activity or fragment.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks that intent opens the sender with these paths. */
    public static void assertSends(Intent intent, String... paths) {
        assertEquals(SHAREthemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new HashSet<String>(Arrays.asList(paths)),
                new HashSet<String>(Arrays.asList(intent.getStringArrayExtra("file_paths"))));
        // Every Send is expected to pass port 52287.
        assertEquals(52287, intent.getIntExtra("server_port", 0));
    }
}
