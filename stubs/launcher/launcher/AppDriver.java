/*
 * Host side of the app here: stands in for the device and the system around the app under
 * Robolectric. It starts the backend stand-in (stubs/server) on this machine once per JVM, points
 * the app at it and trusts its localhost certificate, keeps the app's task as the system does
 * (builds the activities that the app starts with the copy of the intent taken when it was sent,
 * stops those they cover, brings them back with their results when the screens above finish),
 * lets the main looper and background work run, reads what a screen shows, and hands queued push
 * messages to the app's GcmListenerService as the system would. Used by the Launcher and the tests.
 */
package launcher;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public final class AppDriver {
    private static BackendServer server;

    private AppDriver() {
    }

    /** Starts the backend stand-in once, on free ports, and points the app at it. */
    public static synchronized BackendServer backend() throws java.io.IOException {
        if (server == null) {
            // The app runs on Android's VM: Retrofit then hands replies to the main thread.
            System.setProperty("java.vm.name", "Dalvik");
            // As on Android, URL.getContent() of an image gives its stream (a desktop JVM gives an AWT image source).
            if (System.getProperty("saydilse.server") == null) {
                // Set once per JVM: a second sandbox of the tests finds it set already.
                URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
                    @Override
                    public ContentHandler createContentHandler(String mimetype) {
                        return new ContentHandler() {
                            @Override
                            public Object getContent(URLConnection connection) throws java.io.IOException {
                                return connection.getInputStream();
                            }
                        };
                    }
                });
            }
            server = BackendServer.start(Integer.getInteger("saydilse.port", 0), Integer.getInteger("saydilse.httpsPort", 0));
            System.setProperty("saydilse.server", server.baseUrl());
            System.setProperty("javax.net.ssl.trustStore", BackendServer.keystorePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app as installed on a device: signed, with the runtime permissions that a user who allows them all grants. */
    public static void installed() {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.READ_SMS,
                android.Manifest.permission.RECEIVE_SMS);
        // A device has its own ANDROID_ID (Robolectric leaves it unset); each test's device gets a new one.
        if (android.provider.Settings.Secure.getString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) == null) {
            android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                    Long.toHexString(System.nanoTime()));
        }
    }

    /** Runs the main looper (advancing its clock) and lets background work go on until the condition holds. */
    public static boolean await(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            finishScreens();
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception ignored) {
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static boolean await(Callable<Boolean> condition) {
        return await(condition, 15000);
    }

    /** Lets the app run for a while with nothing to wait for. */
    public static void settle(long millis) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, millis);
    }

    /** A screen of the app's task: its controller, where its result goes (request code -1: nowhere), and the results that wait for it. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity resultTo;
        final String resultWho;
        final int requestCode;
        final List<Object[]> results = new ArrayList<>();

        Screen(ActivityController<? extends Activity> controller, Activity resultTo, String resultWho, int requestCode) {
            this.controller = controller;
            this.resultTo = resultTo;
            this.resultWho = resultWho;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** The app's task, bottom first; a test's new application starts a new one. */
    private static final List<Screen> task = new ArrayList<>();
    private static Application taskOwner;

    /** The copy of each intent that the system took when the app started it, before the app could change it further. */
    private static final Map<Intent, Intent> sent = new IdentityHashMap<>();

    /** The task of this test's application (an earlier test's screens went with its process). */
    private static List<Screen> task() {
        if (taskOwner != app()) {
            task.clear();
            sent.clear();
            taskOwner = app();
            ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
                @Override
                public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                    sent.put(intent, parcelled(intent));
                    return null;
                }
            });
        }
        return task;
    }

    private static Screen top() {
        return task().isEmpty() ? null : task.get(task.size() - 1);
    }

    /** The user closes the app: the top screen is paused and stopped, and every screen of the task is destroyed. */
    public static void close() {
        List<Screen> task = task();
        for (int i = task.size() - 1; i >= 0; i--) {
            if (i == task.size() - 1) {
                task.get(i).controller.pause().stop();
            }
            task.get(i).controller.destroy();
        }
        task.clear();
    }

    /**
     * Starts a screen as the system does: it gets a copy of the intent (parcelled, as between
     * processes), the covered screen is paused before it and stopped after it (destroyed if it
     * finished), and the task's flags (CLEAR_TASK, CLEAR_TOP, SINGLE_TOP) destroy the screens they
     * clear or hand the intent to the screen they bring back.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        List<Screen> task = task();
        Screen top = top();
        destroyFinishedUnder(top);
        int flags = intent.getFlags(), keep = task.size();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            keep = 0;
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = task.size() - 1; i >= 0; i--) {
                if (task.get(i).activity().getClass() == cls) {
                    keep = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 ? i + 1 : i;
                    break;
                }
            }
        }
        Screen reused = keep > 0 && keep <= task.size() && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                && task.get(keep - 1).activity().getClass() == cls && !task.get(keep - 1).activity().isFinishing()
                ? task.get(keep - 1) : null;
        if (top != null && top.activity().isFinishing()) {
            keep = Math.min(keep, task.size() - 1);
        }
        Object[] request = requestOf(intent);
        if (top != null && top != reused) {
            top.controller.pause();
        }
        List<Screen> cleared = new ArrayList<>(task.subList(keep, task.size()));
        task.removeAll(cleared);
        for (Screen gone : cleared) {
            if (!gone.activity().isFinishing()) {
                gone.activity().finish();
            }
        }
        Screen shown;
        if (reused != null) {
            if (reused == top) {
                reused.controller.pause();
                reused.controller.newIntent(delivered(intent, cls));
            } else {
                reused.controller.newIntent(delivered(intent, cls)).restart();
                deliverResults(reused);
            }
            reused.controller.resume();
            shown = reused;
        } else {
            shown = new Screen(Robolectric.buildActivity(cls, delivered(intent, cls)).setup(),
                    top == null ? null : top.activity(), (String) request[0], (Integer) request[1]);
            task.add(shown);
        }
        for (int i = cleared.size() - 1; i >= 0; i--) {
            Screen gone = cleared.get(i);
            if (gone == top) {
                gone.controller.stop();
            }
            handResult(gone);
            gone.controller.destroy();
        }
        if (top != null && top != reused && task.contains(top)) {
            top.controller.stop();
        }
        return (T) shown.activity();
    }

    /**
     * What the system does once screens finish: each is destroyed, and when the top one went (and
     * started no screen of the app to take its place), it is paused first, the screen beneath it gets
     * the results that wait for it and comes back, and only then is the finished one stopped.
     */
    private static void finishScreens() {
        Screen top = top();
        destroyFinishedUnder(top);
        Intent next = shadowOf(app()).peekNextStartedActivity();
        if (top == null || !top.activity().isFinishing()
                || next != null && next.getComponent() != null && app().getPackageName().equals(next.getComponent().getPackageName())) {
            return;
        }
        task.remove(top);
        top.controller.pause();
        handResult(top);
        Screen back = top();
        if (back != null) {
            back.controller.restart();
            deliverResults(back);
            back.controller.resume();
        }
        top.controller.stop().destroy();
    }

    private static void destroyFinishedUnder(Screen top) {
        for (Screen s : new ArrayList<>(task())) {
            if (s != top && s.activity().isFinishing()) {
                task.remove(s);
                handResult(s);
                s.controller.destroy();
            }
        }
    }

    /** A finished screen's result waits for the screen that asked for it, while that one is still in the task. */
    private static void handResult(Screen gone) {
        for (Screen s : task()) {
            if (gone.requestCode >= 0 && s.activity() == gone.resultTo) {
                s.results.add(new Object[]{gone.resultWho, gone.requestCode,
                        shadowOf(gone.activity()).getResultCode(), shadowOf(gone.activity()).getResultIntent()});
            }
        }
    }

    private static void deliverResults(Screen back) {
        for (Object[] r : back.results) {
            shadowOf(back.activity()).internalCallDispatchActivityResult((String) r[0], (Integer) r[1], (Integer) r[2], (Intent) r[3]);
        }
        back.results.clear();
    }

    /** The intent as the started screen receives it: a copy, through a Parcel, of the intent as it was sent. */
    private static Intent delivered(Intent intent, Class<?> cls) {
        Intent copy = parcelled(sent.containsKey(intent) ? sent.get(intent) : intent);
        copy.setExtrasClassLoader(cls.getClassLoader());
        return copy;
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Who started the intent for a result and with which request code, as the system recorded it; -1 when none. */
    private static Object[] requestOf(Intent intent) {
        try {
            Object instrumentation = shadowOf(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Method find = ShadowInstrumentation.class.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            find.setAccessible(true);
            Object found = find.invoke(instrumentation, intent);
            Field target = found.getClass().getDeclaredField("target"), code = found.getClass().getDeclaredField("requestCode");
            target.setAccessible(true);
            code.setAccessible(true);
            return new Object[]{target.get(found), code.get(found)};
        } catch (InvocationTargetException notStartedByTheApp) {
            return new Object[]{null, -1};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next activity the app starts and returns its intent, or null. */
    public static Intent nextStarted(long timeoutMillis) {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(app()).getNextStartedActivity();
                return found[0] != null;
            }
        }, timeoutMillis);
        return found[0];
    }

    /** Builds the activity that an intent of the app names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** The texts that a screen shows, with those of its open dialog, in order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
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

    /** Hands each push message queued for this device to the app's push service, as the system would. */
    public static int deliverPushes(Class<? extends Service> service) throws Exception {
        final Context context = app();
        final List<Intent>[] pending = new List[1];
        final RuntimeException[] failure = new RuntimeException[1];
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    pending[0] = GcmReceiver.fetchPending(context);
                } catch (RuntimeException e) {
                    failure[0] = e;
                }
            }
        });
        fetch.start();
        fetch.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        for (Intent intent : pending[0]) {
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        return pending[0].size();
    }
}
