package com.share.app.fileshare.file.transfer.app.free;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter of AlbumActivity: one image cell for each map, showing the image at "path".
 */
public class SingleAlbumAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<HashMap<String, String>> data;

    public SingleAlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is its position, not its map. Callers index data themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires image_cell's root to be an ImageView. Recycled views here are only
        // ones inflated by this adapter.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = (ImageView) activity.getLayoutInflater().inflate(R.layout.image_cell, parent, false);
        }
        showImage(image, data.get(position).get("path"), 256);
        return image;
    }

    /**
     * Decodes the image at path, scaled down by powers of two while both sides stay above size
     * pixels, so that a large photo does not fill the memory.
     */
    static void showImage(ImageView view, String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The loop doubles the sample while halving again still leaves both sides at size or more.
        // For 4000×3000 at 256, it stops at 8 and gives 500×375, since 16 would give 250.
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        // Without resetting this flag, the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        // If the path cannot be decoded, decodeFile returns null and the view is cleared.
        view.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
