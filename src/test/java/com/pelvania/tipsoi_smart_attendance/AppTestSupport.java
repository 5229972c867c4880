package com.pelvania.tipsoi_smart_attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pelvania.inovacesmartatt.activity.LoginActivity;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import attendance.stub.AttendanceServer;

/** One stub server per test class loader, reset before each test; waits for Volley's callbacks. */
public final class AppTestSupport {
    public static final String TOKEN = "tok-admin-0001";
    private static AttendanceServer server;

    private AppTestSupport() {}

    /** Starts the server once, points the app's URL settings at it, and resets state and prefs. */
    public static synchronized AttendanceServer freshServer() throws Exception {
        if (server == null) {
            server = AttendanceServer.start(0, Paths.get("stubs/server/attendance-data.json"));
            System.setProperty("attendance.baseUrl", server.baseUrl());
            System.setProperty("attendance.minVersionUrl", server.minVersionUrl());
        }
        server.reset();
        // PrefManager keeps the SharedPreferences of the first test's application in a static.
        Field pref = PrefManager.class.getDeclaredField("pref");
        pref.setAccessible(true);
        pref.set(null, null);
        return server;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("condition not met within 15 s");
            Thread.sleep(10);
        }
    }

    /** Turns the network off as NetworkUtil sees it: no active network. */
    public static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Waits until no progress dialog shows, as a user must before the next tap. */
    public static void settle() throws InterruptedException {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The launcher activity as the manifest names it, with the given intent extras. */
    public static ActivityController<LoginActivity> launch(Intent intent) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent != null) launcher.putExtras(intent);
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup();
    }

    /** With a stored token and remember-me on, the launcher forwards to Home; opens that Home. */
    public static HomeActivity loggedInHome(Intent shortcut) throws Exception {
        return homeController(shortcut).get();
    }

    /** As loggedInHome, but hands back the controller that drives Home's lifecycle. */
    public static ActivityController<HomeActivity> homeController(Intent shortcut) throws Exception {
        PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.storeAPIToken(TOKEN);
        prefs.setRememberMe(true);
        LoginActivity login = launch(shortcut).get();
        Intent home = nextStarted(login);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        settle();
        return controller;
    }
}
