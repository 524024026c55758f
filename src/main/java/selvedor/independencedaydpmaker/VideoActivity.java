/*
 * Lists videos from one folder, or from the whole device when no folder is given, and lets the
 * user play, inspect or delete them. onCreate reads the folder path and name and starts
 * getAllVideos, which fetches the list off the main thread and builds the VideoAdapter in
 * onPostExecute. A tap opens VideoPlayActivity with the whole list and the tapped index, after a
 * write-settings check on Android 6 and later. Long-press selection runs through
 * SelectionModeCallback, which fills the shared videoSelected list that the info dialog and
 * DeleteVideos read. Interstitial ads are loaded on create and resume, and shown only if loaded,
 * after a tap or on back.
 */
package selvedor.independencedaydpmaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvedor.independencedaydpmaker.Adapter.VideoAdapter;
import selvedor.independencedaydpmaker.Model.Video;
import selvedor.independencedaydpmaker.Utils.TheUtility;
import selvedor.independencedaydpmaker.Utils.VideoandFoldersUtility;

public class VideoActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Set when the delete dialog opens, so that DeleteVideos and onPause can end the selection
     * mode. It stays null until then.
     */
    private ActionMode actionMode;
    /**
     * Folder path from the "path" extra. When both this and folderName are null, every video is
     * fetched instead.
     */
    private String path;
    private VideoAdapter videoAdapter;
    private Handler handler = new Handler();
    private Runnable runnable = new EmptyRunnable(this);
    private String folderName;

    /**
     * Rows checked in the current selection mode, in the order they were checked. It is cleared
     * when a new mode starts and passed whole to the delete step.
     */
    private List<Video> videoSelected = new ArrayList<>();
    /**
     * Replaced wholesale by getAllVideos on a background thread. The same list object is handed to
     * the adapter and to the player.
     */
    private List<Video> videos = new ArrayList<>();
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;


    @Override
    public void onBackPressed() {
        // The Facebook interstitial appears only if it has already loaded. The activity finishes
        // right after either way.
        showFBInterstitial();
        super.onBackPressed();
    }

    /**
     * A fresh ad object is created and loaded on every resume, replacing and destroying any earlier
     * one.
     */
    private void loadFBInterstitialAd() {
        if (interstitialAdFB != null) {
            // The previous ad is destroyed before the field is overwritten, so it is released
            // rather than just dropped.
            interstitialAdFB.destroy();
        }

        interstitialAdFB = new InterstitialAd(VideoActivity.this, getResources().getString(R.string.fb_interstitial));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Loading is asynchronous, and showFBInterstitial checks isAdLoaded, so an ad that is
        // still loading is skipped.
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {

        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Builds and configures the AdMob interstitial; it never shows it.
     */
    private com.google.android.gms.ads.InterstitialAd buildAdmobFullAd() {

        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });

        return interstitialAd;


    }

    private void loadAdmobAd() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // This depends on mInterstitialAdMob being built first, as onCreate does.
        mInterstitialAdMob.loadAd(adRequest);

    }

    private void showAdmobInterstitial() {

        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs on return from the write-settings screen that ItemClickListener opens. If access is
        // still not granted, only a toast is shown, and even after a grant the user must tap the
        // video again.
        if (!Settings.System.canWrite(this)) {
            Toast.makeText(this, "This permission is required.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_folders);

        // The AdMob ad is built and loaded once here; every later load comes from its onAdClosed.
        mInterstitialAdMob = buildAdmobFullAd();
        loadAdmobAd();
        // The extras are absent when the screen lists all videos, and path and folderName then
        // stay null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            path = b.getString("path");
            folderName = b.getString("name");
        }

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView = findViewById(R.id.listview);
        if (folderName != null) {
            this.setTitle(folderName);
        }

        // fetch all the videos
        new getAllVideos(VideoActivity.this).execute();

        // The list is fetched asynchronously, so the adapter is only set later in
        // getAllVideos.onPostExecute.
        listView.setOnItemClickListener(new ItemClickListener(VideoActivity.this));
        // Set the CAB
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // Multi-choice modal mode starts a contextual action bar on long-press, and
        // SelectionModeCallback drives it.
        listView.setMultiChoiceModeListener(new SelectionModeCallback(VideoActivity.this));

    }

    @Override
    public void onPause() {
        if (actionMode != null) {
            // Ending the mode here runs onDestroyActionMode, which clears the adapter's selection
            // marks before the screen pauses.
            actionMode.finish();
        }
        super.onPause();
    }


    /**
     * Opens the player for the tapped row. The position indexes videos directly, so the adapter's
     * row order must match that list.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        final VideoActivity activity;

        ItemClickListener(VideoActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // check for android 6
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Settings.System.canWrite does not exist below Android 6, so on those versions
                // the player opens without a check.
                Intent intent = new Intent(activity, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_index", position);
                // The cast needs videos to be a Serializable list such as ArrayList.
                // VideoPlayActivity reads these same three keys: video_info, video_index and
                // video_list.
                bundle.putSerializable("video_list", (Serializable) videos);
                intent.putExtra("video_info", bundle);
                startActivity(intent);
                // The AdMob ad, if loaded, is shown over the newly started player.
                showAdmobInterstitial();
                return;
            }
            // check the write-settings permission
            if (Settings.System.canWrite(activity)) {
                Intent intent = new Intent(activity, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_index", position);
                bundle.putSerializable("video_list", (Serializable) videos);
                intent.putExtra("video_info", bundle);
                startActivity(intent);
                            showAdmobInterstitial();

            } else {
                Toast.makeText(activity, "Permission is required", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: URI opens the settings page for this app alone, and the result
                // comes back to onActivityResult.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 0);
            }

        }
    }

    /**
     * selectedCount tracks videoSelected.size() and feeds the title. Checking rows 2 and 5 gives
     * "2 selected", and unchecking row 5 then gives "1 selected".
     */
    class SelectionModeCallback implements AbsListView.MultiChoiceModeListener {

        final VideoActivity activity;
        private int selectedCount = 0;


        SelectionModeCallback(VideoActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            if (checked) {
                videoSelected.add((Video) videoAdapter.getItem(position));
                selectedCount++;
            } else {
                // remove(Object) drops the first entry equal to the adapter's item for this
                // position.
                videoSelected.remove(videoAdapter.getItem(position));
                selectedCount--;
            }

            // Adapter selection
            videoAdapter.setSelection(position, checked);
            mode.setTitle(selectedCount + " selected");
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Each new mode starts from an empty selection, because this callback and the
            // activity's list outlive earlier modes.
            this.selectedCount = 0;
            activity.videoSelected.clear();
            activity.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

            switch (item.getItemId()) {
                case R.id.info:

                    LayoutInflater inflater;
                    View view;
                    final Dialog dialog;
                    View divider;
                    final FloatingActionButton btOk;

                    // Exactly one selection shows the full detail layout. Any other count,
                    // including zero, shows the item count and the total size instead.
                    if (activity.videoSelected.size() == 1) {

                        inflater = LayoutInflater.from(activity);
                        view = inflater.inflate(R.layout.dialog_box_details_video, null);
                        TextView videoTitle = view.findViewById(R.id.video_title);
                        TextView name = view.findViewById(R.id.video_name);
                        TextView path = view.findViewById(R.id.video_path);
                        TextView size = view.findViewById(R.id.video_size);
                        TextView dateAdded = view.findViewById(R.id.video_date_added);
                        TextView duration = view.findViewById(R.id.video_duration);
                        TextView resolution = view.findViewById(R.id.video_resolution);
                        TextView mime = view.findViewById(R.id.video_mime);
                        btOk = view.findViewById(R.id.btn_ok);


                        if (videoSelected.get(0) != null) {
                            videoTitle.setText(videoSelected.get(0).getTitle());
                            name.setText(videoSelected.get(0).getName());
                            path.setText(videoSelected.get(0).getData());
                            dateAdded.setText(videoSelected.get(0).getDateAdded());
                            mime.setText(videoSelected.get(0).getMime());
                            resolution.setText(videoSelected.get(0).getResolution());
                            duration.setText(videoSelected.get(0).getDuration());
                            size.setText(videoSelected.get(0).getSizeReadable());
                        } else {
                            // This toast appears only if a null entry was stored, and it reports
                            // the list size.
                            Toast.makeText(activity, "Size " + videoSelected.size(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        inflater = LayoutInflater.from(activity);
                        view = inflater.inflate(R.layout.dialog_box_details_multiple_video, null);
                        TextView size = view.findViewById(R.id.video_size);
                        btOk = view.findViewById(R.id.btn_ok);
                        TextView totalItems = view.findViewById(R.id.total_selected);
                        totalItems.setText(videoSelected.size() + "");

                        // Sizes are summed as a long. For example, three videos of 1,500,000 bytes
                        // give 4,500,000 before formatting.
                        long sizeOfVideos = 0;
                        for (Video video : videoSelected) {
                            sizeOfVideos += video.getSize();
                        }
                        size.setText(TheUtility.humanReadableByteCount(sizeOfVideos, false));

                    }

                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(view);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The platform's title divider is looked up by name, and it is recolored only
                    // if such a view is found.
                    divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    dialog.show();

                    btOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    break;

                case R.id.delete:

                    inflater = LayoutInflater.from(activity);
                    view = inflater.inflate(R.layout.dialog_box_delete, null);

                    TextView message = view.findViewById(R.id.message);
                    TextView title = view.findViewById(R.id.title_text);
                    title.setText(activity.getResources().getString(R.string.delete_video));
                    message.setText(activity.getResources().getString(R.string.this_will_delete_video));

                    Button bt_ok = view.findViewById(R.id.btn_ok);
                    Button bt_cancel = view.findViewById(R.id.btn_cancel);

                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(view);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    dialog.show();

                    // Kept so that DeleteVideos.onPostExecute can close the mode once the files
                    // are gone. Cancel leaves the mode open with the selection intact.
                    actionMode = mode;

                    bt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Deletion runs on a background thread. videoSelected must not change
                            // until it finishes, because both steps of DeleteVideos read it.
                            new DeleteVideos().execute();
                            dialog.dismiss();
                        }
                    });

                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs when the mode ends by back, onPause or after a deletion, and clears the
            // adapter's checked marks. videoSelected itself is cleared only when the next mode
            // starts.
            activity.videoAdapter.endSelection();
        }
    }

    @Override
    public void onResume() {

        // Because this runs in onResume, a new Facebook ad is requested each time the screen
        // returns, including after the player closes.
        loadFBInterstitialAd();

        if (folderName != null) {
            this.setTitle(folderName);
        } else {
            setTitle("All Videos");
        }
        super.onResume();
    }

    /**
     * Fetches on a worker thread and binds the result on the main thread, so the ListView is only
     * touched in onPostExecute.
     */
    private class getAllVideos extends AsyncTask<Void, Void, Void> {

        final VideoActivity activity;


        private getAllVideos(VideoActivity activity) {

            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // With no path and no folder name, every video is fetched. If only the name was given,
            // the folder fetch still runs with a null path.
            if (activity.path == null && activity.folderName == null) {

                videos = new VideoandFoldersUtility(VideoActivity.this).fetchAllVideos();

            } else {

                videos = new VideoandFoldersUtility(VideoActivity.this).fetchVideosByFolder(activity.path);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A new adapter is built over the fetched list; until this runs, videoAdapter is null.
            videoAdapter = new VideoAdapter(VideoActivity.this, videos);
            listView.setAdapter(videoAdapter);
            super.onPostExecute(aVoid);
        }
    }

    private class DeleteVideos extends AsyncTask<Void, Void, Void> {

        /**
         * Runs off the main thread; the adapter's data is changed and the list refreshed in
         * onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            new VideoandFoldersUtility(VideoActivity.this).deleteVideos(videoSelected);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter drops the same entries from its data, and notifyDataSetChanged then
            // redraws the list. Finishing the mode clears the selection marks through
            // onDestroyActionMode.
            videoAdapter.deleteVideo(videoSelected);
            videoAdapter.notifyDataSetChanged();
            actionMode.finish();
            super.onPostExecute(aVoid);
        }
    }

    class EmptyRunnable implements Runnable {
        final VideoActivity activity;

        EmptyRunnable(VideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
        }
    }
}
