/*
 * Checks sign-in from the Authentication screen: correct credentials open Home and record the user
 * in AppVariables, while a wrong password starts no activity.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class AuthenticationTest extends AppTest {

    @Test
    public void signInOpensHomeAsTheUser() throws Exception {
        signIn();
        assertEquals(USERNAME, AppVariables.getInstance().getSignedInUsername());
    }

    @Test
    public void wrongPasswordStaysWithMessage() throws Exception {
        Authentication authentication = start();
        data.registerUser(filesDir(), USERNAME, PASSWORD);
        type(authentication, R.id.editTextUsername, USERNAME);
        type(authentication, R.id.editTextPassword, "not the password");
        click(authentication, R.id.buttonSignIn);
        // A null next started activity means Home was never launched, and the message shown is the
        // incorrect-credentials string.
        assertNull(shadowOf(authentication).getNextStartedActivity());
        assertEquals(string(authentication, R.string.snackbar_incorrect_credentials), toast());
    }
}
