/*
 * Tests the password generator reached from AddSite and EditSite: the result must match the chosen
 * length and sets, Select must carry it back to the screen that asked, and a missing set or length
 * is refused.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;

public class PasswordGeneratorTest extends AppTest {

    /**
     * Checks each given box, sets the length and generates, returning the displayed text; with no
     * sets given, no box is checked.
     */
    private static String generate(Home home, String length, int... characterSets) {
        for (int characterSet : characterSets) {
            ((CheckBox) home.findViewById(characterSet)).setChecked(true);
        }
        type(home, R.id.editTextPasswordLength, length);
        click(home, R.id.buttonGeneratePassword);
        return text(home, R.id.textViewGeneratedPassword);
    }

    @Test
    public void generatedPasswordHasTheLengthAndSetsAndFillsAddSite() throws Exception {
        Home home = signIn();
        click(home, R.id.floatingActionButtonAddSite);
        click(home, R.id.buttonGeneratePassword);
        String password = generate(home, "40", R.id.checkBoxIncludeNumbers, R.id.checkBoxIncludeUppercase);
        // Forty characters drawn only from digits and capital letters; the password doubles as the
        // assertion message, so a failure shows it.
        assertTrue(password, password.matches("[0-9A-Z]{40}"));

        click(home, R.id.buttonSelect);
        assertEquals(AddSite.class, shown(home));
        assertEquals(password, text(home, R.id.editTextSitePassword));
        assertEquals(password, text(home, R.id.editTextSiteConfirmPassword));
        // AddSite copies the waiting password into both fields and then clears it, so it is not
        // applied again.
        assertEquals("", AppVariables.getInstance().getGeneratedPassword());
    }

    @Test
    public void selectFillsEditSite() throws Exception {
        Home home = signIn("mail");
        open(home, "mail");
        click(home, R.id.buttonEdit);
        click(home, R.id.buttonGeneratePassword);
        String password = generate(home, "8", R.id.checkBoxIncludeSymbols, R.id.checkBoxIncludeLowercase);
        assertTrue(password, password.matches("[@#$%&=?+*\\-_a-z]{8}"));

        click(home, R.id.buttonSelect);
        assertEquals(EditSite.class, shown(home));
        // The site name still being "mail" shows that returning to EditSite keeps the site being
        // edited.
        assertEquals("mail", text(home, R.id.editTextSiteName));
        assertEquals(password, text(home, R.id.editTextSitePassword));
        assertEquals(password, text(home, R.id.editTextSiteConfirmPassword));
    }

    @Test
    public void noSetOrNoLengthIsRefused() throws Exception {
        Home home = signIn();
        click(home, R.id.floatingActionButtonAddSite);
        click(home, R.id.buttonGeneratePassword);
        // With no box checked nothing is generated; the second call has a set but an empty length.
        assertEquals("", generate(home, "12"));
        assertEquals(string(home, R.string.snackbar_include_condition), toast());
        assertEquals("", generate(home, "", R.id.checkBoxIncludeNumbers));
        assertEquals(string(home, R.string.snackbar_add_length), toast());
    }
}
