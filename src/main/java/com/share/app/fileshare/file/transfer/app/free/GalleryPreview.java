/*
 * Decodes the image named by the "path" extra into the preview view, halving the sample size only
 * while both sides stay at least as wide as the screen in pixels.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the image at the "path" extra across the screen's width.
 */
public class GalleryPreview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_preview);
        SingleAlbumAdapter.showImage(findViewById(R.id.GalleryPreviewImg),
                getIntent().getStringExtra("path"), getResources().getDisplayMetrics().widthPixels);
    }
}
