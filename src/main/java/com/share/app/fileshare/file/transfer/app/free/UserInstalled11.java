/*
 * Shows installed apps that are not system apps and lets the user pick several and send their APK
 * files. onCreateView starts LoadApplications, which shows a progress dialog and collects each
 * app's label, icon, APK size in KB and APK path into four parallel lists on a background thread.
 * It then builds a CustomListAdapter from those lists and sets it on the list when the load is
 * done. A multi-select action mode keeps allSelectedItems as '>'-joined entries taken from
 * CustomListAdapter.sortedPacks by row position. The select button splits that string and, after a
 * two-second timer, starts SHAREthemActivity with the entries as the paths to send.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.google.android.gms.ads.InterstitialAd;
import com.share.app.fileshare.file.transfer.app.free.sender.SHAREthemActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInstalled11 extends ListFragment {

    private PackageManager packageManager = null;
    private List<ApplicationInfo> applist = null;
    private CustomListAdapter listadaptor = null;
    private ProgressDialog progress = null;
    ApplicationInfo app;
    ListView list;

    /**
     * Parallel lists, one entry per non-system app in the order getInstalledPackages returns them:
     * size in KB, label, APK path and icon. onPreExecute replaces them before each load.
     */
    ArrayList<Integer> App_Size = new ArrayList<Integer>();
    ArrayList<String> App_Name = new ArrayList<String>();
    ArrayList<String> App_Pack = new ArrayList<String>();
    ArrayList<Drawable> App_Icons = new ArrayList<Drawable>();

    Button Unistall;

    String items[];
    String[] files;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_userinstalled, container, false);

        // Must be set before the task runs, because checkForLaunchIntent uses it on the background
        // thread.
        packageManager = getActivity().getPackageManager();
        // execute calls onPreExecute at once on this thread, so the progress dialog appears while
        // the view is still being built; the list gets its adapter only in onPostExecute.
        new LoadApplications().execute();

        list = rootView.findViewById(android.R.id.list);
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

                // files is a field that the timer's onFinish reads later, so a second press before
                // the timer ends replaces the entries that will be sent.
                files = new String[items.length];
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

                            Intent intent = new Intent(v.getContext(),
                                    SHAREthemActivity.class);
                            intent.putExtra("file_paths", files);
                            Log.d("SHARELISTSEND", "" + files.length);

                            // These extras must match what SHAREthemActivity reads. The new-task
                            // flag is needed because the start goes through the Application
                            // context, which stays when the screen is left before the timer ends.
                            intent.putExtra("server_port", 52287);
                            intent.putExtra("sender_name", "Jordan");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            v.getContext().getApplicationContext().startActivity(intent);

                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        list.setMultiChoiceModeListener(new ModeCallback());


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a dialog that is still up when the view goes away, so it does not outlive its
        // window and onPostExecute finds it closed.
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }


    /**
     * Fills the four lists from getInstalledPackages, keeping a package only when the FLAG_SYSTEM
     * bit of its application flags is clear. Any exception stops the loop and is printed, and apps
     * already added stay in the lists.
     */
    public void InstalledApps() {
        try {
            List<PackageInfo> PackList = getActivity().getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < PackList.size(); i++) {
                PackageInfo PackInfo = PackList.get(i);
                if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    String AppName = PackInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
                    String Path = PackInfo.applicationInfo.sourceDir;
                    Drawable icon = PackInfo.applicationInfo.loadIcon(getActivity().getPackageManager());
                    File file = new File(Path);
                    // Size is the APK file's length in whole KB by integer division: 3,500,000
                    // bytes gives 3417.
                    long sizeinKb = file.length() / 1024;
                    int kbSize = (int) sizeinKb;

                    App_Size.add(kbSize);
                    App_Name.add(AppName);
                    App_Icons.add(icon);
                    // App_Pack and the shared entries are APK file paths, not package names.
                    App_Pack.add(Path);
                    Log.e("App path " + Integer.toString(i), Path + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps only apps for which the package manager returns a launch intent; a lookup that throws
     * is printed, and that app is left out.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : list) {
            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                    applist.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return applist;

    }


    private class LoadApplications extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread: fills the lists, then builds the adapter from them. If
            // anything throws, it is printed and listadaptor keeps its previous value, which
            // onPostExecute then sets.
            try {


                // load Apps info:
                InstalledApps();


                applist = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
                listadaptor = new CustomListAdapter(getActivity(), App_Icons, App_Name, App_Size, App_Pack);

            } catch (Exception e) {

                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
// on Completed

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the load: the adapter is set first, then the dialog
            // shown by onPreExecute is dismissed.
            setListAdapter(listadaptor);
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Each load fills new lists, so a view made again lists every app once, and an adapter
            // already shown keeps its own.
            App_Size = new ArrayList<Integer>();
            App_Name = new ArrayList<String>();
            App_Pack = new ArrayList<String>();
            App_Icons = new ArrayList<Drawable>();
            progress = ProgressDialog.show(getActivity(), null, "Loading application info...");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }


    /**
     * Selected entries, each followed by '>', written by ModeCallback and read by the select
     * button; all is 1 when the next select-all press should check every row and 0 when it should
     * uncheck them.
     */
    String allSelectedItems = "";
    int all = 1;

    private class ModeCallback implements AbsListView.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Rebuilds the selection from every checked row in row order; any checked row sets all
            // to 1, so the next select-all press checks every row.
            int cntChoice = list.getCount();
            SparseBooleanArray sparseBooleanArray = list.getCheckedItemPositions();
            allSelectedItems = "";
            for (int i = 0; i < cntChoice; i++) {
                if (sparseBooleanArray.get(i)) {
                    all = 1;

                    // Entries are taken from CustomListAdapter.sortedPacks by row position, so that
                    // array must follow the list's row order.
                    allSelectedItems += CustomListAdapter.sortedPacks[i] + ">";
                }
            }
            // Number of checked rows
            final int checkedCount =list.getCheckedItemCount();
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

                    // setItemChecked in this modal mode also calls onItemCheckedStateChanged,
                    // which rebuilds the string and sets all back to 1, so the flag is written
                    // after each loop to keep the toggle.
                    if (all == 1) {
                        allSelectedItems = "";
                        for (int i = 0; i < list.getAdapter().getCount(); i++) {
                            allSelectedItems += CustomListAdapter.sortedPacks[i] + ">";
                            list.setItemChecked(i, true);
                        }
                        all = 0;
                    } else if (all == 0) {
                        allSelectedItems = "";
                        for (int i = 0; i < list.getAdapter().getCount(); i++) {
                            list.setItemChecked(i, false);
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

    MainActivity mainActivity;
    InterstitialAd mInterstitialAd;


}
