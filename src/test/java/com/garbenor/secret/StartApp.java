package com.garbenor.secret;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.pub.StartActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in its host, Robolectric, against the stub server. It
 * launches the launcher screen, follows the screens the app opens, agrees to the privacy terms and
 * logs in with the SMS code the stub server sent, printing each screen's class and visible texts
 * and saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shot;

    private void show(String name, View root) throws Exception {
        System.out.println("== " + name + ": " + AppDriver.visibleTexts(root));
        AppDriver.savePng(root, new File("target/screens", String.format("%02d-%s.png", ++shot, name)));
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        String phone = System.getProperty("start.phone", "13800000001");
        Activity screen = AppDriver.launch(StartActivity.class, new Intent());
        show("StartActivity", screen.getWindow().getDecorView());
        Dialog agreement = AppDriver.latestDialog();
        if (agreement != null && agreement.isShowing()) {
            show("StartActivity-agreement", agreement.getWindow().getDecorView());
            agreement.findViewById(R.id.tv_agreet).performClick();
        }
        while (true) {
            screen = AppDriver.follow();
            show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            if (screen.getClass().getSimpleName().equals("GrideActivity")) {
                androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.view_pager_gride);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                AppDriver.waitUntil(() -> true);
                show("GrideActivity-last", screen.getWindow().getDecorView());
                for (View button : AppDriver.viewsWithId(pager, R.id.btn_to)) {
                    if (button.getVisibility() == View.VISIBLE) button.performClick();
                }
            } else if (screen.getClass().getSimpleName().equals("LoginActivity")) {
                ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
                screen.findViewById(R.id.tv_code).performClick();
                AppDriver.waitUntil(() -> StubServer.smsCodeFor(phone) != null);
                ((EditText) screen.findViewById(R.id.et_phone2)).setText(StubServer.smsCodeFor(phone));
                ((ImageView) screen.findViewById(R.id.imageView4)).performClick();
                screen.findViewById(R.id.btn_login).performClick();
            } else if (screen.getClass().getSimpleName().equals("MainActivity")) {
                AppDriver.waitUntil(() -> true);
                show("MainActivity-loaded", screen.getWindow().getDecorView());
                break;
            }
        }
        StubServer.stop();
    }
}
