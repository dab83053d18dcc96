/*
 * Robolectric tests for the installed-apps screen and the app-details helper. They install fake
 * apps through TestDevice, open the screen from MainActivity, then check the ListView rows and the
 * APK paths handed on for sending. In the tests shown, every installApp call comes after
 * TestDevice.setUp and before launch.
 */
package com.share.app.fileshare.file.transfer.app.free;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInstalled11Test {

    @Test
    public void listsUserAppsLargestFirstAndSendsTheirApks() throws Exception {
        TestDevice.setUp();
        String small = TestDevice.installApp("Small", 5000, 0);
        String big = TestDevice.installApp("Big", 3000000, 0);
        // The system-flagged app is the largest of all, yet the count of three below shows it is
        // left out of the list.
        TestDevice.installApp("System", 9000000, ApplicationInfo.FLAG_SYSTEM);
        MainActivity main = TestDevice.launch();

        UserInstalled11 apps = (UserInstalled11) TestDevice.choose(main, R.id.apps);
        ListView list = apps.getListView();
        // This app is user-installed too; its APK lies between the two in size.
        assertEquals(3, list.getCount());
        assertEquals("Big", TestDevice.text(list, 0, R.id.label));
        // 3000000 / 1024 / 1024 is about 2.86, shown as "2MB", so sizes are rounded down in binary
        // units.
        assertEquals("2MB", TestDevice.text(list, 0, R.id.label2));
        assertEquals(main.getString(R.string.app_name), TestDevice.text(list, 1, R.id.label));
        assertEquals("Small", TestDevice.text(list, 2, R.id.label));
        // 5000 / 1024 is about 4.88, which rounds down to "4KB".
        assertEquals("4KB", TestDevice.text(list, 2, R.id.label2));

        // The APK paths are expected in list order, largest first, with this app's own sourceDir
        // in the middle.
        TestDevice.assertSends(TestDevice.sendAll(list, apps.getView().findViewById(R.id.selectBtn)),
                big, main.getApplicationInfo().sourceDir, small);
    }

    @Test
    public void listsEachAppOnceAndSendsWhenTheScreenIsLeft() throws Exception {
        TestDevice.setUp();
        String small = TestDevice.installApp("Small", 5000, 0);
        MainActivity main = TestDevice.launch();
        UserInstalled11 apps = (UserInstalled11) TestDevice.choose(main, R.id.apps);

        // The same screen's view made again, as a return from the back stack does.
        main.getSupportFragmentManager().beginTransaction().detach(apps).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(apps).commitNow();
        // Runs work posted to the main looper so the rebuilt list is filled before it is counted.
        shadowOf(getMainLooper()).idle();
        ListView list = apps.getListView();
        // Two rows (this app and Small) shows that rebuilding the view did not add the apps a
        // second time.
        assertEquals(2, list.getCount());
        assertEquals("Small", TestDevice.text(list, 1, R.id.label));

        // Checks Small's row and presses select. The send is asserted only after switching to the
        // photos screen.
        list.setItemChecked(1, true);
        apps.getView().findViewById(R.id.selectBtn).performClick();
        TestDevice.choose(main, R.id.photos);
        TestDevice.assertSends(TestDevice.sent(), small);
    }

    @Test
    public void showInstalledAppDetailsOpensTheSystemScreen() {
        MainActivity main = TestDevice.launch();
        // A static call, so this test needs no installed apps or setUp.
        CustomListAdapter.showInstalledAppDetails(main, "com.example.big");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:com.example.big"), intent.getData());
    }
}
