/*
 * Counts a folder's videos and sums their sizes as they are added one by one; name and path are
 * fixed at construction.
 */
package selvedor.independencedaydpmaker.Model;

/**
 * A folder that holds videos, with their number and total size in bytes.
 */
public class Folder {
    private final String name;
    private final String path;
    private int totalVideos;
    private long totalSize;

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Called once per video; a folder starts at zero videos and zero bytes.
     */
    public void addVideo(long size) {
        totalVideos++;
        totalSize += size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
