/*
 * Stand-in for the old support library's AppCompatActivity (com.android.support:appcompat-v7 is
 * not served here), which the dirchooser library's DirectoryChooserActivity extends: it is
 * androidx's AppCompatActivity under the old name.
 */
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
