/*
 * Shows each folder as a row of its name, its video count and its total size in binary units, and
 * drops folders by path from the list that the base adapter displays.
 */
package selvedor.independencedaydpmaker.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import selvedor.independencedaydpmaker.Model.Folder;
import selvedor.independencedaydpmaker.Utils.TheUtility;

public class FolderAdapter extends SelectionAdapter<Folder> {

    public FolderAdapter(Context context, List<Folder> folders) {
        super(context, folders);
    }

    @Override
    void bind(Folder folder, TextView title, TextView detail, TextView size) {
        title.setText(folder.getName());
        detail.setText(folder.getTotalVideos() + " videos");
        size.setText(TheUtility.humanReadableByteCount(folder.getTotalSize(), false));
    }

    /**
     * Takes the folders with those paths out of the list; notifyDataSetChanged is the caller's.
     */
    public void deleteFolder(List<String> paths) {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from items inside a for-each would throw; a path that matches no folder removes nothing.
        for (Iterator<Folder> it = items.iterator(); it.hasNext(); ) {
            if (paths.contains(it.next().getPath())) {
                it.remove();
            }
        }
    }
}
