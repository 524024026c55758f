/*
 * Loads the media store's video rows into Video objects through one private query, sorted by file
 * path, and keeps the last full load so that folders can be built from it without another query.
 * fetchAllFolders needs fetchAllVideos to have run first; before that it returns an empty list.
 * Deleting removes each file and then its row. A folder's deletion finds its videos with a fresh
 * query, not from the kept list.
 */
package selvedor.independencedaydpmaker.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import selvedor.independencedaydpmaker.Model.Folder;
import selvedor.independencedaydpmaker.Model.Video;

/**
 * Reads and deletes the device's videos through the media store.
 */
public class VideoandFoldersUtility {
    /**
     * query reads these columns by index, 0 to 7, straight into the Video constructor, so adding
     * or moving a column means changing both.
     */
    private static final String[] PROJECTION = {Media.TITLE, Media.DISPLAY_NAME, Media.DATA, Media.DATE_ADDED,
            Media.MIME_TYPE, Media.RESOLUTION, Media.DURATION, Media.SIZE};

    private final Context context;
    /**
     * The result of the last fetchAllVideos, which fetchAllFolders groups.
     */
    private ArrayList<Video> videos = new ArrayList<>();

    public VideoandFoldersUtility(Context context) {
        this.context = context;
    }

    public ArrayList<Video> fetchAllVideos() {
        videos = query(null, null);
        return videos;
    }

    /**
     * Groups the videos of the last fetchAllVideos by the folder that holds each file.
     */
    public ArrayList<Folder> fetchAllFolders() {
        // LinkedHashMap keeps folders in first-seen order, which follows the query's path order.
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (Video video : videos) {
            File parent = new File(video.getData()).getParentFile();
            Folder folder = folders.get(parent.getPath());
            if (folder == null) {
                folder = new Folder(parent.getName(), parent.getPath());
                folders.put(parent.getPath(), folder);
            }
            folder.addVideo(video.getSize());
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * The videos directly in the folder, not those of its subfolders.
     */
    public ArrayList<Video> fetchVideosByFolder(String path) {
        // The second pattern drops files that lie deeper. For path /a, /a/b.mp4 matches only the
        // first pattern and is kept, while /a/c/d.mp4 matches both and is left out.
        return query(Media.DATA + " LIKE ? AND " + Media.DATA + " NOT LIKE ?",
                new String[]{path + "/%", path + "/%/%"});
    }

    public void deleteVideos(List<Video> videos) {
        for (Video video : videos) {
            new File(video.getData()).delete();
            // The row is removed by its DATA value, whatever File.delete returned.
            context.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?",
                    new String[]{video.getData()});
        }
    }

    public void deleteFolders(List<String> paths) {
        for (String path : paths) {
            deleteVideos(fetchVideosByFolder(path));
        }
    }

    private ArrayList<Video> query(String selection, String[] selectionArgs) {
        ArrayList<Video> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, PROJECTION, selection,
                selectionArgs, Media.DATA);
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            result.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                    cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getLong(7)));
        }
        cursor.close();
        return result;
    }
}
