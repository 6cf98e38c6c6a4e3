/*
 * Opens ManageSpace after the app has started and checks that its clear-data button removes the
 * data file from the files directory.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ManageSpaceTest extends AppTest {

    @Test
    public void clearDataDeletesTheDataFile() {
        start();
        ManageSpace manageSpace = Robolectric.buildActivity(ManageSpace.class).setup().get();
        click(manageSpace, R.id.buttonClearData);
        assertFalse(data.exists(filesDir()));
    }
}
