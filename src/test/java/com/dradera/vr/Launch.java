/*
 * Boots the app under Robolectric against a local server and goes from WelcomeActivity to
 * MainActivity. It then prints the visible texts of the home tab and writes a PNG of the screen.
 * StandIn.start routes the app's requests to that server and pauses frames, so the looper only
 * moves when the test idles it. The looper is advanced 2 s so WelcomeActivity can start its next
 * activity, and MainActivity is built from that intent. The test then waits until the list
 * moving_lv has an adapter and at least one child before it reads or draws anything.
 */
package com.dradera.vr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.vr.act.MainActivity;
import com.dradera.vr.act.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would, with Robolectric as its host: the App.php stand-in comes up,
 * WelcomeActivity opens MainActivity, the home tab's texts are printed and the screen is saved
 * as target/home.png. Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        StandIn.start();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(welcome.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Robolectric records started activities instead of launching them, so MainActivity is
        // built here from the recorded intent.
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView works = (ListView) main.findViewById(R.id.moving_lv);
                // A child count above zero means rows were laid out, not only that an adapter was
                // set.
                return works.getAdapter() != null && works.getChildCount() > 0;
            }
        });
        View screen = main.getWindow().getDecorView();
        System.out.println("Home tab shows:");
        print(screen);
        // Drawing the decor view into a bitmap captures the whole window, and NATIVE graphics mode
        // renders real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which for mvn test is the module root.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home.png");
    }

    private static void print(View view) {
        // Views that are not visible are skipped with their whole subtree, so texts of hidden tabs
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped; buttons are TextViews too, so their labels are printed.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
