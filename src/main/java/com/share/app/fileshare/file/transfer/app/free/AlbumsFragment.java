/*
 * Builds the album grid once each time the view is created. It queries images from the external
 * and internal MediaStore volumes, merges the two cursors and folds their rows into one map per
 * bucket name. The grid's adapter and its click listener share that one list, so a tapped position
 * names the album shown there, and the bucket name goes to AlbumActivity as the "name" extra.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The Photos screen: the MediaStore image buckets of external and internal storage as a grid of
 * albums. A tap opens the album in AlbumActivity.
 */
public class AlbumsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView galleryGridView = (GridView) inflater.inflate(R.layout.albums, container, false);
        // The query runs on the main thread while the view is created; the final list is captured
        // by the listener below.
        final ArrayList<HashMap<String, String>> albumList = loadAlbums();
        galleryGridView.setAdapter(new AlbumAdapter(getActivity(), albumList));
        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                // Only the bucket display name is passed, not a path or a list of images.
                intent.putExtra("name", albumList.get(position).get("album"));
                startActivity(intent);
            }
        });
        return galleryGridView;
    }

    /**
     * One map for each bucket, in the order of the buckets' newest images, with that image's path
     * and the bucket's number of images.
     */
    private ArrayList<HashMap<String, String>> loadAlbums() {
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED
        };
        String order = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";
        ContentResolver resolver = getActivity().getContentResolver();
        // MergeCursor yields every external row before any internal one, and each query is sorted
        // on its own, so the newest-first order holds within each volume only.
        Cursor cursor = new MergeCursor(new Cursor[]{
                resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, order),
                resolver.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, null, null, order)});

        // Insertion order keeps each album where its first, and therefore newest, row was met:
        // Trip images modified at 200 and 201 come before Cats at 100 to 102.
        LinkedHashMap<String, HashMap<String, String>> albums = new LinkedHashMap<String, HashMap<String, String>>();
        while (cursor.moveToNext()) {
            // Column indexes follow the projection: 0 is the data path, 1 the bucket name, 2 the
            // modification time.
            String album = cursor.getString(1);
            HashMap<String, String> map = albums.get(album);
            // Only a bucket's first row sets the path and date, so the cover is its newest image;
            // count starts at "0".
            if (map == null) {
                String timestamp = cursor.getString(2);
                map = Function.mappingInbox(album, cursor.getString(0), timestamp, Function.converToTime(timestamp), "0");
                albums.put(album, map);
            }
            // Every row adds one, including the first, so a bucket of three images ends with "3".
            map.put("count", String.valueOf(Integer.parseInt(map.get("count")) + 1));
        }
        // Closing the MergeCursor closes both cursors it wraps.
        cursor.close();
        return new ArrayList<HashMap<String, String>>(albums.values());
    }
}
