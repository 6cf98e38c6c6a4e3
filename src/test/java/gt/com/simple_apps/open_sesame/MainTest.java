/*
 * Starting the app through Main leaves a data file in the files directory.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainTest extends AppTest {

    @Test
    public void startCreatesDataFileAndOpensAuthentication() {
        start();
        assertTrue(data.exists(filesDir()));
    }
}
