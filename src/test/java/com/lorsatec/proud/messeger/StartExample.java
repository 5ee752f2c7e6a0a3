/*
 * Drives the splash and main screens through Robolectric and writes each screen's decor view as a
 * PNG. The splash is advanced by faking two seconds on the main looper. The intent the splash then
 * starts builds MainActivity, whose pager is stepped through its three pages. Native graphics mode
 * makes draw produce real pixels for the saved images.
 */
package com.lorsatec.proud.messeger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorsatec.proud.messeger.activity.MainActivity;
import com.lorsatec.proud.messeger.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches the app as the phone's launcher would and saves a picture of the splash and
 * of each tab of the main screen under target/screens/. Run with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws IOException {
        // Uses the same action and category a launcher sends, so the splash gets the intent a real
        // launch would give it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        save(splash, "splash");
        // Advances the paused main looper's clock so tasks the splash posted with delays of up to
        // two seconds run, including the one that starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // The intent the splash started becomes MainActivity's start intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // The names only label the files; their order has to follow the pager's page order.
        String[] tabs = {"tab_statistics", "tab_free_apps", "tab_settings"};
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i);
            // Gives the page change and any posted work one second to settle before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            save(main, tabs[i]);
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A zero width means the window was never laid out, so a fixed 480 by 800 layout gives the
        // view a size to draw at.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        // createBitmap rejects a zero width or height, which the layout step above prevents.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Creates target/screens on first use and leaves an existing directory as it is.
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(SCREENS, name + ".png").getAbsolutePath());
    }
}
