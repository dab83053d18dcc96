/*
 * Lists every audio file the media store reports, with its title and its size on disk, and lets
 * the user open one in a viewer or pick several to send. onCreateView loads titles and file paths
 * from separate media-store queries that use the same sort order, and the adapter reads both by
 * row position. Long-pressing enters a multi-select action mode whose callback keeps
 * allSelectedItems in step with the checked rows as '>'-joined paths. The select button splits
 * that string into files and, after a two-second timer, starts SHAREthemActivity with those paths.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.share.app.fileshare.file.transfer.app.free.sender.SHAREthemActivity;

import java.io.File;

public class TabFragment5 extends Fragment {

    private static boolean isNotAdded = true;
    String items[];
    String files[];
    Button header;
    private ListView mListView;
    private MediaPlayer mMediaPlayer;
    private String[] mMusicList;
    private String[] mMusicSize;
    private String[] mPath;
    String[] value;
    private int count = 0;
    /**
     * Built when the fragment object is constructed, before it is attached, and kept for the
     * fragment's life; its rows come from mPath and mMusicList, which onCreateView fills before
     * setAdapter.
     */
    final CustomAdapter adapter = new CustomAdapter(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tabfragment5, container, false);
        setHasOptionsMenu(true);
        mMediaPlayer = new MediaPlayer();
        mListView = rootView.findViewById(R.id.list_view);
        mMediaPlayer = new MediaPlayer();

        // These calls must run before setAdapter below, because getCount and getView read mPath
        // and mMusicList; each query sorts by lower-cased display name, so the arrays line up by
        // index as long as the store returns the same rows each time.
        mMusicList = getMusic();
        mMusicSize = getSize();
        mPath = getPath();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos is the row index and also the index into mPath, since getCount reports
                // mPath.length rows.
                File file = new File(mPath[pos]);
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                // Takes the text after the last dot: "track.mp3" gives "mp3"; a name with no dot
                // makes lastIndexOf return -1, so the whole name is passed to the MIME lookup.
                String fileExtension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String mimeType = myMime.getMimeTypeFromExtension(fileExtension);
                // An unknown extension falls back to the wildcard type, so the intent still
                // carries a type rather than null.
                if (mimeType == null) {
                    mimeType = "*/*";
                }

                // FileProvider throws IllegalArgumentException if this authority does not match a
                // provider declared in the manifest, or if the file lies outside that provider's
                // configured paths.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.share.app.fileshare.file.transfer.app.free", file);
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                newIntent.setDataAndType(photoURI, mimeType);
                // The file is exposed as a content URI rather than a file path, so the receiving
                // app needs this read grant to open it.
                newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(newIntent);
            }
        });

        Button selectBtn = rootView.findViewById(R.id.selectBtn);
        selectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With nothing selected there is nothing to send.
                if (allSelectedItems.isEmpty()) {
                    return;
                }
                // selected paths are joined with '>'
                items = allSelectedItems.split("\\>");

                // Splitting on '>' drops the trailing empty piece, so "a>b>" gives two paths.
                files = new String[items.length];
                // files is a field that the timer's onFinish reads later, so a second press before
                // the timer ends replaces the paths that will be sent.
                for (int c = 0; c < items.length; c++) {

                    files[c] = items[c];

                }

                try {

                    // Delays the launch by two seconds, with ticks about once a second; the send
                    // itself happens only in onFinish.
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

                            // v is the button captured from onClick, so the context comes from the
                            // view as it was when pressed.
                            Intent intent = new Intent(v.getContext(),
                                    SHAREthemActivity.class);
                            intent.putExtra("file_paths", files);
                            Log.d("SHARELISTSEND", "" + files.length);

                            // Only the "file_paths", "server_port" and "sender_name" extras and
                            // the new-task flag are set here. Any key renamed here must match what
                            // SHAREthemActivity reads. The flag is needed because the start goes
                            // through the Application context, which stays when the screen is left
                            // before the timer ends.
                            intent.putExtra("server_port", 52287);
                            intent.putExtra("sender_name", "Jordan");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Empties mChecked, the map that isAllValuesChecked reads, before the
                            // send screen opens.
                            mChecked.clear();
                            v.getContext().getApplicationContext().startActivity(intent);

                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        mListView.setMultiChoiceModeListener(new ModeCallback());

        return rootView;
    }

    // Total size of a file or directory tree, in bytes.

    private long getFolderSize(File file) {

        // Recurses into each child of a directory and adds up their sizes; for a plain file the
        // size is File.length(), which is 0 for a path that does not exist.
        long size = 0;

        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                size += getFolderSize(child);
            }
        } else {
            size = file.length();
        }

        return size;

    }
    // Titles of all audio files on external storage.
    private String[] getMusic() {
        // Only the TITLE column is requested, so getString(0) reads it. The array is sized from
        // getCount and filled in cursor order, and an empty result leaves a zero-length array
        // because moveToFirst returns false. This cursor comes from the content resolver, so it is
        // closed here.
        Cursor mCursor = getActivity().getContentResolver().query(MediaStore.Audio.Media
                        .EXTERNAL_CONTENT_URI,
                new String[]
                        {
                                MediaStore.Audio.Media.TITLE
                        },
                null, null,
                "LOWER(" + MediaStore.Audio.Media.DISPLAY_NAME + ") ASC");

        final String[] mData = new String[mCursor.getCount()];

        int i = 0;
        if (mCursor.moveToFirst()) {
            do {
                mData[i] = mCursor.getString(0);
                i++;
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return mData;
    }
    //GET THE SIZE
    public String[] getSize() {

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] proj = {MediaStore.Audio.Media.SIZE};
        String order = "LOWER(" + MediaStore.Audio.Media.DISPLAY_NAME + ") ASC";
        // managedQuery hands the cursor's lifecycle to the activity, so it is not closed here;
        // SIZE values are byte counts read as strings.
        Cursor cur = getActivity().managedQuery(uri, proj, null, null, order);

        final String[] songs = new String[cur.getCount()];
        int j = 0;
        if (cur.moveToFirst()) {
            do {
                songs[j] = cur.getString(0);
                j++;
            } while (cur.moveToNext());
        }

        return songs;

    }

    //GET THE PATH

    public String[] getPath() {

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] proj = {MediaStore.Audio.Media.DATA};
        String order = "LOWER(" + MediaStore.Audio.Media.DISPLAY_NAME + ") ASC";
        // DATA holds each track's file path; the same sort as getMusic keeps path[i] paired with
        // the title at mMusicList[i].
        Cursor cur = getActivity().managedQuery(uri, proj, null, null, order);

        final String[] path = new String[cur.getCount()];
        int l = 0;
        if (cur.moveToFirst()) {
            do {
                path[l] = cur.getString(0);
                l++;
            } while (cur.moveToNext());
        }

        return path;
    }

    public class CustomAdapter extends BaseAdapter {
        Activity sActivity;
        CustomAdapter(Activity mActivity) {
            super();
            this.sActivity = mActivity;
        }

        @Override
        public int getCount() {

            // Each call refreshes count for isAllValuesChecked and allocates a new value array of
            // the same length, dropping size labels made earlier; getView fills the entry for its
            // own row.
            count = mPath.length;
            value = new String[mPath.length];
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified by position alone: getItem and getItemId both return the index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated from musicitem only when the list offers no recycled view;
            // otherwise the recycled one is refilled below. Inflation goes through the fragment's
            // current activity.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.musicitem,
                        null, false);

            }
            TextView songName = convertView.findViewById(R.id.musicIdrow);
            TextView songSize = convertView.findViewById(R.id.musicIdsize);
            ImageView setImage = convertView.findViewById(R.id.msc);

            File file = new File(mPath[position]);

            // Bytes become whole KB, then whole MB once there are at least 1024 KB, both by
            // integer division: 5,500,000 bytes gives 5371 KB and then 5 MB, while 500,000 bytes
            // gives 488 KB.
            long length = getFolderSize(file);

            length = length / 1024;
            if (length >= 1024) {
                value[position] = (length / 1024) + " MB";

            }

            else {
                value[position] = length + " KB";
            }

            songName.setText(mMusicList[position]);
            songSize.setText(value[position]);
            return convertView;

        }

        boolean isAllValuesChecked() {
            boolean checked = true;
            // This returns true only when every row from 0 to count-1 is set in mChecked. With
            // count of 0 the loop does not run and it returns true.
            for (int i = 0; i < count; i++) {
                if (!mChecked.get(i)) {
                    checked = false;
                    break;
                }
            }
            return checked;
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Paths of the checked rows, each followed by '>', written by ModeCallback and read by the
     * select button. all is 1 when the next select-all press should check every row and 0 when it
     * should uncheck them.
     */
    String allSelectedItems = "";
    SparseBooleanArray mChecked = new SparseBooleanArray();
    int all = 1;


    private class ModeCallback implements AbsListView.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The selection string is rebuilt from scratch on every change by walking all rows in
            // order: with rows 0 and 2 checked it becomes row 0's path, '>', row 2's path, '>'.
            // Any checked row resets all to 1, so the next select-all press checks everything.
            int cntChoice = mListView.getCount();
            SparseBooleanArray sparseBooleanArray = mListView.getCheckedItemPositions();
            allSelectedItems = "";
            for (int i = 0; i < cntChoice; i++) {
                if (sparseBooleanArray.get(i)) {
                    all = 1;
                    allSelectedItems += mPath[i] + ">";
                }
            }
            // Number of checked rows
            final int checkedCount = mListView.getCheckedItemCount();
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

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true starts the mode with the long_click menu, whose all item is handled
            // in onActionItemClicked.
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.long_click, menu);
            mode.setTitle("Share A2Z");

            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.all:


                    // In this modal mode setItemChecked also calls onItemCheckedStateChanged,
                    // which rebuilds the string and sets all back to 1, so the flag is written
                    // after each loop to keep the toggle.
                    if (all == 1) {
                        allSelectedItems = "";
                        for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                            allSelectedItems += mPath[i] + ">";
                            mListView.setItemChecked(i, true);
                        }
                        all = 0;
                    } else if (all == 0) {
                        allSelectedItems = "";
                        for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                            mListView.setItemChecked(i, false);
                        }
                        all = 1;
                    }
                    break;

                default:
                    break;
            }
            return true;


        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the mode unchecks every row, so nothing stays selected.
            allSelectedItems = "";
        }

    }

}
