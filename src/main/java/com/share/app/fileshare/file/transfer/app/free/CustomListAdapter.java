/*
 * Shows installed-app rows (icon, name, size) from four parallel lists, largest size first. Each
 * getView call copies the lists into arrays with convertArrays and sorts those arrays together
 * with sortData. It then fills the row at the requested position, so positions always refer to the
 * sorted order. showInstalledAppDetails opens the system settings screen for a package, choosing
 * the intent by API level.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomListAdapter extends ArrayAdapter {

    public String Package_Name;
    Context context;
    private List<ApplicationInfo> applist = null;
    private PackageManager packageManager;

    ArrayList<String> App_Name = new ArrayList<String>();
    ArrayList<String> App_Pack = new ArrayList<String>();
    ArrayList<Integer> App_Size = new ArrayList<Integer>();
    ArrayList<Drawable> App_Icons = new ArrayList<Drawable>();

    Drawable[] sortedIcons;
    int[] sortedSizes;
    /**
     * Static, so every adapter instance writes to the same arrays in each getView call.
     */
    static String sortedNames[];
    static String sortedPacks[];
    int index[] = {0};

    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static final String SCHEME = "package";


    /**
     * The four lists must have the same length and order; the ArrayAdapter count comes from
     * App_Name, and each position indexes all four.
     */
    public CustomListAdapter(Activity context, ArrayList<Drawable> App_Icons, ArrayList<String> App_Name, ArrayList<Integer> App_Size, ArrayList<String> App_Pack) {
        super(context, R.layout.rowlayout, App_Name);

        this.App_Name = App_Name;
        this.App_Icons = App_Icons;
        this.App_Pack = App_Pack;
        this.App_Size = App_Size;
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View single_row;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        single_row = inflater.inflate(R.layout.rowlayout, null, true);

        // Sorting starts from fresh copies each time, so the source lists keep their given order
        // and an O(n²) sort runs for every row drawn.
        convertArrays(App_Name, App_Pack, App_Size, App_Icons);
        sortData(sortedSizes, sortedNames, sortedPacks, sortedIcons);

        TextView textView = single_row.findViewById(R.id.label);
        TextView textView2 = single_row.findViewById(R.id.label2);
        ImageView imageView = single_row.findViewById(R.id.icon);

        textView.setText(sortedNames[position]);
        // Whole-number division: 2560 shows "2MB", while exactly 1024 stays "1024KB".
        if (sortedSizes[position] > 1024) {
            textView2.setText((sortedSizes[position] / 1024) + "MB");
        } else {
            textView2.setText(sortedSizes[position] + "KB");
        }

        imageView.setImageDrawable(sortedIcons[position]);
        return single_row;
    }

    public void convertArrays(ArrayList<String> Nam, ArrayList<String> Pak, ArrayList<Integer> aps, ArrayList<Drawable> img) {
        sortedNames = makeStringArray(Nam);
        sortedPacks = makeStringArray(Pak);
        sortedSizes = convertIntegers(aps);
        sortedIcons = makeDrawArray(img);
    }

    public String[] makeStringArray(ArrayList<String> abd) {
        String stockArr[] = new String[abd.size()];
        stockArr = abd.toArray(stockArr);

        return stockArr;
    }

    public int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            // A null element throws on unboxing.
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    public Drawable[] makeDrawArray(ArrayList<Drawable> abc) {
        Drawable stockArr[] = new Drawable[abc.size()];
        stockArr = abc.toArray(stockArr);

        return stockArr;
    }

    /**
     * Exchange sort by descending size: for each i, any later larger size is swapped into slot i,
     * and the name, package and icon move with it. E.g. sizes [5, 9, 3]: i=0 swaps with 9 to give
     * [9, 5, 3], then no further swaps. Equal sizes are never swapped.
     */
    public void sortData(int[] ApSiz, String[] ApNam, String Pack[], Drawable icons[]) {
        int temp; //temporary values used when swapping
        String names;
        String packs;
        Drawable icon;
        for (int i = 0; i < ApSiz.length; i++)
            for (int j = i; j < ApSiz.length; j++)
                if (ApSiz[i] < ApSiz[j]) {
                    temp = ApSiz[i];
                    ApSiz[i] = ApSiz[j];
                    ApSiz[j] = temp;

                    names = ApNam[i];
                    ApNam[i] = ApNam[j];
                    ApNam[j] = names;

                    packs = Pack[i];
                    Pack[i] = Pack[j];
                    Pack[j] = packs;

                    icon = icons[i];
                    icons[i] = icons[j];
                    icons[j] = icon;
                }
    }

    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // API 9 and up use the public details-settings action with a package: URI built from
        // SCHEME, e.g. package:com.example.app.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        } else { // below 2.3
            // Older releases open the settings component directly, and the extra key differs: API
            // 8 reads "pkg", earlier ones read the longer key.
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22
                    : APP_PKG_NAME_21);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME,
                    APP_DETAILS_CLASS_NAME);
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }
}
