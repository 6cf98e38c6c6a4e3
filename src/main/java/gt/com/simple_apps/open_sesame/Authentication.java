/*
 * Checks the typed username and password through the shared HashMapHandler and, on a match, stores
 * the username in AppVariables and opens Home; the other buttons open Register or Restore. Every
 * path that leaves finishes this activity, so Back from the next screen does not return here.
 */
package gt.com.simple_apps.open_sesame;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class Authentication extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
    }

    public void buttonSignInOnClick(final View view) {
        String username = ((EditText) findViewById(R.id.editTextUsername)).getText().toString();
        String password = ((EditText) findViewById(R.id.editTextPassword)).getText().toString();

        // Credentials are checked against data under the files directory, so AppVariables must
        // already hold that directory when this is clicked.
        if (AppVariables.getInstance().getHashMapHandler()
                .authenticate(AppVariables.getInstance().getFilesDir(), username, password)) {
            AppVariables.getInstance().setSignedInUsername(username);
            startActivity(new Intent(Authentication.this, Home.class));
            finish();
        } else {
            // On a failed check the activity stays open and the fields keep their text.
            Snackbar.make(view, R.string.snackbar_incorrect_credentials, Snackbar.LENGTH_LONG).show();
        }
    }

    public void buttonRegisterOnClick(final View view) {
        startActivity(new Intent(Authentication.this, Register.class));
        finish();
    }

    public void buttonRestoreOnClick(final View view) {
        startActivity(new Intent(Authentication.this, Restore.class));
        finish();
    }
}
