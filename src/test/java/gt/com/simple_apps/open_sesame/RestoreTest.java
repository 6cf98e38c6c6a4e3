/*
 * Drives the restore flow through Robolectric, using helpers inherited from AppTest. The first
 * test makes a backup from Home and then deletes a site. It then goes back to Authentication,
 * opens Restore, picks the one listed backup and restores it, and checks that the site's password
 * is readable again. The second test checks that restoring is refused in three cases: no file
 * chosen, plain text bytes, and a serialized map holding a list. In each case a message is shown,
 * the screen stays open and no user is created.
 */
package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RestoreTest extends AppTest {

    @Before
    public void mountExternalStorage() {
        // Every test starts with shadow external storage reported as mounted, so code that checks
        // the storage state sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void backupFromHomeIsListedAndRestored() throws Exception {
        Home home = signIn("mail");
        click(home, R.id.buttonBackup);
        assertEquals(string(home, R.string.toast_backup_successful), toast());
        // The site is removed after the backup, so the final password check can pass only if the
        // restore brings it back.
        data.removeSiteUsername(filesDir(), USERNAME, "mail");

        home.onBackPressed();
        Authentication authentication = next(home, Authentication.class);
        click(authentication, R.id.buttonRestore);
        Restore restore = next(authentication, Restore.class);
        // Only the backup made above should be listed, and its name must end in .opensesame.
        assertEquals(1, listed(restore).size());
        String backup = listed(restore).get(0);
        assertTrue(backup, backup.endsWith(".opensesame"));

        open(restore, backup);
        assertEquals(backup, text(restore, R.id.textViewChosenRestorationFile));
        click(restore, R.id.buttonRestore);
        assertEquals(string(restore, R.string.toast_restoration_successful), toast());
        next(restore, Authentication.class);
        // The restored data must yield the site's original password.
        assertEquals("mail password", stored("mail", "password"));
    }

    @Test
    public void noFileOrAnInvalidFileIsRefused() throws Exception {
        Authentication authentication = start();
        click(authentication, R.id.buttonRestore);
        Restore restore = next(authentication, Restore.class);
        // Pressing restore before any file is chosen must show the select-file message.
        click(restore, R.id.buttonRestore);
        assertEquals(string(restore, R.string.snackbar_select_restoration_file), toast());

        // Plain text bytes with no object stream header, so they cannot be read as a serialized
        // backup.
        File invalid = new File(filesDir(), "invalid.opensesame");
        try (FileOutputStream outputStream = new FileOutputStream(invalid)) {
            outputStream.write("not a backup".getBytes());
        }
        // A map that holds other types than maps and byte arrays is no backup either
        File otherTypes = new File(filesDir(), "other.opensesame");
        HashMap<String, Object> map = new HashMap<>();
        map.put("users", new ArrayList<String>());
        try (ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(otherTypes))) {
            outputStream.writeObject(map);
        }
        for (File file : new File[] {invalid, otherTypes}) {
            click(restore, R.id.buttonChooseRestorationFile);
            Intent chooser = shadowOf(restore).getNextStartedActivityForResult().intent;
            // Answers the chooser started for a result with RESULT_OK and the file's Uri, as a
            // system file picker would.
            shadowOf(restore).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            assertEquals(file.getName(), text(restore, R.id.textViewChosenRestorationFile));
            click(restore, R.id.buttonRestore);
            assertEquals(string(restore, R.string.snackbar_incorrect_restoration_file), toast());
            // A refused file keeps the Restore screen open so another file can be chosen.
            assertFalse(restore.isFinishing());
        }
        // Neither refused file may have created the user.
        assertFalse(data.usernameExists(filesDir(), USERNAME));
    }
}
