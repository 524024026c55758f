/*
 * Runs the app on an emulated device holding three videos in two folders. It resolves the launcher
 * activity from the package manager's launch intent and builds it with that intent, as a launcher
 * would. The window's decor view is then drawn into a bitmap of its own size and written as a
 * lossless PNG. The visible texts are printed in view-tree order. Native graphics mode lets the
 * canvas draw real pixels.
 */
package selvedor.independencedaydpmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn test -Dtest=StartApp): puts a few videos on the emulated storage and in the media store,
 * starts the manifest's launcher activity, saves its screen to target/screens/home.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.setUp();
        Device.addVideo("Movies", "Holiday", 150000, 65000);
        Device.addVideo("Movies", "Parade", 250000, 125000);
        Device.addVideo("Camera", "Fireworks", 90000, 30000);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName needs the launcher's fully qualified name; asSubclass throws
        // ClassCastException at once if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/home.png");
        // The directory is created first because FileOutputStream does not create missing parent
        // directories; the path is relative to the working directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        printTexts(screen);
    }

    /**
     * Walks the tree depth first. isShown also checks every ancestor, so texts inside hidden
     * groups are skipped even though the walk still descends into those groups.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
