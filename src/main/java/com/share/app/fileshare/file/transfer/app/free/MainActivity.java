/*
 * Asks for READ_EXTERNAL_STORAGE when the activity starts without it, then routes the four buttons
 * of activity_main through choose. Three of the buttons replace the fragment in the container, and
 * any other view that calls choose starts Docs as its own activity.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher. Apps, Music and Photos show their screen in the container below the buttons;
 * Documents opens Docs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The request runs only while the permission is missing; its request code is 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Called by the four buttons of activity_main.
     */
    public void choose(View view) {
        Fragment screen;
        switch (view.getId()) {
            case R.id.apps:
                screen = new UserInstalled11();
                break;
            case R.id.music:
                screen = new TabFragment5();
                break;
            case R.id.photos:
                screen = new AlbumsFragment();
                break;
            // Anything other than the first three ids, which includes the Documents button, starts
            // Docs and leaves the container unchanged.
            default:
                startActivity(new Intent(this, Docs.class));
                return;
        }
        // The replacement is not added to the back stack, so Back leaves the activity rather than
        // returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }
}
