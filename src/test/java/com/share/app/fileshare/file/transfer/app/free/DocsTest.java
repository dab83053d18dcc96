/*
 * Tests Docs: listing only document types with their size and icon, opening a row through a
 * FileProvider content URI with read permission, sending all rows, the empty-storage message, and
 * pastefile copying a folder tree. open() holds Docs' background load so that it runs on a
 * separate thread and its results reach the screen only when a test idles the main looper.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocsTest {

    /**
     * Opens Docs from MainActivity's Documents choice, once its load has run on a thread of its
     * own; what that posts to the screen waits for the main looper.
     */
    static Docs open() throws InterruptedException {
        TestDevice.setUp();
        List<Runnable> load = new ArrayList<Runnable>();
        // This replaces the run-at-once executor that setUp installs, so the load is only
        // collected here, not run.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        MainActivity main = TestDevice.launch();
        TestDevice.choose(main, R.id.documents);
        Docs docs = Robolectric.buildActivity(Docs.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The first collected task is the load; joining the thread makes the walk finish before
        // the test goes on.
        Thread background = new Thread(load.get(0));
        background.start();
        background.join();
        return docs;
    }

    @Test
    public void listsDocumentsByTypeOpensOneAndSendsThem() throws Exception {
        File report = TestDevice.addFile("report.pdf", 5000000);
        File notes = TestDevice.addFile("notes.txt", 300);
        File sheet = TestDevice.addFile("a/b/sheet.xls", 3000);
        // The PNG is not a document type, so three rows are expected from four files.
        TestDevice.addFile("photo.png", 3000);
        Docs docs = open();
        // The walk is done before its rows reach the screen, so this file is not listed.
        TestDevice.addFile("late.pdf", 10);
        shadowOf(getMainLooper()).idle();

        ListView list = docs.findViewById(R.id.files_names);
        assertEquals(3, list.getCount());
        int row = 0;
        // Row order is not assumed; the loop finds report.pdf's row.
        while (!TestDevice.text(list, row, R.id.rowtextsd).equals("report.pdf")) {
            row++;
        }
        // 5,000,000 bytes divided by 1,048,576 is about 4.768, shown as "4.77 Mb".
        assertEquals("4.77 Mb", TestDevice.text(list, row, R.id.rowsizesd));
        // Docs gives the icon the row's position as its id.
        ImageView icon = (ImageView) ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(0);
        assertEquals(R.drawable.pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());

        list.performItemClick(null, row, row);
        Intent view = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The path sits under FileProvider's "storage" root, and the authority is the package
        // name.
        assertEquals("content://com.share.app.fileshare.file.transfer.app.free/storage/report.pdf",
                view.getData().toString());
        // Without the read grant, the viewing app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        TestDevice.assertSends(TestDevice.sendAll(list, docs.findViewById(R.id.selectBtn)),
                report.getPath(), notes.getPath(), sheet.getPath());
    }

    @Test
    public void emptyStorageSaysSo() throws Exception {
        // setUp gives each test fresh storage, so nothing is found and the empty message shows.
        Docs docs = open();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, docs.findViewById(R.id.checkfiles).getVisibility());
    }

    @Test
    public void pastefileCopiesAFolderTree() throws Exception {
        // Two getParentFile calls climb from deep.bin to "from".
        File from = TestDevice.addFile("from/sub/deep.bin", 5000).getParentFile().getParentFile();
        TestDevice.addFile("from/top.txt", 10);
        File to = new File(Environment.getExternalStorageDirectory(), "to");

        // The activity is only built, not created, so pastefile is run without any lifecycle step.
        Robolectric.buildActivity(Docs.class).get().pastefile(from, to);

        // Byte-for-byte equality shows nested files are copied with their content.
        assertArrayEquals(Files.readAllBytes(new File(from, "sub/deep.bin").toPath()),
                Files.readAllBytes(new File(to, "sub/deep.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(from, "top.txt").toPath()),
                Files.readAllBytes(new File(to, "top.txt").toPath()));
    }
}
