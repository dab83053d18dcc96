/*
 * Tests the music screen: row order and size text, a tap opening the song as an ACTION_VIEW
 * content URI with read permission, and Send. A second case checks that Send still starts the
 * sender when the user switches screens before its delay ends.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabFragment5Test {

    @Test
    public void listsSongsOpensTheFirstAndSendsThem() throws Exception {
        TestDevice.setUp();
        File beta = TestDevice.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/beta.mp3", 5500000, 1);
        // alpha is added second, yet the list must show it first.
        File alpha = TestDevice.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/alpha.mp3", 900000, 2);
        MainActivity main = TestDevice.launch();

        TabFragment5 music = (TabFragment5) TestDevice.choose(main, R.id.music);
        ListView list = (ListView) music.getView().findViewById(R.id.list_view);
        assertEquals(2, list.getCount());
        assertEquals("alpha", TestDevice.text(list, 0, R.id.musicIdrow));
        // 900,000 divided by 1,024 is 878.9, shown as "878 KB"; 5,500,000 divided by 1,048,576 is
        // 5.2, shown as "5 MB", so fractions are dropped.
        assertEquals("878 KB", TestDevice.text(list, 0, R.id.musicIdsize));
        assertEquals("beta", TestDevice.text(list, 1, R.id.musicIdrow));
        assertEquals("5 MB", TestDevice.text(list, 1, R.id.musicIdsize));

        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The song's path is relative to the storage root behind the "storage" segment.
        assertEquals("content://com.share.app.fileshare.file.transfer.app.free/storage/Music/alpha.mp3",
                view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        TestDevice.assertSends(TestDevice.sendAll(list, music.getView().findViewById(R.id.selectBtn)),
                alpha.getPath(), beta.getPath());
    }

    @Test
    public void sendsWhenTheScreenIsLeftBeforeTheSenderOpens() throws Exception {
        TestDevice.setUp();
        File song = TestDevice.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/song.mp3", 1000, 1);
        MainActivity main = TestDevice.launch();
        TabFragment5 music = (TabFragment5) TestDevice.choose(main, R.id.music);

        ((ListView) music.getView().findViewById(R.id.list_view)).setItemChecked(0, true);
        // Send is pressed with one song checked; the sender starts only after a delay.
        music.getView().findViewById(R.id.selectBtn).performClick();
        // The screen is switched before that delay has passed; sent() then idles two seconds and
        // expects the song to be sent anyway.
        TestDevice.choose(main, R.id.photos);
        TestDevice.assertSends(TestDevice.sent(), song.getPath());
    }
}
