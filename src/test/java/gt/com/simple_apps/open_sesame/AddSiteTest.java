/*
 * Tests the add-site screen end to end: each test signs in as a user who already owns a site named
 * "mail", opens the add screen, fills it and saves, then checks which fragment Home shows and what
 * the data file holds.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AddSiteTest extends AppTest {

    /**
     * The helper asserts nothing itself and leaves the outcome to each test; confirmPassword is
     * typed on its own so a test can make it differ from password.
     */
    private Home addSite(String name, String username, String password, String confirmPassword) throws Exception {
        Home home = signIn("mail");
        click(home, R.id.floatingActionButtonAddSite);
        type(home, R.id.editTextSiteName, name);
        type(home, R.id.editTextSiteUsername, username);
        type(home, R.id.editTextSitePassword, password);
        type(home, R.id.editTextSiteConfirmPassword, confirmPassword);
        click(home, R.id.buttonSave);
        return home;
    }

    @Test
    public void savedSiteIsListedAndReadsBack() throws Exception {
        Home home = addSite("bank", "bob", "s3cret", "s3cret");
        assertEquals(Sites.class, shown(home));
        assertTrue(listed(home).contains("bank"));
        assertEquals("bob", stored("bank", "username"));
        assertEquals("s3cret", stored("bank", "password"));
    }

    @Test
    public void differingPasswordsAreRefused() throws Exception {
        Home home = addSite("bank", "bob", "s3cret", "secret");
        assertEquals(AddSite.class, shown(home));
        assertEquals(string(home, R.string.snackbar_passwords_do_not_match), toast());
        assertFalse(data.getSitesUsername(filesDir(), USERNAME).containsKey("bank"));
    }

    @Test
    public void existingNameIsOverwrittenAfterYes() throws Exception {
        // "mail" already exists from signIn with "mail password", so the first save returns false
        // and the overwrite dialog keeps the old value until Yes calls save(true), which then
        // returns to the list.
        Home home = addSite("mail", "bob", "s3cret", "s3cret");
        assertEquals(AddSite.class, shown(home));
        assertEquals("mail password", stored("mail", "password"));
        yes();
        assertEquals("s3cret", stored("mail", "password"));
        assertEquals(Sites.class, shown(home));
    }
}
