/*
 * Startup step that runs before sign-in. It stores the app's private files directory and an
 * OpenSesame backup directory under external storage in the AppVariables singleton. If no datafile
 * exists, it creates an empty one through HashMapHandler. It then starts Authentication and closes
 * itself.
 */
package gt.com.simple_apps.open_sesame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;

public class Main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialise AdMob
        MobileAds.initialize(this, AppVariables.getInstance().getAppID());

        try {
            initialize();
        } catch (IOException e) {
            // If setup throws, the error is only printed and Authentication is never started.
            e.printStackTrace();
        }
    }

    /**
     * Initialise variables
     */
    private void initialize() throws IOException {
        // Initialise files directory
        AppVariables.getInstance().setFilesDir(getApplicationContext().getFilesDir());
        // Initialise backups directory
        AppVariables.getInstance().setBackupDir(new File(Environment.getExternalStorageDirectory().getCanonicalPath(),
                "/OpenSesame"));

        // If data doesn't exist, create it
        if (!AppVariables.getInstance().getHashMapHandler().exists(AppVariables.getInstance().getFilesDir())) {
            AppVariables.getInstance().getHashMapHandler().createHashMap(AppVariables.getInstance().getFilesDir());
        }

        // Go to Authentication
        startActivity(new Intent(this, Authentication.class));
        // finish removes this activity, so pressing Back from Authentication does not return here.
        finish();
    }
}
