/*
 * Reuses SingleAlbumAdapter's list, its position-based item ids and its image decoding, but fills
 * a three-view album_cell for each album map. Each cell reads "album", "count" and "path" from the
 * maps that AlbumsFragment builds.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter of the albums: each cell shows the album's newest image, its name and its count.
 */
public class AlbumAdapter extends SingleAlbumAdapter {

    public AlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        super(activity, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A recycled cell already carries its AlbumViewHolder as its tag, so the three
        // findViewById lookups run only when a cell is first inflated.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.album_cell, parent, false);
            holder.galleryImage = convertView.findViewById(R.id.galleryImage);
            holder.gallery_title = convertView.findViewById(R.id.gallery_title);
            holder.gallery_count = convertView.findViewById(R.id.gallery_count);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        HashMap<String, String> album = data.get(position);
        holder.gallery_title.setText(album.get("album"));
        holder.gallery_count.setText(album.get("count"));
        // A 4000x3000 photo is halved while both halves stay at or above 256: 2000x1500, 1000x750
        // and 500x375 pass but 250x187 does not, so it decodes at sample size 8.
        showImage(holder.galleryImage, album.get("path"), 256);
        return convertView;
    }
}
