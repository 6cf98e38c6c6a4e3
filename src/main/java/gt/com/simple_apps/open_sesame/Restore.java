/*
 * Restore screen that lists backup files from the backup directory and restores data from one the
 * user picks, either in that list or through a system content chooser. buttonRestoreOnClick first
 * has the shared handler validate the chosen file's stream. If a rewarded video ad is loaded, the
 * ad is shown and restore runs only when it closes after a completion or reward callback;
 * otherwise restore runs at once. The chosen file is kept in selectedRestorationFile, which the
 * list tap, the chooser result and the restore button share.
 */
package gt.com.simple_apps.open_sesame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Restore extends AppCompatActivity implements RewardedVideoAdListener {
    private List<RestorationFileItem> restorationFileItems;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set by a list tap or a chooser result. It is null until then, and the restore button reports
     * that case with a snackbar.
     */
    private Uri selectedRestorationFile;
    /**
     * Reset to false just before the ad is shown and set to true by onRewardedVideoCompleted or
     * onRewarded. onRewardedVideoAdClosed restores only when it is true, so closing the ad early
     * skips the restore.
     */
    private boolean rewardedVideoCompleted;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);

        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            rewardedVideoAd.loadAd(AppVariables.getInstance().getRewardedVideoAd(), new AdRequest.Builder().build());
        }
        // Without mounted external storage the list is never populated and no adapter is attached,
        // which leaves restorationFileItems null. Only a snackbar anchored on the restore button
        // is shown.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            populateRestorationFiles();

            RecyclerView recyclerView = findViewById(R.id.recyclerView);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            RestorationFileAdapter restorationFileAdapter = new RestorationFileAdapter(restorationFileItems);

            recyclerView.setAdapter(restorationFileAdapter);
            // The listener is set after setAdapter. This still reaches the rows because holders
            // read the listener when they are created, during the layout pass that follows
            // onCreate.
            restorationFileAdapter.setOnRestorationFileItemClickListener(new RestorationFileAdapter
                    .OnRestorationFileItemClickListener() {
                @Override
                public void onRestorationFileItemClick(int position) {
                    restorationFileItemClicked(position);
                }
            });
        } else {
            Snackbar.make(findViewById(R.id.buttonRestore), R.string.snackbar_restore_not_possible, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Authentication.class));
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed by buttonChooseRestorationFileOnClick. A cancelled
        // chooser leaves the previous selection unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            selectedRestorationFile = data.getData();
            ((TextView) findViewById(R.id.textViewChosenRestorationFile)).setText
                    (new File(selectedRestorationFile.getPath()).getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads a new ad on every resume, including the first one right after onCreate's load, so
        // an ad can be ready again after the previous one was shown.
        rewardedVideoAd.loadAd(AppVariables.getInstance().getRewardedVideoAd(), new AdRequest.Builder().build());
    }

    private void populateRestorationFiles() {
        restorationFileItems = new ArrayList<>();

        // If the backup directory is missing, the list stays empty rather than null.
        if (AppVariables.getInstance().getBackupDir().exists()) {
            List<String> restorationFiles = AppVariables.getInstance().getHashMapHandler()
                    .getRestorationFiles(AppVariables.getInstance().getBackupDir());

            for (String currentRestorationFileTitle : restorationFiles)
                restorationFileItems.add(new RestorationFileItem(currentRestorationFileTitle));
        }
    }

    private void restorationFileItemClicked(final int position) {
        // Builds a file Uri for the tapped title inside the backup directory. The label then shows
        // only the last path segment, which is that backup's file name.
        selectedRestorationFile = Uri.fromFile(new File(AppVariables.getInstance().getBackupDir(),
                restorationFileItems.get(position).getRestorationFileTitle()));
        ((TextView) findViewById(R.id.textViewChosenRestorationFile)).setText
                (new File(selectedRestorationFile.getPath()).getName());
    }

    public void buttonChooseRestorationFileOnClick(final View view) {
        Intent intent = new Intent();

        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, ""), 0);
    }

    public void buttonRestoreOnClick(final View view) throws IOException {
        if (selectedRestorationFile == null) {
            Snackbar.make(view, R.string.snackbar_select_restoration_file, Snackbar.LENGTH_LONG).show();
        } else {
            // The stream is opened through the content resolver, so file Uris from the list and
            // content Uris from the chooser are read the same way.
            InputStream restorationFileInputStream = getContentResolver().openInputStream(selectedRestorationFile);

            if (AppVariables.getInstance().getHashMapHandler()
                    .validateRestorationFile(AppVariables.getInstance().getFilesDir(), restorationFileInputStream))
                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoCompleted = false;
                    rewardedVideoAd.show();
                } else {
                    restore();
                }
            else
                Snackbar.make(view, R.string.snackbar_incorrect_restoration_file, Snackbar.LENGTH_LONG).show();
        }
    }

    private void restore() throws IOException {
        AppVariables.getInstance().getHashMapHandler().restoreHashMap(AppVariables.getInstance().getFilesDir());
        Toast.makeText(this, R.string.toast_restoration_successful, Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, Authentication.class));
        finish();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardedVideoCompleted)
            try {
                restore();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewardedVideoCompleted = true;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardedVideoCompleted = true;
    }

    @Override
    public void onRewardedVideoStarted() {
    }
}
