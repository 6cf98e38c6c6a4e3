/*
 * Tests editing a stored site through Site and EditSite: the helper opens "mail" for editing, and
 * the tests cover a changed password, renaming to a free or a taken name, and a site whose entries
 * no longer decrypt.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class EditSiteTest extends AppTest {

    private Home edit() throws Exception {
        Home home = signIn("mail", "bank");
        open(home, "mail");
        click(home, R.id.buttonEdit);
        // signIn stores each site's username as the name plus " user", so "mail user" shows the
        // form was filled from the decrypted entry.
        assertEquals("mail user", text(home, R.id.editTextSiteUsername));
        return home;
    }

    @Test
    public void changedPasswordIsSaved() throws Exception {
        Home home = edit();
        type(home, R.id.editTextSitePassword, "new password");
        type(home, R.id.editTextSiteConfirmPassword, "new password");
        click(home, R.id.buttonSave);
        // Saving without a rename returns to the Site screen, while a rename, as below, goes to
        // the list.
        assertEquals(Site.class, shown(home));
        assertEquals("new password", stored("mail", "password"));
    }

    @Test
    public void newNameIsSavedUnderThatNameAndAnExistingOneAfterYes() throws Exception {
        Home home = edit();
        type(home, R.id.editTextSiteName, "work");
        click(home, R.id.buttonSave);
        assertEquals(Sites.class, shown(home));
        assertEquals("mail password", stored("work", "password"));

        open(home, "work");
        click(home, R.id.buttonEdit);
        type(home, R.id.editTextSiteName, "bank");
        click(home, R.id.buttonSave);
        // "bank" is taken, so its value stays until Yes confirms the overwrite.
        assertEquals("bank password", stored("bank", "password"));
        yes();
        assertEquals("mail password", stored("bank", "password"));
        assertEquals(Sites.class, shown(home));
    }

    @Test
    public void siteThatCannotBeReadIsNotOverwrittenWithBlanks() throws Exception {
        Home home = signIn("mail");
        // Sites stay encrypted under the old password hash, so they no longer decrypt
        data.updateUserPassword(filesDir(), USERNAME, "new password");
        open(home, "mail");
        click(home, R.id.buttonEdit);
        assertEquals("", text(home, R.id.editTextSiteUsername));
        assertFalse(home.findViewById(R.id.buttonSave).isEnabled());
    }
}
