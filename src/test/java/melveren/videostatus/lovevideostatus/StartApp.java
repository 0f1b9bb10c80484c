/*
 * A single test used as a launcher rather than as a check: it asserts nothing and passes unless a
 * step throws. It resolves the launcher activity, starts it with native graphics, nudges it with a
 * connectivity broadcast and then polls until the app list has children. After that it prints
 * every visible text and draws the window into a 480 by 800 PNG. The stub server is stopped in a
 * finally block whether or not the run succeeds.
 */
package melveren.videostatus.lovevideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * Starts the app as its host would: the stub server at the address of the settings, the manifest's
 * launcher activity, the connectivity broadcast. Prints the texts on screen and saves a screenshot
 * to target/welcome.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = StubServer.start();
        System.out.println("Stub server at " + server.getAddress() + ", where the settings point");
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launcher class comes from the package manager, so changing the launcher in the
            // manifest needs no change here.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            // Sent after setup, so that any receiver the activity registered while starting gets
            // it.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            RecyclerView apps = activity.findViewById(R.id.rvApplist);
            // Idles for at least 20 rounds, about half a second, and then for up to 200 rounds,
            // about five seconds, until the app list has a child. If the list never fills, it
            // carries on without failing.
            for (int i = 0; i < 200 && (apps.getChildCount() == 0 || i < 20); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }

            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen of " + launcher.getSimpleName() + ":");
            printTexts(screen);
            // Forces an exact 480 by 800 layout so that the drawing matches the bitmap size,
            // whatever screen size the qualifiers give.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/welcome.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getPath());
        } finally {
            server.stop(0);
        }
    }

    private static void printTexts(View view) {
        // Prints only text views that are shown, so hidden text is left out. The walk recurses
        // into every child group.
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
