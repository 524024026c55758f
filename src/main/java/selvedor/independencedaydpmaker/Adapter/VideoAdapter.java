/*
 * Shows each video as a row of its title, its duration as m:ss or h:mm:ss, and its readable size.
 */
package selvedor.independencedaydpmaker.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import selvedor.independencedaydpmaker.Model.Video;

public class VideoAdapter extends SelectionAdapter<Video> {

    public VideoAdapter(Context context, List<Video> videos) {
        super(context, videos);
    }

    @Override
    void bind(Video video, TextView title, TextView detail, TextView size) {
        title.setText(video.getTitle());
        detail.setText(video.getDuration());
        size.setText(video.getSizeReadable());
    }

    /**
     * Takes those videos out of the list; notifyDataSetChanged is the caller's.
     */
    public void deleteVideo(List<Video> videos) {
        // removeAll matches by equals, which Video does not override, so only the very instances
        // held in the list are removed.
        items.removeAll(videos);
    }
}
