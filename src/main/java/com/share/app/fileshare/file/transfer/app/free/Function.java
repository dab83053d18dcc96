package com.share.app.fileshare.file.transfer.app.free;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Helpers of the photo screens.
 */
public class Function {

    public static float convertDpToPixel(float dp, Context context) {
        // 160 dpi is the baseline density, so at 480 dpi 10 dp gives 30 pixels.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /**
     * Turns MediaStore's DATE_MODIFIED, in seconds since the epoch, into a readable date.
     */
    public static String converToTime(String timestamp) {
        // Seconds become milliseconds, so "1000" is 1000000 ms. The text follows the default
        // locale and time zone. A null or non-numeric timestamp throws.
        return DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(timestamp) * 1000));
    }

    /**
     * One image, or one album, as the grids' adapters read it.
     */
    public static HashMap<String, String> mappingInbox(String album, String path, String timestamp, String time, String count) {
        // AlbumAdapter reads "album", "path" and "count". SingleAlbumAdapter reads "path".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("album", album);
        map.put("path", path);
        map.put("timestamp", timestamp);
        map.put("date", time);
        map.put("count", count);
        return map;
    }
}
