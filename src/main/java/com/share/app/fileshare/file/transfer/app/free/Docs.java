/*
 * Lists document and archive files found anywhere under external storage, lets the user open one
 * or select several, and hands the selected paths to a sender screen. On create, a background task
 * shows a progress dialog, waits, then walks the storage tree breadth first, collecting matching
 * files into three parallel lists (paths, names, size labels) that the adapter reads by position.
 * Multi-choice mode rebuilds a '>'-joined string of checked paths on every check change. The
 * select button splits that string into an array and starts the sender activity with it when a two
 * second timer ends. The select-all menu item toggles every row using a flag shared with the check
 * listener.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.share.app.fileshare.file.transfer.app.free.sender.SHAREthemActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Activity whose fields are shared between the UI thread and the loading task: getFiles fills
 * filePaths, item and sdsize on a background thread, and the adapter, click and selection code
 * read them later on the UI thread.
 */
public class Docs extends AppCompatActivity {

    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    String heav = null;
    private ProgressDialog progress = null;
    /**
     * Set first to the number of root entries in getFiles, then overwritten with the row count
     * each time the adapter's getCount runs.
     */
    private int count = 0;
    /**
     * Size labels, one per listed file, at the same index as filePaths and item; an entry is null
     * when computing that file's size threw.
     */
    private List<String> sdsize = null;
    String parentpath = null;
    ListView lv;

    int fileicon = R.drawable.fileicon;
    int foldericon = R.drawable.folder;
    int texticon = R.drawable.texticon;
    int ppticon = R.drawable.powerpoint;
    int documenticon = R.drawable.doc;
    int excel = R.drawable.excel;
    int javaicon = R.drawable.java;
    int apkicon = R.drawable.icon;
    int browsericon = R.drawable.browser;

    int excelicon = R.drawable.excel;
    int wordicon = R.drawable.word;
    int raricon = R.drawable.rar;
    int zipicon = R.drawable.zip;


    int pdficon = R.drawable.pdf;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private PackageManager packageManager = null;
    /**
     * Checked file paths, each followed by '>'; two checked rows give "/a.pdf>/b.txt>", and
     * splitting on '>' drops the trailing empty piece, so that yields exactly two paths.
     */
    String allSelectedItems = "";

    TextView cut;
    TextView copy;
    TextView counted;
    TextView sl;
    String cutcopy;
    LinearLayout selcan;
    String[] cutcopypath;
    String[] pp;
    FrameLayout frameLayout;
    List<String> itemList = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    ArrayList<String> filenames;
    /**
     * Select-all toggle state: 1 means the next press of the select-all item checks every row, 0
     * means it unchecks them.
     */
    int all = 1;
    String[] files;
    String[] items;
    /**
     * Root of the storage walk in getFiles.
     */
    File path = Environment.getExternalStorageDirectory();
    private List<String> item = null;
    /**
     * Full paths of matching files; its size sets the adapter's row count, and every row position
     * indexes into it.
     */
    private List<String> filePaths = null;
    String p = null;
    private TextView myPath;
    private TextView checkfiles;

    TextView selectBtn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents);

        // Started before lv is looked up; getFiles only touches lv from a runnable posted to the
        // UI thread, which cannot run until onCreate has returned and lv is assigned.
        new LoadDocuments().execute();


        lv = findViewById(R.id.files_names);
        selectBtn = findViewById(R.id.selectBtn);
        checkfiles = findViewById(R.id.checkfiles);
        filenames = new ArrayList<String>();



        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected there is nothing to send.
                if (allSelectedItems.isEmpty()) {
                    return;
                }
                // selected paths are stored joined by '>'
                items = allSelectedItems.split("\\>");
                // The timer's onFinish reads the files field about two seconds later, so the split
                // result is kept in a field rather than a local.
                files = new String[items.length];
                for (int c = 0; c < items.length; c++) {
                    files[c] = items[c];
                }

                // opens the sender screen after a short delay
                new CountDownTimer(2000, 1000) {
                    public void onTick(long millisUntilFinished) {


                        final DialogProperties properties = new DialogProperties();
                        properties.selection_mode = DialogConfigs.MULTI_MODE;
                        properties.selection_type = DialogConfigs.FILE_SELECT;
                        properties.root = new File("/sdcard");
                        properties.error_dir = new File("/sdcard");
                        properties.extensions = null;
                    }

                    public void onFinish() {

                        // The sender activity receives the path array, a fixed port number and a
                        // fixed sender name as extras.
                        final Intent intent = new Intent(Docs.this, SHAREthemActivity.class);
                        intent.putExtra("file_paths", files);
                        Log.d("SHARELISTSEND", String.valueOf(files.length));
                        int SERVER_PORT = 52287;
                        intent.putExtra("server_port", SERVER_PORT);
                        String userName = "Robin";
                        intent.putExtra("sender_name", userName);
                        // NEW_TASK is set because the activity is started from the application
                        // context rather than from this activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);

                    }
                }.start();

            }

        });
    }


    /**
     * Builds three parallel lists by walking the storage root breadth first: filePaths, item and
     * sdsize share one index per listed file, so the adapter and the click handlers can look up
     * any row by position in all three.
     */
    private void getFiles() {


        filePaths = new ArrayList<String>();
        p = String.valueOf(path);


        item = new ArrayList<String>();
        sdsize = new ArrayList<String>();
        // A FIFO queue makes the walk breadth first: root entries come out first, and each
        // directory's children are appended to the back.
        Queue<File> files = new LinkedList<File>();
        File[] rootFiles = path.listFiles();
        // listFiles returns null when the directory cannot be read, in which case the queue stays
        // empty and nothing is listed.
        if (rootFiles != null) {
            files.addAll(Arrays.asList(rootFiles));
        }
        if (!path.equals(path)) {

            parentpath = path.getParent() + "/";

        } else {

            parentpath = path.getAbsolutePath();
        }
        // Zero root entries means storage listed nothing, so the empty-state text is made visible
        // on the UI thread.
        count= files.size();

        if (count==0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkfiles.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    checkfiles.setVisibility(View.VISIBLE);
                }
            });
        }

        arr = new int[files.size()];
        bitmap = new Bitmap[files.size()];
        while(!files.isEmpty()) {
            File file = files.remove();
            String sizing = null;
            try {
                // Size of each dequeued entry, directories included, in kilobytes: getFolderSize
                // returns bytes and the division is on longs, so a 1500-byte file gives 1 before
                // the float conversion.
                float setingsize = Docs.getFolderSize(file) / 1024;

                // Thresholds are in kilobytes: 3,145,728 Kb prints "3 Gb", 1536 Kb prints "1.5
                // Mb", and 500 Kb prints "500 Kb".
                if (setingsize >= 1024 * 1024) {
                    sizing = (df2.format(setingsize / (1024 * 1024)) + " Gb");
                } else if (setingsize >= 1024) {
                    sizing = (df2.format(setingsize / 1024) + " Mb");
                } else {
                    sizing = (df2.format(setingsize) + " Kb");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Directories never become rows; their children join the back of the queue instead.
            if(file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    files.addAll(Arrays.asList(children));
                }
            }
            else {
                // The name test is case-sensitive except for PDF, so "REPORT.DOC" is skipped while
                // "report.doc" is listed.
                if ((file.getName().endsWith(".PDF")) || (file.getName().endsWith(".pdf"))
                        || (file.getName().endsWith(".odt")) || (file.getName().endsWith(".doc"))
                        || (file.getName().endsWith(".docx")) || (file.getName().endsWith(".txt"))
                        || (file.getName().endsWith(".html")) || (file.getName().endsWith(".docx")) || (file.getName().endsWith(".xls"))||(file.getName().endsWith(".java")) || (file.getName().endsWith(".7z")) || (file.getName().endsWith(".rar")) || file.getName().endsWith(".z") || file.getName().endsWith(".zip") ) {

                    // All three lists are appended in the same step, which keeps them the same
                    // length and aligned by index.
                    filePaths.add(file.getPath());
                    sdsize.add(sizing);
                    item.add(file.getName());


                }
            }
        }


        // getFiles runs in doInBackground, off the UI thread, so the adapter and the list view are
        // set up on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is attached after the walk has finished, so its getCount sees the
                // complete filePaths list.
                customAdapter = new CustomAdapter();
                lv.setAdapter(customAdapter);
                customAdapter.notifyDataSetChanged();



                // Modal multiple choice: a long press starts the action mode handled by
                // ModeCallback, while a plain click goes to the listener below and opens the file.
                lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                lv.setMultiChoiceModeListener(new ModeCallback());
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        try {
                            File file = new File(filePaths.get(position));
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            // Extension is the text after the last dot, e.g. "notes.tar.gz" gives
                            // "gz"; with no dot, lastIndexOf returns -1 and the whole name is
                            // used.
                            String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                            String type = mime.getMimeTypeFromExtension(ext);
                            // An unknown extension falls back to a wildcard type so the view
                            // intent still carries a MIME type.
                            if (type == null)
                                type = "*/*";


                            // The content URI comes from the FileProvider whose authority is this
                            // package name; a file outside that provider's configured paths makes
                            // getUriForFile throw, which the catch below logs.
                            Uri fileUri = FileProvider.getUriForFile(Docs.this.getApplicationContext(),"com.share.app.fileshare.file.transfer.app.free", file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(fileUri, type);
                            // Grants the receiving app temporary read access to the content URI.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } catch (Exception el) {
                            el.printStackTrace();
                        }

                    }
                });
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Copies a file, or a directory tree by recursion, from srcFile to destFile. A directory gets
     * its destination created if missing and each child name copied under the same name; a file is
     * streamed in 1024-byte chunks, overwriting any existing destination, with both streams closed
     * in finally even if a read or write fails.
     */
    public void pastefile(File srcFile, File destFile) throws IOException {

        if (srcFile.isDirectory()) {
            if (!destFile.exists()) {
                destFile.mkdir();

            }

            String[] folder_contents = srcFile.list();

            for (String file : folder_contents) {

                File srcChild = new File(srcFile, file);
                File destChild = new File(destFile, file);

                pastefile(srcChild, destChild);

            }

        } else {

            InputStream in = new FileInputStream(srcFile);
            OutputStream out = new FileOutputStream(destFile);

            byte[] buf = new byte[1024];
            int len;
            try {
                // read returns -1 at end of stream; only the len bytes actually read are written,
                // so a final partial chunk of 300 bytes writes 300.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);

                }
            } finally {
                in.close();
                out.close();
            }

        }
    }

    /**
     * Up to two fraction digits and no forced integer digit, e.g. 1.5 formats as "1.5" and 1.256
     * as "1.26".
     */
    private static DecimalFormat df2 = new DecimalFormat(".##");

    int[] arr;
    Bitmap[] bitmap;

    /**
     * Returns bytes: a file's length, or for a directory the sum over its whole subtree by
     * recursion. If listFiles returns null for an unreadable directory the loop throws, and the
     * catch in getFiles then leaves that entry's size label null.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                size += getFolderSize(file);
            }
        } else {
            size = f.length();

        }
        return size;
    }

    @Override
    public void onDestroy() {


        super.onDestroy();
        // A still-showing loading dialog is cancelled so it is not left over a destroyed activity.
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }

    }

    /**
     * Adapter over the parallel lists filled by getFiles; row views are recycled through
     * ViewHolder tags.
     */
    public class CustomAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public CustomAdapter() {
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // The row count follows filePaths, which is the list that is filled per matching file.
            count = filePaths.size();
            return count;
        }

        /**
         * getItem and getItemId both return the position itself; callers map a position to data
         * through filePaths.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                // The first use of a row view inflates the layout and caches its three child views
                // in a ViewHolder; a recycled view reuses the holder from its tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.documentsrow, null);
                    holder.imageview = convertView.findViewById(R.id.rowimagesd);
                    holder.imagename = convertView.findViewById(R.id.rowtextsd);
                    holder.imagesize = convertView.findViewById(R.id.rowsizesd);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.imageview.setId(position);
                // Names and sizes are read at the same position, which relies on item and sdsize
                // staying parallel to filePaths.
                holder.imagesize.setText(sdsize.get(position));
                holder.imagename.setText(item.get(position));




                // icon chosen by file extension
                if (!(item.get(position).toLowerCase().endsWith(".pdf") || item.get(position).toLowerCase().endsWith(".PDF"))) {
                    if ((!(item.get(position).toLowerCase().endsWith(".doc") || item.get(position).toLowerCase().endsWith(".docx")))) {

                        if (!(item.get(position).toLowerCase().endsWith(".ziip") || item.get(position).toLowerCase().endsWith(".7z") || item.get(position).toLowerCase().endsWith(".arj")
                                || item.get(position).toLowerCase().endsWith(".deb") || item.get(position).toLowerCase().endsWith(".pkg") ||
                                (item.get(position).toLowerCase().endsWith(".rar"))
                                || (item.get(position).toLowerCase().endsWith(".rpm")) ||
                                (item.get(position).toLowerCase().endsWith(".tar.gz"))
                                || item.get(position).toLowerCase().endsWith(".z"))) {

                            if ((item.get(position).toLowerCase().endsWith(".ziip")) || item.get(position).toLowerCase().endsWith(".zip")) {
                                holder.imageview.setImageResource(zipicon);
                            } else {


                                if ((item.get(position).toLowerCase().endsWith(".txt")) || ((item.get(position).toLowerCase().endsWith(".tex")))) {
                                    holder.imageview.setImageResource(texticon);
                                } else {

                                    if (!((item.get(position).toLowerCase().endsWith(".xls")) || (item.get(position).toLowerCase().endsWith(".xlsx")))) {

                                        if (!(item.get(position).toLowerCase().endsWith(".java"))) {
                                            if (!(item.get(position).toLowerCase().endsWith(".pps") || item.get(position).toLowerCase().endsWith(".ppt") || item.get(position).toLowerCase().endsWith(".pptx"))) {

                                                if (!(item.get(position).toLowerCase().endsWith(".asp") || item.get(position).toLowerCase().endsWith(".aspx") || item.get(position).toLowerCase().endsWith(".cer") ||
                                                        item.get(position).toLowerCase().endsWith(".cfm") || item.get(position).toLowerCase().endsWith(".cgi") || item.get(position).toLowerCase().endsWith(".pl") ||
                                                        item.get(position).toLowerCase().endsWith(".css") || item.get(position).toLowerCase().endsWith(".htm") || item.get(position).toLowerCase().endsWith(".html")
                                                        || item.get(position).toLowerCase().endsWith(".js") || item.get(position).toLowerCase().endsWith(".jsp") || item.get(position).toLowerCase().endsWith(".part")
                                                        || item.get(position).toLowerCase().endsWith(".php") || item.get(position).toLowerCase().endsWith(".py") || item.get(position).toLowerCase().endsWith(".rss") || item.get(position).toLowerCase().endsWith(".xhtml")

                                                )) {

                                                    if (!(item.get(position).toLowerCase().endsWith(".bak") || item.get(position).toLowerCase().endsWith(".cab") ||
                                                            item.get(position).toLowerCase().endsWith(".cfg") || item.get(position).toLowerCase().endsWith(".cpl") || item.get(position).toLowerCase().endsWith(".cur") ||
                                                            item.get(position).toLowerCase().endsWith(".dll") || item.get(position).toLowerCase().endsWith(".dmp") || item.get(position).toLowerCase().endsWith(".drv") ||
                                                            item.get(position).toLowerCase().endsWith(".icns") || item.get(position).toLowerCase().endsWith(".ico") || item.get(position).toLowerCase().endsWith(".ini") ||
                                                            item.get(position).toLowerCase().endsWith(".lnk") || item.get(position).toLowerCase().endsWith(".msi") || item.get(position).toLowerCase().endsWith(".sys")
                                                            || item.get(position).toLowerCase().endsWith(".tmp"))) {

                                                        holder.imageview.setImageResource(R.drawable.doc);

                                                    } else {
                                                        holder.imageview.setImageResource(fileicon);
                                                    }
                                                } else {
                                                    holder.imageview.setImageResource(browsericon);
                                                }
                                            } else {
                                                holder.imageview.setImageResource(ppticon);
                                            }
                                        } else {
                                            holder.imageview.setImageResource(javaicon);
                                        }
                                    } else {
                                        holder.imageview.setImageResource(excel);
                                    }
                                }
                            }
                        } else {
                            holder.imageview.setImageResource(raricon);
                        }
                    } else {
                        holder.imageview.setImageResource(wordicon);
                    }
                } else {
                    holder.imageview.setImageResource(pdficon);
                }
                // Records the position this view was last bound to.
                holder.id = position;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Shows a dialog on start, sleeps five seconds off the UI thread, then dismisses the dialog;
     * it does no other work.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadApplications1 extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {

                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(getApplicationContext(), null,"Select File will be deleted");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }
    }

    /**
     * Loading pipeline for the list: onPreExecute shows the dialog on the UI thread,
     * doInBackground waits five seconds and then scans storage, and onPostExecute dismisses the
     * dialog. The progress field is shared with onDestroy, which cancels the dialog if the
     * activity goes away first.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadDocuments extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {

                Thread.sleep(5000);
                // The storage walk runs here, off the UI thread, so the screen stays responsive.
                getFiles();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // The list that getFiles set up is posted ahead of this, so the dialog stays up
                // until the rows are in place.
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Uses the activity context, since a dialog needs an activity window to attach to.
            progress = ProgressDialog.show(Docs.this, null,"Loading Documents...");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }
    }

    /**
     * Per-row cache of the inflated child views, kept in the row's tag so a recycled row skips
     * findViewById.
     */
    class ViewHolder {

        TextView imagename;
        TextView imagesize;
        ImageView imageview;
        int id;
    }


    CustomAdapter customAdapter;

    /**
     * Drives the long-press selection mode: it keeps allSelectedItems in step with the checked
     * rows, shows the checked count as the subtitle, and handles the select-all toggle from the
     * menu.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {



        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = getMenuInflater();
            // Menu comes from the long_click resource; returning true lets the mode start.
            inflater.inflate(R.menu.long_click, menu);
            mode.setTitle("Share A2Z");
            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the mode unchecks every row, so nothing stays selected.
            allSelectedItems = "";
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            // Rebuilds the selection string from scratch on every change instead of adding or
            // removing one path, so it always follows row order; checking rows 3 then 0 gives the
            // path of row 0 before row 3.
            int cntChoice = lv.getCount();
            SparseBooleanArray sparseBooleanArray = lv.getCheckedItemPositions();
            allSelectedItems = "";
            for (int i = 0; i < cntChoice; i++) {
                if (sparseBooleanArray.get(i)) {
                    // Any change that leaves at least one row checked resets the toggle, so the
                    // next select-all press selects.
                    all = 1;
                    allSelectedItems += filePaths.get(i) + ">";


                }

            }

            // The subtitle uses the list's own checked count: 0 and 1 have fixed wording, and 4
            // reads "4 items Selected".
            int checkedCount = lv.getCheckedItemCount();
            switch (checkedCount) {
                case 0:
                    mode.setSubtitle("Selected");
                    break;
                case 1:
                    mode.setSubtitle("one item Selected");
                    break;
                default:
                    mode.setSubtitle(checkedCount + " items Selected");
                    break;
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuitem) {


            // Parses the current selection into File objects; an empty selection string splits
            // into one entry with an empty path.
            String[] selectedItemsarray = allSelectedItems.split("\\>");

            File[] files = new File[selectedItemsarray.length];

            for (int i = 0; i < selectedItemsarray.length; i++) {
                files[i] = new File(selectedItemsarray[i]);
            }

            switch (menuitem.getItemId()) {

                // Only the select-all item is handled; any other menu id falls through and still
                // returns true, consuming the click.
                case R.id.all:

                    // toggles between selecting and clearing all rows
                    if (all == 1) {

                            allSelectedItems = "";
                            // The loop bounds come from the adapter count, which equals the size
                            // of filePaths, so filePaths.get(i) stays in range.
                            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                                allSelectedItems +=filePaths.get(i) + ">";
                                // Each setItemChecked call runs onItemCheckedStateChanged, which
                                // rebuilds allSelectedItems and sets all back to 1, so all = 0
                                // must come after the loop.
                                lv.setItemChecked(i, true);
                            }
                            all = 0;


                    } else if (all == 0) {
                        // Unchecking every row also runs the check listener per row; all goes back
                        // to 1 so the next press selects again.
                        allSelectedItems = "";
                        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                            lv.setItemChecked(i, false);
                        }
                        all = 1;
                    }

                    break;

            }
            return true;
        }
    }

    }
