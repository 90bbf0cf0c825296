package com.garbenor.secret;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.store.UserStore;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.pub.StartActivity;
import com.garbenor.secret.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app under Robolectric as a person would: launch, wait for the stub server's answers, read the screen. */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * Runs the main looper until the condition holds (answers from the server arrive on other threads); a first
     * upload loads the OBS client's classes through Robolectric, which takes seconds on a busy machine.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // the app's own timers (postDelayed) run on the main looper's clock, moved on with real time
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each test's own StubServer (with its customer-service server), started before the test and stopped after. */
    public static TestRule stubServer() {
        return new ExternalResource() {
            @Override
            protected void before() {
                StubServer.start();
            }

            @Override
            protected void after() {
                StubServer.stop();
            }
        };
    }

    /** Hands the answer of a screen started for a result back to the screen that started it, once it has finished. */
    public static void answer(Activity from, Intent request, Activity screen) {
        waitUntil(screen::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Stores the user as a finished login does (LoginActivity.fetchUserBasics) and starts the app, which routes to main. */
    public static MainActivity logIn(String phone) {
        Gson gson = new Gson();
        UserInfoBean user = gson.fromJson(gson.toJson(StubServer.userByPhone(phone)), UserInfoBean.class);
        user.setRegister(true);
        UserStore.INSTANCE.saveUserInfo(user);
        UserStore.INSTANCE.putString("first", "1");
        UserStore.INSTANCE.putString("isAgreen", "1");
        launch(StartActivity.class, new Intent());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        return launch(MainActivity.class, next);
    }

    /** Another user's request to the server, as their own app would send it; returns the answer's JSON. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(StubServer.BASE_URL_PROPERTY) + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The server's user id for this phone. */
    public static int id(String phone) {
        return (int) StubServer.userByPhone(phone).get("id");
    }

    /** WeChat's answer to a pay request, handed to WXPayEntryActivity as the WeChat app hands it over (none is here). */
    public static void wechatPayAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int sdk = 638058496;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wechat));
        launch(WXPayEntryActivity.class, intent);
    }

    /**
     * Puts one picture in the folder the image picker stand-in offers (newest first) and grants the storage and
     * camera permissions, as a user would before picking a photo to upload; returns the picture.
     */
    public static File pictureOnDevice(int rgb) throws IOException {
        // the device's shared storage (Environment.isExternalStorageManager() looks at its first volume)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // the pictures of this test alone: Robolectric keeps that storage's folder from the run's first test on, and a
        // picker taking up to nine would take every earlier test's pictures too
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("DCIM").toFile();
        System.setProperty("imagepicker.dir", dir.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
        // Environment.isExternalStorageManager() looks the app up by its uid
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(android.os.Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName());
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        File file = new File(dir, System.nanoTime() + ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /** A picture put to the object storage as the app's upload does; returns its URL. */
    public static String storedPicture(String name, File picture) throws IOException {
        String url = System.getProperty(StubServer.OBS_ENDPOINT_PROPERTY) + "/uploads/" + name;
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(java.nio.file.Files.readAllBytes(picture.toPath()));
        }
        assertEquals(200, put.getResponseCode());
        return url;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the next screen the app started (an implicit intent goes to the activity the manifest names for it). */
    @SuppressWarnings("unchecked")
    public static Activity follow() throws ClassNotFoundException {
        Intent intent = nextStarted();
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(type, intent);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees in a view tree, in order. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<View> viewsWithId(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(viewsWithId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** Draws a window's view tree to a PNG. */
    public static void savePng(View root, File file) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
