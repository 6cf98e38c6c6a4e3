/*
 * Tests Home's site list and how its back key walks through the fragments, using the
 * current-fragment name kept in AppVariables.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class HomeTest extends AppTest {

    @Test
    public void listsTheSitesAndOpensOne() throws Exception {
        Home home = signIn("mail", "bank");
        // Compared as sets, so the order of the list is not checked.
        assertEquals(new HashSet<>(Arrays.asList("mail", "bank")), new HashSet<>(listed(home)));
        open(home, "bank");
        assertEquals(Site.class, shown(home));
        assertEquals("bank", text(home, R.id.textViewSiteName));
    }

    @Test
    public void backKeyGoesBackByTheCurrentFragment() throws Exception {
        Home home = signIn("mail");
        click(home, R.id.floatingActionButtonAddSite);
        assertEquals(AddSite.class, shown(home));
        click(home, R.id.buttonGeneratePassword);
        // From PasswordGenerator, back returns to AddSite because AddSite recorded itself as the
        // source; later, opened from EditSite, it returns to EditSite.
        back(home, AddSite.class);
        back(home, Sites.class);

        open(home, "mail");
        click(home, R.id.buttonEdit);
        click(home, R.id.buttonGeneratePassword);
        assertEquals(PasswordGenerator.class, shown(home));
        back(home, EditSite.class);
        back(home, Site.class);
        back(home, Sites.class);

        // On Sites the back key falls through to signing out, which starts Authentication instead
        // of swapping a fragment.
        home.onBackPressed();
        next(home, Authentication.class);
    }

    private static void back(Home home, Class<?> expected) {
        home.onBackPressed();
        idle();
        assertEquals(expected, shown(home));
    }
}
