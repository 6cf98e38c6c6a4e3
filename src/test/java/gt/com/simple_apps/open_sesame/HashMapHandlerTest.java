/*
 * Exercises HashMapHandler directly, without screens: authentication, encrypted site storage with
 * the no-overwrite rule, and replacing a user's password.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class HashMapHandlerTest extends AppTest {

    /**
     * start() runs Main first, which leaves the data file in place as MainTest checks, before the
     * user is registered.
     */
    @Before
    public void registerUser() throws Exception {
        start();
        data.registerUser(filesDir(), USERNAME, PASSWORD);
    }

    @Test
    public void onlyTheRightPasswordOfAKnownUserAuthenticates() {
        assertTrue(data.authenticate(filesDir(), USERNAME, PASSWORD));
        // Both a wrong password and an unknown username give false.
        assertFalse(data.authenticate(filesDir(), USERNAME, PASSWORD + "!"));
        assertFalse(data.authenticate(filesDir(), "mallory", PASSWORD));
    }

    @Test
    public void siteIsStoredEncryptedAndKeptWithoutOverwrite() throws Exception {
        assertTrue(data.addSiteUsername(filesDir(), USERNAME, "mail", "bob", "s3cret", false));
        byte[] storedPassword = data.getSiteInfoUsernameSite(filesDir(), USERNAME, "mail").get("password").get("password");
        // ISO_8859_1 maps every byte to exactly one char, so the search covers the raw stored
        // bytes for the plain password text.
        assertFalse(new String(storedPassword, StandardCharsets.ISO_8859_1).contains("s3cret"));

        // A second add under the same name without overwrite returns false and leaves the stored
        // cipher text byte for byte unchanged.
        assertFalse(data.addSiteUsername(filesDir(), USERNAME, "mail", "eve", "other", false));
        assertArrayEquals(storedPassword, data.getSiteInfoUsernameSite(filesDir(), USERNAME, "mail").get("password").get("password"));
        assertEquals("bob", stored("mail", "username"));
        assertEquals("s3cret", stored("mail", "password"));
    }

    @Test
    public void updatedPasswordReplacesTheOldOne() throws Exception {
        data.updateUserPassword(filesDir(), USERNAME, "new password");
        assertTrue(data.authenticate(filesDir(), USERNAME, "new password"));
        assertFalse(data.authenticate(filesDir(), USERNAME, PASSWORD));
    }
}
