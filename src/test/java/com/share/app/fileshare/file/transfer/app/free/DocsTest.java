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

import java.io.File;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocsTest {

    /** Opens Docs from MainActivity's Documents choice, once its storage walk has run. */
    static Docs open() {
        TestDevice.setUp();
        MainActivity main = TestDevice.launch();
        TestDevice.choose(main, R.id.documents);
        Docs docs = Robolectric.buildActivity(Docs.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return docs;
    }

    @Test
    public void listsDocumentsByTypeOpensOneAndSendsThem() throws Exception {
        File report = TestDevice.addFile("report.pdf", 5000000);
        File notes = TestDevice.addFile("notes.txt", 300);
        File sheet = TestDevice.addFile("a/b/sheet.xls", 3000);
        TestDevice.addFile("photo.png", 3000);
        Docs docs = open();

        ListView list = (ListView) docs.findViewById(R.id.files_names);
        assertEquals(3, list.getCount());
        int row = 0;
        while (!TestDevice.text(list, row, R.id.rowtextsd).equals("report.pdf")) {
            row++;
        }
        assertEquals("4.77 Mb", TestDevice.text(list, row, R.id.rowsizesd));
        // Docs gives the icon the row's position as its id.
        ImageView icon = (ImageView) ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(0);
        assertEquals(R.drawable.pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());

        list.performItemClick(null, row, row);
        Intent view = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.share.app.fileshare.file.transfer.app.free/storage/report.pdf",
                view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        TestDevice.assertSends(TestDevice.sendAll(list, docs.findViewById(R.id.selectBtn)),
                report.getPath(), notes.getPath(), sheet.getPath());
    }

    @Test
    public void emptyStorageSaysSo() {
        Docs docs = open();
        assertEquals(View.VISIBLE, docs.findViewById(R.id.checkfiles).getVisibility());
    }

    @Test
    public void pastefileCopiesAFolderTree() throws Exception {
        File from = TestDevice.addFile("from/sub/deep.bin", 5000).getParentFile().getParentFile();
        TestDevice.addFile("from/top.txt", 10);
        File to = new File(Environment.getExternalStorageDirectory(), "to");

        Robolectric.buildActivity(Docs.class).get().pastefile(from, to);

        assertArrayEquals(Files.readAllBytes(new File(from, "sub/deep.bin").toPath()),
                Files.readAllBytes(new File(to, "sub/deep.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(from, "top.txt").toPath()),
                Files.readAllBytes(new File(to, "top.txt").toPath()));
    }
}
