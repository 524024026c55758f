/*
 * Holds one media-store video's columns as read and turns the raw ones into text on demand: the
 * date in the default locale's date format, the duration as m:ss or h:mm:ss, and the size in
 * binary units.
 */
package selvedor.independencedaydpmaker.Model;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

import selvedor.independencedaydpmaker.Utils.TheUtility;

/**
 * One video row of the media store; Serializable so that the list can travel to the player.
 */
public class Video implements Serializable {
    private final String title;
    private final String name;
    private final String data;
    private final long dateAdded;
    private final String mime;
    private final String resolution;
    private final long duration;
    /**
     * Kept in bytes; getSize gives it raw for summing, and getSizeReadable gives it as text.
     */
    private final long size;

    /**
     * dateAdded is in seconds and duration in milliseconds, as the media store keeps them.
     */
    public Video(String title, String name, String data, long dateAdded, String mime, String resolution,
                 long duration, long size) {
        this.title = title;
        this.name = name;
        this.data = data;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDateAdded() {
        // Seconds times 1000 give the milliseconds that Date expects; dateAdded is a long, so the
        // product is computed in long and does not overflow the int range.
        return DateFormat.getDateInstance().format(new Date(dateAdded * 1000));
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        // The stored milliseconds go through readableDuration: 3725000 ms is 3725 s, which reads
        // "1:02:05".
        return TheUtility.readableDuration(duration);
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return TheUtility.humanReadableByteCount(size, false);
    }
}
