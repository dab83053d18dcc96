/*
 * Holds the image and two text views of one gallery grid cell.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
    ImageView galleryImage;
    TextView gallery_title, gallery_count;
}
