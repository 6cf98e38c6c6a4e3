/*
 * Checks the site view on Home after signing in with prepared sites. One test checks that a site's
 * username and password are shown, that the password toggles between masked and plain text, and
 * that it is copied to the clipboard. The other checks that deleting a site needs a yes before the
 * stored data loses it, after which Home shows the Sites list.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import org.junit.Test;

public class SiteTest extends AppTest {

    @Test
    public void showsTheDecryptedSiteAndCopiesItsPassword() throws Exception {
        Home home = signIn("mail");
        open(home, "mail");
        assertEquals("mail user", text(home, R.id.textViewSiteUsername));
        assertEquals("mail password", text(home, R.id.textViewSitePassword));

        TextView password = home.findViewById(R.id.textViewSitePassword);
        // The password starts masked, and each press of the view button flips it between masked
        // and plain.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(home, R.id.buttonViewPassword);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(home, R.id.buttonViewPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        click(home, R.id.buttonCopy);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the password as plain text in the clipboard's first item.
        assertEquals("mail password", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deleteAfterYesRemovesTheSite() throws Exception {
        Home home = signIn("mail", "bank");
        open(home, "mail");
        click(home, R.id.buttonDelete);
        // Pressing delete alone must leave the site stored until the confirmation is answered.
        assertTrue(data.getSitesUsername(filesDir(), USERNAME).containsKey("mail"));
        yes();
        assertFalse(data.getSitesUsername(filesDir(), USERNAME).containsKey("mail"));
        // After the deletion Home is expected to show the Sites list again.
        assertEquals(Sites.class, shown(home));
    }
}
