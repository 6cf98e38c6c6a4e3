/*
 * Registration screen: buttonRegisterOnClick reads the username, password and confirmation fields,
 * checks them in a fixed order, and passes a valid new account to the shared handler from
 * AppVariables before returning to Authentication. buttonViewPasswordOnClick toggles both password
 * fields between visible and masked text. Back navigation also leads to Authentication.
 */
package gt.com.simple_apps.open_sesame;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class Register extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    /**
     * Replaces the default back behaviour: it opens Authentication and finishes this activity, so
     * this screen does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Register.this, Authentication.class));
        finish();
    }

    public void buttonViewPasswordOnClick(final View view) {
        EditText editTextPassword = findViewById(R.id.editTextPassword);
        EditText editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);

        // Each field is toggled from its own current type, so the two can end up opposite if only
        // one was changed elsewhere. Plain TYPE_CLASS_TEXT counts as visible and becomes masked;
        // any other type becomes visible.
        if (editTextPassword.getInputType() == InputType.TYPE_CLASS_TEXT)
            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        if (editTextConfirmPassword.getInputType() == InputType.TYPE_CLASS_TEXT)
            editTextConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            editTextConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void buttonRegisterOnClick(final View view)
            throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, ClassNotFoundException {
        String username = ((EditText) findViewById(R.id.editTextUsername)).getText().toString();
        String password = ((EditText) findViewById(R.id.editTextPassword)).getText().toString();
        String confirmPassword = ((EditText) findViewById(R.id.editTextConfirmPassword)).getText().toString();

        // Checks run in this order and stop at the first failure, which shows one snackbar: empty
        // username, password under 8 characters, mismatched confirmation, existing username. For
        // example, a 7-character password with a different confirmation reports only the length.
        if (!username.isEmpty()) {
            if (password.length() >= 8) {
                if (password.equals(confirmPassword)) {
                    // Only a username not already known under the files directory is registered.
                    // After that the activity moves to Authentication and finishes.
                    if (!AppVariables.getInstance().getHashMapHandler()
                            .usernameExists(AppVariables.getInstance().getFilesDir(), username)) {
                        AppVariables.getInstance().getHashMapHandler()
                                .registerUser(AppVariables.getInstance().getFilesDir(), username, password);
                        startActivity(new Intent(Register.this, Authentication.class));
                        finish();
                    } else {
                        Snackbar.make(view, R.string.snackbar_username_exists,
                                Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(view, R.string.snackbar_passwords_do_not_match,
                            Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(view, R.string.snackbar_password_length,
                        Snackbar.LENGTH_LONG).show();
            }
        } else {
            Snackbar.make(view, R.string.snackbar_missing_username,
                    Snackbar.LENGTH_LONG).show();
        }
    }
}
