/*
 * Tests the Register screen reached from Authentication: a valid form stores the user and returns
 * to sign-in, while each invalid form is refused with its own message.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class RegisterTest extends AppTest {

    /**
     * Clicking Register on the sign-in screen starts the Register activity, which next() checks
     * and creates.
     */
    private Register open() {
        Authentication authentication = start();
        click(authentication, R.id.buttonRegister);
        return next(authentication, Register.class);
    }

    private void register(Register register, String username, String password, String confirmPassword) {
        type(register, R.id.editTextUsername, username);
        type(register, R.id.editTextPassword, password);
        type(register, R.id.editTextConfirmPassword, confirmPassword);
        click(register, R.id.buttonRegister);
    }

    @Test
    public void newUserIsStoredAndSignInOpens() throws Exception {
        Register register = open();
        register(register, USERNAME, PASSWORD, PASSWORD);
        next(register, Authentication.class);
        assertTrue(data.usernameExists(filesDir(), USERNAME));
        assertTrue(data.authenticate(filesDir(), USERNAME, PASSWORD));
    }

    @Test
    public void invalidRegistrationsAreRefusedWithTheirMessages() throws Exception {
        Register register = open();
        data.registerUser(filesDir(), USERNAME, PASSWORD);

        // Each case breaks one rule and keeps the others valid: an empty username, a
        // seven-character password, a confirmation with an extra "!", and the username already
        // registered above.
        register(register, "", PASSWORD, PASSWORD);
        assertEquals(string(register, R.string.snackbar_missing_username), toast());
        register(register, "bob", "1234567", "1234567");
        assertEquals(string(register, R.string.snackbar_password_length), toast());
        register(register, "bob", PASSWORD, PASSWORD + "!");
        assertEquals(string(register, R.string.snackbar_passwords_do_not_match), toast());
        register(register, USERNAME, "another password", "another password");
        assertEquals(string(register, R.string.snackbar_username_exists), toast());

        // After all four refusals no activity was started, "bob" was never stored, and the
        // duplicate attempt left the first user's password in place.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(data.usernameExists(filesDir(), "bob"));
        assertTrue(data.authenticate(filesDir(), USERNAME, PASSWORD));
    }
}
