package gt.com.simple_apps.open_sesame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Runs the app's screens as Main joins them; each test starts from Main. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Credentials of the only user that the tests register.
     */
    static final String USERNAME = "alice";
    static final String PASSWORD = "open sesame";

    /**
     * The same handler the screens reach through AppVariables, so data written here is what they
     * read.
     */
    final HashMapHandler data = AppVariables.getInstance().getHashMapHandler();

    static File filesDir() {
        return AppVariables.getInstance().getFilesDir();
    }

    /** Starts the launcher activity and returns the sign-in screen that it opens. */
    Authentication start() {
        // Main is only created. The sign-in screen it starts is fully set up, so its views can be
        // used.
        return next(Robolectric.buildActivity(Main.class).create().get(), Authentication.class);
    }

    /** Registers a user with the given sites and signs in as that user. */
    Home signIn(String... sites) throws Exception {
        Authentication authentication = start();
        // Registration runs after start(), which creates the data file (see MainTest).
        data.registerUser(filesDir(), USERNAME, PASSWORD);
        for (String site : sites) {
            // Each site gets "<site> user" and "<site> password", e.g. "mail" gives "mail user"
            // and "mail password". Other tests assert these values.
            data.addSiteUsername(filesDir(), USERNAME, site, site + " user", site + " password", false);
        }
        type(authentication, R.id.editTextUsername, USERNAME);
        type(authentication, R.id.editTextPassword, PASSWORD);
        click(authentication, R.id.buttonSignIn);
        return next(authentication, Home.class);
    }

    /** The activity that the given one started, now created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent off Robolectric's queue. If nothing was started, it is null and
        // the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity, so its layout and fragments exist.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The decrypted username or password ("username" or "password") stored for a site of the user. */
    String stored(String site, String field) throws Exception {
        HashMap<String, byte[]> info = data.getSiteInfoUsernameSite(filesDir(), USERNAME, site).get(field);
        // Each stored value is decrypted with the nonce kept beside it under "nonce".
        return data.decrypt(filesDir(), USERNAME, info.get("nonce"), info.get(field));
    }

    /** The fragment that Home shows. */
    static Class<?> shown(Home home) {
        // Uses the framework FragmentManager, since the Fragment stub extends
        // android.app.Fragment.
        return home.getFragmentManager().findFragmentById(R.id.frameLayout).getClass();
    }

    /** The titles in the screen's list. */
    static List<String> listed(Activity activity) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        // Reads only the children laid out, each taken to be a TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Clicks the item of the screen's list that has the title. */
    static void open(Activity activity, String title) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.recyclerView);
        // A missing title gives index -1, and the click then fails with a NullPointerException.
        list.getChildAt(listed(activity).indexOf(title)).performClick();
        idle();
    }

    /** Answers Yes in the dialog shown last. */
    static void yes() {
        // Taps Yes, which runs the dialog's positive button listener.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the main looper lets posted work, such as fragment commits, finish before
        // anything is asserted.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Gives null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(Activity activity, int id) {
        return activity.getString(id);
    }
}
