/*
 * Copies every regular file of the folder named by the xrecord property into Movies/XRecord on the
 * emulated storage, then launches the launcher activity of com.obrefen. It lets the main looper
 * finish the fragment commit and posted work, then renders the decor view into a PNG at
 * target/start.png. The copy must come first, so the recordings screen finds the files when it
 * lists them.
 */
package com.obrefen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.obrefen.ui.avtivity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Starts the app as the launcher would, on a copy of the files in the folder named by -Dxrecord, and
 * draws its first screen to target/start.png: mvn test -Dtest=Start -Dxrecord=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "XRecord");
        dir.mkdirs();
        // listFiles returns null when the path names no readable folder; the loop then copies
        // nothing.
        File[] files = new File(System.getProperty("xrecord", "")).listFiles(File::isFile);
        for (File file : files == null ? new File[0] : files) {
            // Files.copy without options throws if a file of that name is already in XRecord.
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obrefen");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the pending fragment commit and posted updates, so the drawn screen has its rows.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(launch.getComponent().getClassName() + " shows target/start.png");
    }
}
