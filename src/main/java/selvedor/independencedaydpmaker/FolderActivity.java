/*
 * Shows the device's video folders in a list and lets the user open one or act on several at once.
 * A background task fills the shared folders list, and only then builds the adapter. A tap starts
 * VideoActivity with the folder's path and name as extras. Multi-select runs through an action
 * mode that keeps two parallel lists: paths in selectedFolders, which delete works from, and
 * Folder objects in foldersSelected, which the details dialog reads. An AdMob interstitial is
 * requested in onCreate and again after each close, and a Facebook interstitial is rebuilt on each
 * resume and offered on back.
 */
package selvedor.independencedaydpmaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import selvedor.independencedaydpmaker.Adapter.FolderAdapter;
import selvedor.independencedaydpmaker.Model.Folder;
import selvedor.independencedaydpmaker.Utils.TheUtility;
import selvedor.independencedaydpmaker.Utils.VideoandFoldersUtility;

public class FolderActivity extends AppCompatActivity {

    private boolean blnIsAdShow = false;
    /**
     * Paths of the checked folders, kept in step with foldersSelected; DeleteFolders passes this
     * same list first to the storage deletion and then to the adapter.
     */
    private List<String> selectedFolders = new ArrayList<>();
    private Handler handler = new Handler();
    private Runnable runnable = new NoOpRunnable(this);
    /**
     * Replaced wholesale by getAllFolders on its background thread; the same list is handed to the
     * adapter and indexed by row position in FolderClickListener, so list-view positions match
     * indices here.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * Folder objects for the checked rows in the order they were checked; the details dialog reads
     * entry 0 when exactly one is checked and sums all entries otherwise.
     */
    private List<Folder> foldersSelected = new ArrayList<>();
    /**
     * Built and first requested in onCreate and non-null from then on; its close listener starts
     * the next request.
     */
    private InterstitialAd mInterstitialAdMob;
    private ListView listView;
    /**
     * Null until getAllFolders has finished; the selection callbacks dereference it, which works
     * because the list has no rows to check before it is set.
     */
    private FolderAdapter folderAdapter;
    private com.facebook.ads.InterstitialAd interstitialAdFB;

    /**
     * The Facebook interstitial is shown, if one has loaded, before the default back handling
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showFBInterstitial();
        super.onBackPressed();
    }

    private void loadFBInterstitialAd() {
        // A new Facebook interstitial is created on every onResume, replacing and destroying the
        // previous one.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        // The placement id comes from a string resource; nothing records when loading finishes, so
        // showFBInterstitial asks isAdLoaded instead.
        interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        // Every callback is empty, so display, dismissal and errors trigger nothing here.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Show the ad if it's ready

        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }


    }

    /**
     * Builds but does not request the AdMob interstitial; only onAdClosed acts, asking for a fresh
     * ad so a later showAdmobInterstitial call can find one loaded.
     */
    private InterstitialAd buildAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();

            }

        });
        return interstitialAd;
    }

    /**
     * Dereferences mInterstitialAdMob directly, so it is only called after buildAdmobFullAd in
     * onCreate or from that ad's own close callback.
     */
    private void loadAdmobAd() {

        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows only an ad that has already loaded; if none has, the call does nothing and no new
     * request is started here.
     */
    private void showAdmobInterstitial() {

        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {

            mInterstitialAdMob.show();

        }
    }

    /**
     * The ad is built before its first request, and the list listeners are attached right after
     * the folder task starts; the task's onPostExecute runs later on the UI thread, so listView is
     * assigned by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_folders);

        mInterstitialAdMob = buildAdmobFullAd();
        loadAdmobAd();


        // The back icon finishes directly, so unlike the back key it never offers the Facebook
        // interstitial.
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new getAllFolders(this).execute();
        listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(new FolderClickListener(this));
        listView.setOnItemLongClickListener(new FolderLongClickListener(this));
        // Modal multi-choice makes checked rows drive an action mode; MultiChoiceModeCallback
        // receives every check change.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new MultiChoiceModeCallback(this));


    }

    /**
     * Running before super.onResume, this gives the back key a freshly requested ad after every
     * return to this screen, for example on coming back from VideoActivity.
     */
    @Override
    public void onResume() {
        loadFBInterstitialAd();
        super.onResume();
    }


    /**
     * Tracks the multi-selection and handles its two menu actions; selectedCount mirrors the size
     * of the selection lists and feeds the mode title.
     */
    class MultiChoiceModeCallback implements AbsListView.MultiChoiceModeListener {

        final FolderActivity activity;
        private int selectedCount = 0;

        MultiChoiceModeCallback(FolderActivity activity) {
            this.activity = activity;
        }

        /**
         * Returns false for every item, handled or not; among the code here, only confirming a
         * delete finishes the mode.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Button btnOk;
            Button btnCancel;
            final Dialog mDialog;
            View rootView;
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // The delete itself uses selectedFolders; the count is reset only once it is
                    // confirmed, since a cancel keeps the selection.
                    rootView = (LayoutInflater.from(activity)).inflate(R.layout.dialog_box_delete, null);
                    TextView msgTV = rootView.findViewById(R.id.message);
                    TextView titleTV = rootView.findViewById(R.id.title_text);
                    titleTV.setText(activity.getResources().getString(R.string.delete_folder));
                    msgTV.setText(activity.getResources().getString(R.string.this_will_delete_folder));
                    btnOk = rootView.findViewById(R.id.btn_ok);
                    btnCancel = rootView.findViewById(R.id.btn_cancel);

                    mDialog = new Dialog(activity);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mDialog.setContentView(rootView);
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Looks up the platform title divider by its resource name and makes it
                    // transparent only when the dialog actually contains it.
                    View divider = mDialog.findViewById(mDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    mDialog.show();
                    // Deletion runs asynchronously: the count is zeroed and the mode finished
                    // right away, without waiting for the task to complete.
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DeleteFolders(activity).execute();
                            selectedCount = 0;
                            mDialog.dismiss();
                            mode.finish();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    break;
                case R.id.menu_details:
                    // Exactly one checked folder gets the full detail dialog; any other count,
                    // including zero, falls to the summary with a summed size.
                    if (foldersSelected.size() == 1) {
                        rootView = (LayoutInflater.from(activity)).inflate(R.layout.dialog_box_details_folder, null);

                        TextView folderNameTV = rootView.findViewById(R.id.folder_name);
                        TextView folderPathTV = rootView.findViewById(R.id.folder_path);
                        TextView folderTotalVideosTV = rootView.findViewById(R.id.total_videos);
                        TextView folderSizeTV = rootView.findViewById(R.id.size);

                        btnOk = rootView.findViewById(R.id.btn_ok);

                        folderNameTV.setText(foldersSelected.get(0).getName());
                        folderPathTV.setText(foldersSelected.get(0).getPath());
                        // Locale.US keeps the count in ASCII digits whatever the device locale is.
                        folderTotalVideosTV.setText(String.format(Locale.US, "%d", foldersSelected.get(0).getTotalVideos()));


                        folderSizeTV.setText(TheUtility.humanReadableByteCount(foldersSelected.get(0).getTotalSize(), false));

                        mDialog = new Dialog(activity);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(rootView);
                        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        View divider2 = mDialog.findViewById(mDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                        if (divider2 != null) {
                            divider2.setBackgroundColor(Color.TRANSPARENT);
                        }
                        mDialog.show();
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                    } else {
                        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_box_details_multiple_folder, null);
                        TextView foldersTotalSizeTV = rootView.findViewById(R.id.video_size);
                        btnOk = rootView.findViewById(R.id.btn_ok);
                        TextView totalSelectedTV = rootView.findViewById(R.id.total_selected);
                        totalSelectedTV.setText(foldersSelected.size() + "");
                        // Sizes are summed as a long, e.g. folders of 1,500,000,000 and
                        // 1,000,000,000 bytes give 2,500,000,000, which would not fit in an int.
                        long totalFoldersSize = 0L;
                        for (int i = 0; i < foldersSelected.size(); i++) {
                            Folder folder = foldersSelected.get(i);
                            totalFoldersSize += folder.getTotalSize();
                        }
                        foldersTotalSizeTV.setText(TheUtility.humanReadableByteCount(totalFoldersSize, false));
                        mDialog = new Dialog(activity);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(rootView);
                        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        View divider3 = mDialog.findViewById(mDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                        if (divider3 != null) {
                            divider3.setBackgroundColor(Color.TRANSPARENT);
                        }
                        mDialog.show();
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                    }
                    break;
            }
            return false;
        }

        /**
         * Returning true lets the mode start; the counter is zeroed together with the lists so the
         * title count and the lists begin equal.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            selectedCount = 0;
            // Start each selection session without entries left from a previous one
            selectedFolders.clear();
            foldersSelected.clear();
            activity.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
            return true;
        }

        /**
         * Only the adapter's highlight state is reset here; the selection lists keep their
         * contents until the next mode clears them, which is what a DeleteFolders task started
         * just before finishing the mode reads.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            activity.folderAdapter.endSelection();
        }

        /**
         * A check adds the row's path and Folder, an uncheck removes the first equal entry of
         * each; e.g. checking rows 2 and 5 then unchecking 2 leaves one of each and the title "1
         * selected".
         */
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            if (checked) {
                selectedCount++;
                selectedFolders.add(((Folder) activity.folderAdapter.getItem(position)).getPath());
                foldersSelected.add((Folder) activity.folderAdapter.getItem(position));
            } else {
                selectedFolders.remove(((Folder) activity.folderAdapter.getItem(position)).getPath());
                foldersSelected.remove(activity.folderAdapter.getItem(position));
                selectedCount--;
            }
            activity.folderAdapter.setSelection(position, checked);
            mode.setTitle(selectedCount + " selected");
        }

        /**
         * Returning false tells the framework the menu was not changed, so nothing is refreshed
         * when the mode is invalidated.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }

    class FolderClickListener implements AdapterView.OnItemClickListener {
        final FolderActivity activity;

        FolderClickListener(FolderActivity activity) {
            this.activity = activity;
        }

        /**
         * Opens the tapped folder by indexing folders with the row position, then shows the AdMob
         * interstitial, if one is ready, after the new screen has been requested.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent in = new Intent(activity.getApplicationContext(), VideoActivity.class);
            in.putExtra("path", folders.get(position).getPath());
            in.putExtra("name", folders.get(position).getName());
            activity.startActivity(in);

            showAdmobInterstitial();
        }
    }

    class FolderLongClickListener implements AdapterView.OnItemLongClickListener {
        final FolderActivity activity;

        FolderLongClickListener(FolderActivity activity) {
            this.activity = activity;
        }

        /**
         * Returns false, so this listener does not consume the long press.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    }

    class NoOpRunnable implements Runnable {

        final FolderActivity activity;

        NoOpRunnable(FolderActivity activity) {
            this.activity = activity;
        }

        public void run() {
        }
    }

    /**
     * Scans video storage off the UI thread and replaces the shared folders list, then binds an
     * adapter to it on the UI thread.
     */
    private class getAllFolders extends AsyncTask<Void, Void, Void> {
        final FolderActivity activity;

        private getAllFolders(FolderActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            VideoandFoldersUtility videoAndFoldersUtility = new
                    VideoandFoldersUtility(activity);
            // Called first on the same utility instance, with any result discarded, before the
            // folder list is fetched.
            videoAndFoldersUtility.fetchAllVideos();
            folders = videoAndFoldersUtility.fetchAllFolders();
            return null;
        }

        /**
         * Always builds a new adapter around the current list; folderAdapter is assigned nowhere
         * else, so no adapter exists before this runs.
         */
        protected void onPostExecute(Void result) {
            folderAdapter = new FolderAdapter(activity, folders);
            listView.setAdapter(folderAdapter);
            super.onPostExecute(result);
        }
    }

    /**
     * Deletes the checked folders from storage off the UI thread, then removes the same paths from
     * the adapter so the list matches.
     */
    private class DeleteFolders extends AsyncTask<Void, Void, Void> {
        final FolderActivity activity;

        private DeleteFolders(FolderActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            VideoandFoldersUtility videoAndFoldersUtility =
                    new VideoandFoldersUtility(activity);
            // Runs on the background thread; the adapter's list is changed and the views are
            // refreshed only in onPostExecute.
            videoAndFoldersUtility.deleteFolders(selectedFolders);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Called on the UI thread after the storage deletion has completed.
            folderAdapter.deleteFolder(selectedFolders);
            // Makes the list view redraw from the adapter's changed data.
            folderAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
}
