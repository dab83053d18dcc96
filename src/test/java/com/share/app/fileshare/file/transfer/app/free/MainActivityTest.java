/*
 * Adds one app, one song, one photo and one document, launches MainActivity through the launcher
 * intent, and presses each of its four choices in turn.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.Manifest;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MainActivity, launched as the launcher does, with an app, a song, a photo and a
 * document in place, opens each of its four screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachChoiceOpensItsScreen() throws Exception {
        TestDevice.setUp();
        // Flags 0 means the app is installed without ApplicationInfo.FLAG_SYSTEM.
        TestDevice.installApp("Notes", 40000, 0);
        TestDevice.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/song.mp3", 2000, 1);
        TestDevice.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/photo.jpg", 3000, 1);
        TestDevice.addFile("Documents/letter.txt", 100);

        MainActivity main = TestDevice.launch();
        // A fresh test app has not been granted storage reading, so launching must request it.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        UserInstalled11 apps = (UserInstalled11) TestDevice.choose(main, R.id.apps);
        // Only a non-empty list is checked, not an exact count.
        assertTrue(apps.getListView().getCount() > 0);
        TabFragment5 music = (TabFragment5) TestDevice.choose(main, R.id.music);
        assertEquals(1, ((ListView) music.getView().findViewById(R.id.list_view)).getCount());
        AlbumsFragment photos = (AlbumsFragment) TestDevice.choose(main, R.id.photos);
        // The bucket name is the photo's folder, as addMedia records it.
        assertEquals("Camera", TestDevice.text((GridView) photos.getView(), 0, R.id.gallery_title));
        TestDevice.choose(main, R.id.documents);
        // Documents starts an activity rather than showing a fragment.
        assertEquals(Docs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
