package com.share.app.fileshare.file.transfer.app.free.sender;

import android.content.Intent;
import android.widget.TextView;

import com.share.app.fileshare.file.transfer.app.free.R;
import com.share.app.fileshare.file.transfer.app.free.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SHAREthemActivityTest {

    /**
     * Set by share and read by get, so it always refers to the most recently started activity.
     */
    int port;

    ActivityController<SHAREthemActivity> share(String... paths) throws Exception {
        // Binding to port 0 lets the OS pick a free port. Closing it straight away leaves that
        // port for the activity to bind.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        Intent intent = new Intent().putExtra("file_paths", paths).putExtra("server_port", port)
                .putExtra("sender_name", "Robin");
        // setup drives create, start and resume, so the views are filled and the server is started
        // before the controller is returned.
        return Robolectric.buildActivity(SHAREthemActivity.class, intent).setup();
    }

    HttpURLConnection get(String path) throws Exception {
        // Opens a fresh connection on each call. No request is made until a response field or
        // stream is read.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    }

    byte[] read(String path) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = get(path).getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servesThePageAndEachFileUntilDestroyed() throws Exception {
        File small = TestDevice.addFile("small.txt", 10);
        // Lies in a subfolder and has a space in its name, so both naming rules are exercised. Its
        // 70000 bytes are larger than the 10-byte file.
        File large = TestDevice.addFile("Music/large song.mp3", 70000);
        ActivityController<SHAREthemActivity> controller = share(small.getPath(), large.getPath());
        SHAREthemActivity activity = controller.get();

        assertEquals("Robin", ((TextView) activity.findViewById(R.id.sender_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.address)).getText().toString().endsWith(":" + port + "/"));
        // Only base names are shown, each followed by a newline, in the order of the paths passed
        // in.
        assertEquals("small.txt\nlarge song.mp3\n", ((TextView) activity.findViewById(R.id.file_names)).getText().toString());

        String page = new String(read("/"), "UTF-8");
        assertTrue(page.contains("Robin"));
        List<String> links = new ArrayList<String>();
        // Collects every href value in page order, which is expected to match the order of the
        // shared files.
        Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        while (href.find()) {
            links.add(href.group(1));
        }
        assertEquals(2, links.size());
        assertArrayEquals(Files.readAllBytes(small.toPath()), read(links.get(0)));
        assertArrayEquals(Files.readAllBytes(large.toPath()), read(links.get(1)));
        // The download name keeps the space and drops the Music folder.
        assertEquals("attachment; filename=\"large song.mp3\"", get(links.get(1)).getHeaderField("Content-Disposition"));

        // Destroying the activity must shut the server down, so a later connect is refused.
        controller.pause().stop().destroy();
        try {
            new Socket("127.0.0.1", port).close();
            fail("the server still answers");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void offersNoFileForAnEmptySendAndAnswers404() throws Exception {
        // A single empty path, for which the page must list no link.
        share("");
        assertTrue(!new String(read("/"), "UTF-8").contains("href"));
        // Both an unknown path and "/0/" answer 404, so the empty entry is given no downloadable
        // index.
        assertEquals(404, get("/nothing").getResponseCode());
        assertEquals(404, get("/0/").getResponseCode());
    }
}
