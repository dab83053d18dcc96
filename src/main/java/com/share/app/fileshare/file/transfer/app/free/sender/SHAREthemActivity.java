/*
 * Builds an ordered map from link paths to the readable files named in "file_paths", then starts a
 * NanoHTTPD server whose serve method reads that map. "/" returns an HTML index, a known link
 * returns its file as an attachment, and anything else returns 404. The screen shows the device's
 * Wi-Fi address and port, or the start error instead. The server runs from onCreate until
 * onDestroy stops it.
 */
package com.share.app.fileshare.file.transfer.app.free.sender;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.widget.TextView;

import com.share.app.fileshare.file.transfer.app.free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * Shares the files of "file_paths" over HTTP on "server_port" while this screen is open: "/" is a
 * page that names "sender_name" and links each file, and each link answers with that file.
 */
public class SHAREthemActivity extends AppCompatActivity {

    NanoHTTPD server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharethem);

        final String senderName = getIntent().getStringExtra("sender_name");
        // 52287 is the port used when the intent carries none; the tests expect senders to pass
        // that same value.
        int port = getIntent().getIntExtra("server_port", 52287);

        // Each link is "/<index>/<name>", so that files of one name in several folders (every
        // app's APK is base.apk) stay apart. A Send with nothing checked passes [""], no file.
        final LinkedHashMap<String, File> shared = new LinkedHashMap<String, File>();
        String names = "";
        for (String path : getIntent().getStringArrayExtra("file_paths")) {
            File file = new File(path);
            // Directories and missing or unreadable paths are skipped, and shared.size() numbers
            // only the kept files: paths [a.apk, missing, b.apk] give "/0/a.apk" and "/1/b.apk".
            if (file.isFile() && file.canRead()) {
                shared.put("/" + shared.size() + "/" + file.getName(), file);
                names += file.getName() + "\n";
            }
        }

        server = new NanoHTTPD(port) {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getUri().equals("/")) {
                    String page = "<html><body><h1>" + senderName + "</h1>";
                    for (String link : shared.keySet()) {
                        // Uri.encode leaves "/" alone and escapes the rest of the name, such as
                        // spaces; the lookup below uses the decoded path that NanoHTTPD gives.
                        page += "<p><a href=\"" + Uri.encode(link, "/") + "\">" + shared.get(link).getName() + "</a></p>";
                    }
                    return newFixedLengthResponse(Response.Status.OK, MIME_HTML, page + "</body></html>");
                }
                File file = shared.get(session.getUri());
                if (file != null) {
                    try {
                        // The response length is taken from the file, and the opened stream is
                        // handed to NanoHTTPD to send.
                        Response response = newFixedLengthResponse(Response.Status.OK,
                                getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
                        // The attachment disposition asks the browser to save the file under its
                        // own name.
                        response.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
                        return response;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            }
        };

        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi address is an int; when Wi-Fi has no address it formats as 0.0.0.0.
        String address = "http://" + Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress()) + ":" + port + "/";
        try {
            server.start();
        } catch (IOException e) {
            // When the port cannot be opened, the address line shows the exception message
            // instead.
            address = e.getMessage();
        }

        ((TextView) findViewById(R.id.sender_name)).setText(senderName);
        ((TextView) findViewById(R.id.address)).setText(address);
        ((TextView) findViewById(R.id.file_names)).setText(names);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here releases the port once the screen is gone.
        server.stop();
    }
}
