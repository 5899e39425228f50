// Stand-in for the support library's AppCompatActivity, which no registry here serves whole:
// a plain Activity, since every member MainActivity calls is Activity's.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
