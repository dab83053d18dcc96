/*
 * Runs the album flow under Robolectric on TestDevice's media provider: grouping and counting
 * albums, opening one, previewing an image and sending the whole album. Two further cases check
 * that "all" checks at most 170 images and toggles back, and that closing the selection leaves
 * Send with nothing to send.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /** Opens AlbumActivity as a tap on the album does, once it has loaded. */
    static AlbumActivity open(Intent intent) {
        // setup() runs the activity to resumed, and idling the main looper then runs what it
        // posted, so the grid is filled before the test reads it.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return album;
    }

    @Test
    public void albumsOpenTheirImagesAPreviewAndSendThem() throws Exception {
        TestDevice.setUp();
        File[] cats = new File[3];
        for (int i = 0; i < 3; i++) {
            // The Cats images are modified at 100 to 102 and the Trip images at 200 and 201, so
            // Trip, holding the newest image, takes grid position 0.
            cats[i] = TestDevice.addMedia(IMAGES, "Pictures/Cats/cat" + i + ".jpg", 1000 + i, 100 + i);
        }
        TestDevice.addMedia(IMAGES, "DCIM/Trip/a.jpg", 2000, 200);
        TestDevice.addMedia(IMAGES, "DCIM/Trip/b.jpg", 2001, 201);
        MainActivity main = TestDevice.launch();

        // Two buckets give two cells, each counting its own rows.
        GridView albums = (GridView) TestDevice.choose(main, R.id.photos).getView();
        assertEquals(2, albums.getCount());
        assertEquals("Trip", TestDevice.text(albums, 0, R.id.gallery_title));
        assertEquals("2", TestDevice.text(albums, 0, R.id.gallery_count));
        assertEquals("Cats", TestDevice.text(albums, 1, R.id.gallery_title));
        assertEquals("3", TestDevice.text(albums, 1, R.id.gallery_count));

        // Position 1 is Cats, following the order asserted above.
        albums.performItemClick(null, 1, 1);
        AlbumActivity album = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Cats", album.getTitle());
        GridView grid = album.findViewById(R.id.galleryGridView);
        assertEquals(3, grid.getCount());

        // The test expects the third cell of the album grid to be cat2.
        grid.performItemClick(null, 2, 2);
        Intent preview = shadowOf(album).getNextStartedActivity();
        GalleryPreview shown = Robolectric.buildActivity(GalleryPreview.class, preview).setup().get();
        ImageView image = shown.findViewById(R.id.GalleryPreviewImg);
        // Robolectric's shadow bitmap records the file it was decoded from, which proves the
        // preview loaded that file.
        assertEquals(cats[2].getPath(), shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());

        TestDevice.assertSends(TestDevice.sendAll(grid, album.findViewById(R.id.selectBtn)),
                cats[0].getPath(), cats[1].getPath(), cats[2].getPath());
    }

    @Test
    public void allChecksAtMost170AndTogglesBack() throws Exception {
        TestDevice.setUp();
        // 171 images is one more than the cap that "all" checks.
        for (int i = 0; i < 171; i++) {
            TestDevice.addMedia(IMAGES, "Pictures/Many/" + i + ".jpg", 1, i);
        }
        AlbumActivity album = open(new Intent().putExtra("name", "Many"));
        GridView grid = album.findViewById(R.id.galleryGridView);

        // Checking one item starts the multi-choice action mode that TestDevice.mode reads.
        grid.setItemChecked(0, true);
        ActionMode mode = TestDevice.mode(grid);
        assertEquals("one item Selected", mode.getSubtitle());
        // The first "all" checks 170 of the 171 and shows a toast with both counts.
        TestDevice.all(grid);
        assertEquals(170, grid.getCheckedItemCount());
        assertEquals("170 items Selected", mode.getSubtitle());
        assertEquals("Total selected 170 Out of171", ShadowToast.getTextOfLatestToast());
        // A second "all" unchecks every item and resets the subtitle.
        TestDevice.all(grid);
        assertEquals(0, grid.getCheckedItemCount());
        assertEquals("Selected", mode.getSubtitle());
    }

    @Test
    public void sendsNothingOnceTheSelectionIsClosed() throws Exception {
        TestDevice.setUp();
        TestDevice.addMedia(IMAGES, "Pictures/Cats/cat.jpg", 1000, 100);
        AlbumActivity album = open(new Intent().putExtra("name", "Cats"));
        GridView grid = album.findViewById(R.id.galleryGridView);

        grid.setItemChecked(0, true);
        // Finishing the action mode clears the checks, so the Send below finds nothing, even after
        // the two seconds that sent() waits.
        TestDevice.mode(grid).finish();
        album.findViewById(R.id.selectBtn).performClick();
        assertNull(TestDevice.sent());
    }
}
