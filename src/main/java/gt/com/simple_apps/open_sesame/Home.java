package gt.com.simple_apps.open_sesame;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        show("Sites", new Sites());
    }

    @Override
    public void onBackPressed() {
        String currentFragment = AppVariables.getInstance().getCurrentFragment();

        if (currentFragment.equals("Site") || currentFragment.equals("AddSite")) {
            show("Sites", new Sites());
        } else if (currentFragment.equals("EditSite")) {
            show("Site", new Site());
        } else if (currentFragment.equals("PasswordGenerator")) {
            // Back to the screen that asked for the password
            if (AppVariables.getInstance().getSourceGeneratePassword().equals("AddSite")) {
                show("AddSite", new AddSite());
            } else {
                show("EditSite", new EditSite());
            }
        } else {
            // Sign out
            startActivity(new Intent(Home.this, Authentication.class));
            finish();
        }
    }

    /**
     * Button Backup - On click
     * @param view Clicked view
     * @throws IOException Unable to read/write file
     */
    public void buttonBackupOnClick(final View view) throws IOException {
        AppVariables.getInstance().getBackupDir().mkdirs();
        AppVariables.getInstance().getHashMapHandler().backupHashMap(AppVariables.getInstance().getFilesDir(),
                AppVariables.getInstance().getBackupDir());
        Toast.makeText(this, R.string.toast_backup_successful, Toast.LENGTH_LONG).show();
    }

    /**
     * Show fragment and remember its name as the current fragment
     * @param name Name of the fragment
     * @param fragment Fragment being shown
     */
    private void show(final String name, final Fragment fragment) {
        AppVariables.getInstance().setCurrentFragment(name);
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }
}
