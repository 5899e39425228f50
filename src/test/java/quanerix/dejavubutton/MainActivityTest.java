/*
 * Robolectric tests drive MainActivity through touch events, the back press and recreation, then
 * check which drawable each image view was built from, the media player's state and any started
 * intent. Before each test the song is registered with the shadow player and a fresh activity is
 * stored in field a.
 */
package quanerix.dejavubutton;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static android.view.MotionEvent.*;
import static quanerix.dejavubutton.R.drawable.*;
import static quanerix.dejavubutton.R.id.*;

import android.content.Intent;
import android.widget.ImageView;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity a;

    @Before
    public void launch() {
        // Registers the song's URI with the shadow player as 60000 ms long with no preparation
        // delay; songEndShowsStillCar idles 61 seconds to run past this length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://quanerix.dejavubutton/" + R.raw.dejavu),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        a = Robolectric.setupActivity(MainActivity.class);
    }

    int shown(int id) {
        // Gives the resource id the view's current drawable was created from, so results compare
        // directly with R.drawable constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void touch(int id, int action) {
        // The looper is idled after dispatch so work posted by the touch handler runs before any
        // assertion.
        a.findViewById(id).dispatchTouchEvent(obtain(0, 0, action, 0, 0, 0));
        idleMainLooper();
    }

    @Test
    public void launchShowsStillCarButtonAndCredit() {
        assertEquals(doodle_page_race_car, shown(car));
        assertEquals(boton1, shown(playButton));
        assertEquals(by_penchus, shown(byPenchus));
    }

    @Test
    public void pressPlaysAndReleaseRestoresButton() {
        touch(playButton, ACTION_DOWN);
        assertEquals(boton2, shown(playButton));
        assertTrue(a.mediaPlayer.isPlaying());
        touch(playButton, ACTION_UP);
        assertEquals(boton1, shown(playButton));
    }

    /**
     * Polls up to 100 times, 20 ms apart, until the car drawable differs from the one given; if it
     * never changes, the unchanged id is returned and the caller's assertion fails.
     */
    int nextCar(int from) throws InterruptedException {
        for (int i = 0; i < 100 && shown(car) == from; i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        return shown(car);
    }

    @Test
    public void carFlipsWhilePlaying() throws InterruptedException {
        touch(playButton, ACTION_DOWN);
        assertEquals(doodle_car_de, nextCar(doodle_page_race_car));
        assertEquals(doodle_car_iz, nextCar(doodle_car_de));
    }

    @Test
    public void songEndShowsStillCar() throws InterruptedException {
        touch(playButton, ACTION_DOWN);
        nextCar(doodle_page_race_car);
        idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(doodle_page_race_car, shown(car));
    }

    @Test
    public void pressWhilePlayingPausesThenNextPressRestarts() {
        touch(playButton, ACTION_DOWN);
        idleMainLooper(2, TimeUnit.SECONDS);
        touch(playButton, ACTION_DOWN);
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(doodle_page_race_car, shown(car));
        touch(playButton, ACTION_DOWN);
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(0, a.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void creditTouchDownOpensStorePage() {
        // A release must start nothing; only touch-down opens the store page.
        touch(byPenchus, ACTION_UP);
        assertNull(shadowOf(a).getNextStartedActivity());
        touch(byPenchus, ACTION_DOWN);
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("market://details?id=quanerix.dejavubuttonpremium", it.getDataString());
    }

    @Test
    public void backPausesSongAndFinishes() {
        touch(playButton, ACTION_DOWN);
        a.onBackPressed();
        assertFalse(a.mediaPlayer.isPlaying());
        assertTrue(a.isFinishing());
    }

    @Test
    public void destroyReleasesPlayer() throws InterruptedException {
        a.recreate();
        idleMainLooper();
        // Waits a second of real time before checking that the player has reached END.
        Thread.sleep(1000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mediaPlayer).getState());
    }
}
