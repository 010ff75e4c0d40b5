package com.mivotix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, with Robolectric as the host and the web-service stand-in
 * answering: LauncherActivity, then the MainActivity it opens. Prints the page title and the
 * drawer's rows and writes a picture of the screen to target/screen.png. Run it with the start
 * command of the README; it is no test of its own.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity mainAct = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView banner = (WebView) mainAct.findViewById(R.id.webImgBanner);
        waitFor(() -> shadowOf(banner).getLastLoadDataWithBaseURL() != null);

        System.out.println("Page title: " + mainAct.titleTxt.getText());
        String page = shadowOf(banner).getLastLoadDataWithBaseURL().data;
        System.out.println("Banner slides: " + (page.split("data-u=\"image\"", -1).length - 1));
        for (int i = 0; i < mainAct.menuListView.getAdapter().getCount(); i++) {
            View row = mainAct.menuListView.getAdapter().getView(i, null, mainAct.menuListView);
            System.out.println("Drawer row " + i + ": " + ((TextView) row.findViewById(R.id.menuTitleTxt)).getText());
        }

        View screen = mainAct.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
