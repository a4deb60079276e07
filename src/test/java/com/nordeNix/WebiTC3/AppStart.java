package com.nordeNix.WebiTC3;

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
 * The app's start under Robolectric, the host here: not a test (Surefire's name patterns leave it out).
 * Robolectric creates the Application from the manifest; this opens the launcher activity, or the screen
 * named by -Dscreen=Settings_screen, prints its texts and writes its picture to target/&lt;screen&gt;.png.
 * Run: mvn test -Dtest=AppStart [-Dscreen=Name_screen]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "OnOff_screen");
        Class<? extends Activity> activityClass = null;
        for (String pkg : new String[] {"screens.", "screens.Erinnerung.", "widget.", ""}) {
            try {
                activityClass = Class.forName("com.nordeNix.WebiTC3." + pkg + screen).asSubclass(Activity.class);
                break;
            } catch (ClassNotFoundException notInThisPackage) {
            }
        }
        // the extras the app's own callers hand the settings screens and popups: TC 1
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass)
                .putExtra("TCNumber", 1).putExtra("TCnumber", 1).putExtra("MESSAGE", "").putExtra("TITLE", "");
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        printTexts(root);

        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
