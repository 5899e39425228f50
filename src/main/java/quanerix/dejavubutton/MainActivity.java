package quanerix.dejavubutton;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class MainActivity extends AppCompatActivity {
    MediaPlayer mediaPlayer=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final ImageButton button = (ImageButton) findViewById(R.id.playButton);
        mediaPlayer = MediaPlayer.create(MainActivity.this,R.raw.dejavu);
        final ImageView car= (ImageView) findViewById(R.id.car);
        ImageView creditView= (ImageView) findViewById(R.id.byPenchus);

        // While the music plays, alternate the car image every 250ms
        new Thread(){
            @Override
            public void run() {
                boolean carImg=true; // True = de   false = iz
                // The loop ends once the activity is destroyed; then the player is released.
                while(!isDestroyed()){
                    try {
                        sleep(250);
                        // Flip only while playing; the touch handler (on pause) and the
                        // completion listener (at the song's end) set the still car.
                        if (mediaPlayer.isPlaying()) {
                            if (carImg){
                                // Change to car de
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        car.setImageResource(R.drawable.doodle_car_de);
                                    }
                                });
                                carImg=false;
                            }
                            else{
                                // Change to car iz
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        car.setImageResource(R.drawable.doodle_car_iz);
                                    }
                                });
                                carImg=true;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mediaPlayer.release();
            }
        }.start();

        // Show the still car when the song ends by itself
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                car.setImageResource(R.drawable.doodle_page_race_car);
            }
        });

        // Track Touch Button
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Playback toggles on MotionEvent.ACTION_DOWN, as soon as the finger
                // touches, not on release. A press while playing pauses and restores the still car
                // image; otherwise the song restarts from the beginning.
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    button.setImageResource(R.drawable.boton2);
                    if (mediaPlayer.isPlaying()){
                        car.setImageResource(R.drawable.doodle_page_race_car);
                        mediaPlayer.pause();
                    } else{
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                    return true;
                }
                else if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    button.setImageResource(R.drawable.boton1);
                    return true;
                }
                else {return false;}
            }//onTouch
        });

        creditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Opens the store page on touch-down, without waiting for release.
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    Intent it  = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse("market://details?id=quanerix.dejavubuttonpremium"));
                    startActivity(it);
                    return true;
                }
                else {return false;}
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pausing before leaving stops the song from playing on after the activity is gone.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
        super.onBackPressed();
    }
}
