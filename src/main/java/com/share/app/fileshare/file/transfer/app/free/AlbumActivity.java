/*
 * Shows the images of one MediaStore bucket, named by the "name" intent extra, in a grid, and
 * passes a chosen set of their paths to SHAREthemActivity. onCreate sizes the grid columns, starts
 * LoadAlbumImages to fill imageList and imagePaths in the background, and installs a modal
 * multi-choice listener. ModeCallback keeps allSelectedItems, a '>'-joined string of checked
 * paths, in step with the grid's checked positions. The select button splits that string into the
 * file_paths extra. The all field is shared by the select-all menu item and the check-state
 * callback to decide whether the next press checks or clears.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.share.app.fileshare.file.transfer.app.free.sender.SHAREthemActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivity extends AppCompatActivity {

    /**
     * One map per image row, in cursor order; the adapter and the preview click both read it by
     * grid position.
     */
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    /**
     * Paths only, in the same order as imageList, so index i in either list is grid position i.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    GridView galleryGridView;
    LoadAlbumImages loadAlbumTask;
    String album_name = "";
    /**
     * Checked paths, each followed by '>', e.g. "a.jpg>b.jpg>"; rebuilt on every check change and
     * emptied when the action mode closes.
     */
    String allSelectedItems = "";
    String[] items;
    String files[];
    /**
     * 1 means the next press of the "all" menu item checks items, 0 means it unchecks them.
     */
    int all = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        album_name = getIntent().getStringExtra("name");
        setTitle(album_name);

        galleryGridView = findViewById(R.id.galleryGridView);
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;

        Resources resources = getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts the screen width from pixels to dp, since densityDpi / 160 is pixels per dp;
        // e.g. 480 px at 240 dpi gives 480 / 1.5 = 320 dp.
        float dp = iDisplayWidth / (metrics.densityDpi / 160f);

        // Only narrow screens get an explicit width of (dp - 17) / 2, so 320 dp gives 151.5 dp,
        // which Function.convertDpToPixel turns back into pixels before rounding. Wider screens
        // keep the layout's own column width.
        if (dp < 360) {
            dp = (dp - 17) / 2;
            float px = Function.convertDpToPixel(dp, getApplicationContext());
            galleryGridView.setColumnWidth(Math.round(px));
        }

        Button selectBtn = findViewById(R.id.selectBtn);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected there is nothing to send.
                if (allSelectedItems.isEmpty()) {
                    return;
                }
                // selected paths are joined with '>'
                items = allSelectedItems.split("\\>");
                files = new String[items.length];
                for (int c = 0; c < items.length; c++) {
                    files[c] = items[c];
                }

                // Waits two seconds, ticking each second, before starting the transfer screen;
                // onFinish reads the files field at the moment it fires.
                new CountDownTimer(2000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        DialogProperties properties = new DialogProperties();
                        properties.selection_mode = DialogConfigs.MULTI_MODE;
                        properties.selection_type = DialogConfigs.FILE_SELECT;
                        properties.root = new File("/sdcard");
                        properties.error_dir = new File("/sdcard");
                        properties.extensions = null;

                    }

                    public void onFinish() {
                        Intent intent = new Intent(getApplicationContext(), SHAREthemActivity.class);
                        intent.putExtra("file_paths", files);
                        intent.putExtra("server_port", 52287);
                        intent.putExtra("sender_name", "Alex");
                        // Needed because the activity is started from the application context, not
                        // from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);
                    }
                }.start();
            }
        });

        // imagePaths is filled asynchronously. Selection code indexes it by grid position, so it
        // must not be read before onPostExecute has set the adapter.
        loadAlbumTask = new LoadAlbumImages();
        loadAlbumTask.execute();

        galleryGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        galleryGridView.setMultiChoiceModeListener(new ModeCallback());
    }

    /**
     * Loads images whose bucket name equals album_name from both external and internal storage.
     * The rows become imageList, used for display, and imagePaths, a list of paths kept in the
     * same order.
     */
    class LoadAlbumImages extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing both lists together keeps imageList and imagePaths index-aligned.
            imageList.clear();
            imagePaths.clear();
        }

        @Override
        protected String doInBackground(String... args) {
            String xml = "";

            Uri uri;
            Cursor cursor;
            String absolutePathOfImage;
            final String[] projection_external = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED
            };
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri_i = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            final String[] projection_internal = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED
            };

            Cursor cursor1, cursor2;

            String[] selectionArgs = {String.valueOf(album_name)};
            // Both queries use the same bucket filter with album_name bound as a parameter; no
            // sort order is given, so rows come in the provider's default order.
            cursor1 = getContentResolver().query(uri, projection_external, "bucket_display_name = ?", selectionArgs, null);
            cursor2 = getContentResolver().query(uri_i, projection_internal, "bucket_display_name = ?", selectionArgs, null);
            // MergeCursor yields all external rows, then all internal rows, so one loop and one
            // close cover both queries.
            cursor = new MergeCursor(new Cursor[]{cursor1, cursor2});

            while (cursor.moveToNext()) {
                absolutePathOfImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String timedata = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                String cat = Function.converToTime(timedata);
                // The click handler later reads the "path" key of each map, so the map built here
                // must hold the image path under that key.
                imageList.add(Function.mappingInbox(album, absolutePathOfImage, timedata, cat, null));
                // Added in the same iteration as the map, so both lists grow in step.
                imagePaths.add(absolutePathOfImage);
            }
            cursor.close();

            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            // Runs on the UI thread after the background loop, so the adapter sees the complete
            // list.
            SingleAlbumAdapter adapter = new SingleAlbumAdapter(AlbumActivity.this, imageList);
            galleryGridView.setAdapter(adapter);
            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(AlbumActivity.this, GalleryPreview.class);
                    // position maps straight to imageList because the adapter was built from that
                    // list.
                    intent.putExtra("path", imageList.get(position).get("path"));
                    startActivity(intent);
                }
            });
        }

    }

    private class ModeCallback implements GridView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the action mode start with the long_click menu, whose "all" item
            // is handled in onActionItemClicked.
            getMenuInflater().inflate(R.menu.long_click, menu);
            mode.setTitle("Share A2Z");

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the mode unchecks every item, so nothing stays selected.
            allSelectedItems = "";
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.all:

                    // With more than 170 items only the first 170 are checked; e.g. 200 images
                    // checks positions 0 to 169 and shows "Total selected 170 Out of200".
                    if (all == 1) {
                        int lengthoflist = galleryGridView.getAdapter().getCount();
                        allSelectedItems = "";
                        if (lengthoflist <= 170) {
                            for (int i = 0; i < lengthoflist; i++) {
                                // Relies on imagePaths being index-aligned with the adapter's
                                // positions.
                                allSelectedItems += imagePaths.get(i) + ">";
                                galleryGridView.setItemChecked(i, true);
                            }
                        } else {
                            for (int i = 0; i < 170; i++) {
                                allSelectedItems += imagePaths.get(i) + ">";
                                galleryGridView.setItemChecked(i, true);
                            }
                            Toast.makeText(getApplicationContext(), "Total selected 170 Out of" + lengthoflist, Toast.LENGTH_SHORT).show();
                        }
                        // Set after the loop: each setItemChecked call in an active modal mode
                        // reaches onItemCheckedStateChanged, which rebuilds allSelectedItems and
                        // sets all back to 1.
                        all = 0;
                    } else if (all == 0) {
                        allSelectedItems = "";
                        for (int i = 0; i < galleryGridView.getAdapter().getCount(); i++) {
                            galleryGridView.setItemChecked(i, false);
                        }
                        all = 1;
                    }
                    break;


            }
            return true;


        }

        public void onItemCheckedStateChanged(ActionMode mode,
                                              int position, long id, boolean checked) {
            // Rebuilds the whole selection string from the checked positions instead of adding or
            // removing only this position, so the string matches the grid; the work grows with the
            // item count on every change.
            final int cntChoice = galleryGridView.getCount();

            SparseBooleanArray sparseBooleanArray = galleryGridView.getCheckedItemPositions();

            allSelectedItems = "";
            for (int i = 0; i < cntChoice; i++) {
                if (sparseBooleanArray.get(i)) {

                    // Any checked item resets the toggle, so the next "all" press checks items
                    // again rather than clearing them.
                    all = 1;
                    allSelectedItems += imagePaths.get(i) + ">";
                }
            }
            final int checkedCount = galleryGridView.getCheckedItemCount();
            // The subtitle wording is chosen from the checked count: 0, 1, or any larger number,
            // such as "3 items Selected".
            switch (checkedCount) {
                case 0:
                    mode.setSubtitle("Selected");
                    break;
                case 1:
                    mode.setSubtitle("one item Selected");
                    break;
                default:
                    mode.setSubtitle("" + checkedCount + " items Selected");
                    break;
            }
        }
    }


}
