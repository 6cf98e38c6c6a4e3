/*
 * Screen with one action, which deletes the datafile. onCreate sets the files directory in
 * AppVariables itself, so the delete does not depend on Main having set it.
 */
package gt.com.simple_apps.open_sesame;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ManageSpace extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_space);

        // Files directory
        AppVariables.getInstance().setFilesDir(getFilesDir());

    }

    /**
     * Button Clear Data - On click
     * @param view Clicked view
     */
    public void buttonClearDataOnClick(View view) {
        // Removes only the datafile; the backup directory is not touched.
        AppVariables.getInstance().getHashMapHandler().deleteHashMap(AppVariables.getInstance().getFilesDir());
        finish();
    }
}
