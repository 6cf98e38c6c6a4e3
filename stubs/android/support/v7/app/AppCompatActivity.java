// Stand-in for appcompat-v7's AppCompatActivity (not served on Maven Central): the framework's Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
