package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Locale;

import app.button.ActionButton;
import app.game.BoardView;
import app.gl.RecordingGl;
import app.scroll.AbstractWidget;
import app.scroll.FeatureFlags;
import app.scroll.TextLabel;
import app.view.ScreenGroup;
import button.AbstractButton;
import text.AbstractTextItem;
import touch.TouchHandler;
import widget.Button2;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone around the program, for the start command and the job tests: Robolectric creates the
 * manifest's application and calls its onCreate; the launcher activity of the manifest is started,
 * each activity the program starts is started in turn (the window drawn, the main looper and
 * background work run), the GL surface is created and frames are drawn on a stand-in GL10 that
 * draws nothing. Taps and keys go to the activity as a user's would. Call from a Robolectric test.
 */
public final class ProgramHost {
    /** A 1080x1920 phone, for @Config(qualifiers = PHONE). */
    public static final String PHONE = "w360dp-h640dp-xxhdpi";
    private final GL10 gl = new RecordingGl().gl();
    private ActivityController<? extends Activity> controller;
    private GLSurfaceView.Renderer renderer;
    private GLSurfaceView glView;
    private int width;
    private int height;
    private long stepWait = 1000;

    /** Starts the program from the launcher; false (with the reason printed) when it cannot. */
    public boolean start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            say("the manifest declares no launcher activity");
            return false;
        }
        return startActivity(launch);
    }

    public Activity activity() {
        return controller.get();
    }

    public GLSurfaceView.Renderer renderer() {
        return renderer;
    }

    /** Starts the activity and follows the ones it starts, until one stays (the GL screen). */
    private boolean startActivity(Intent intent) throws Exception {
        for (int hops = 0; intent != null && hops < 5; hops++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                say(name + " is not in the build yet");
                return false;
            }
            say("start " + name);
            controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            intent = null;
            // Like the phone: the window is drawn, the main looper and background work run.
            for (long end = System.currentTimeMillis() + 60_000; intent == null && System.currentTimeMillis() < end; ) {
                // The GL screen draws through its renderer below; other views are drawn here.
                if (!activity.isFinishing() && findGl(activity.getWindow().getDecorView()) != null) break;
                drawWindow(activity);
                settle(50);
                intent = shadowOf(activity).getNextStartedActivity();
                if (activity.isFinishing() && intent == null) break;
            }
        }
        Activity activity = controller.get();
        glView = findGl(activity.getWindow().getDecorView());
        if (glView == null) {
            say(activity.getClass().getName() + " shows no GL surface");
            return false;
        }
        renderer = ReflectionHelpers.getField(glView, "mRenderer");
        width = glView.getWidth() > 0 ? glView.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        height = glView.getHeight() > 0 ? glView.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        say("GL surface " + width + "x" + height);
        onGl(() -> {
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, width, height);
        });
        frames(1500);
        return true;
    }

    /** One user step: tap X Y, drag X1 Y1 X2 Y2, back, menu, key CODE, wait MS, pause, resume, restart. */
    public void step(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        Activity activity = controller.get();
        switch (w[0]) {
            case "tap":
                touch(activity, MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
                frames(50);
                touch(activity, MotionEvent.ACTION_UP, f(w[1]), f(w[2]));
                break;
            case "drag":
                touch(activity, MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
                for (int i = 1; i <= 10; i++) {
                    touch(activity, MotionEvent.ACTION_MOVE, f(w[1]) + (f(w[3]) - f(w[1])) * i / 10, f(w[2]) + (f(w[4]) - f(w[2])) * i / 10);
                    frames(16);
                }
                touch(activity, MotionEvent.ACTION_UP, f(w[3]), f(w[4]));
                break;
            case "back":
                key(activity, KeyEvent.KEYCODE_BACK);
                break;
            case "menu":
                key(activity, KeyEvent.KEYCODE_MENU);
                break;
            case "key":
                key(activity, Integer.parseInt(w[1]));
                break;
            case "wait":
                frames(Long.parseLong(w[1]));
                return;
            case "pause":
                controller.pause().stop();
                break;
            case "resume":
                controller.restart().resume();
                onGl(() -> {
                    renderer.onSurfaceCreated(gl, null);
                    renderer.onSurfaceChanged(gl, width, height);
                });
                break;
            case "restart":
                controller.pause().stop().destroy();
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (!startActivity(launch)) throw new IllegalStateException("restart failed");
                return;
            default:
                say("unknown step " + w[0]);
                return;
        }
        frames(stepWait);
    }

    /** How long the program runs on after each step (1000 ms unless set). */
    public void setStepWait(long millis) {
        stepWait = millis;
    }

    private void touch(Activity activity, int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
        onGl(() -> { });
    }

    private void key(Activity activity, int code) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        onGl(() -> { });
    }

    /** Frames at about 60 a second for the given time, with the main looper and time moving on. */
    public void frames(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 16) {
            onGl(() -> renderer.onDrawFrame(gl));
            settle(16);
        }
    }

    private static void settle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the work on the GL view's own GL thread after the touches and keys queued before it, as
     * the phone runs the renderer, while this (main) thread keeps the main looper going. Whatever
     * the renderer throws there is rethrown here.
     */
    private void onGl(Runnable work) throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        glView.queueEvent(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 120_000;
        while (!done.await(2, java.util.concurrent.TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new IllegalStateException("the GL thread is stuck");
        }
        if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
        if (failure[0] instanceof Error) throw (Error) failure[0];
        if (failure[0] != null) throw new IllegalStateException(failure[0]);
    }

    private static void drawWindow(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        int w = Math.max(1, content.getWidth());
        int h = Math.max(1, content.getHeight());
        // A canvas that draws no pixels, as the GL10 stand-in draws none.
        content.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, android.graphics.Rect src, android.graphics.Rect dst, android.graphics.Paint paint) {
            }
        });
    }

    private static GLSurfaceView findGl(View view) {
        if (view instanceof GLSurfaceView) return (GLSurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GLSurfaceView found = findGl(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- what the program shows, in words ----

    /** What the program shows, in words: visible screens, their texts and tap areas, the wallet. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity activity = controller.get();
        out.append("activity ").append(activity.getClass().getSimpleName()).append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        if (renderer instanceof Iterable) {
            for (Object screen : (Iterable<?>) renderer) {
                if (screen instanceof ScreenGroup && ((ScreenGroup) screen).isVisible()) {
                    out.append("screen ").append(screen.getClass().getSimpleName()).append('\n');
                    parts(out, (Iterable<?>) screen, "  ");
                }
            }
        }
        out.append(wallet());
        return out.toString();
    }

    private void parts(StringBuilder out, Iterable<?> parts, String indent) {
        for (Object part : parts) {
            if (part instanceof FeatureFlags && !((FeatureFlags) part).isVisible()) continue;
            if (part instanceof AbstractButton && !((AbstractButton) part).isVisible()) continue;
            if (part instanceof TextLabel) {
                String text = ((TextLabel) part).getText();
                if (text != null && !text.trim().isEmpty()) out.append(indent).append('"').append(text.trim()).append("\"\n");
            }
            if (part instanceof TouchHandler) {
                String box = hitBox((TouchHandler) part, parts instanceof AbstractWidget ? (AbstractWidget) parts : null);
                if (box != null) out.append(indent).append("button ").append(part.getClass().getSimpleName()).append(box).append('\n');
            }
            if (part instanceof AbstractWidget) texts(out, part, indent + "  ");
            if (part instanceof BoardView) board(out, (BoardView) part, indent + "  ");
            if (part instanceof Iterable) parts(out, (Iterable<?>) part, indent + "  ");
        }
    }

    /** The texts a dialog or panel holds in its label fields and shows. */
    private static void texts(StringBuilder out, Object widget, String indent) {
        for (Class<?> type = widget.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (!AbstractTextItem.class.isAssignableFrom(field.getType())) continue;
                field.setAccessible(true);
                AbstractTextItem label;
                try {
                    label = (AbstractTextItem) field.get(widget);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (label == null || label.getText() == null || label.getText().trim().isEmpty() || Boolean.FALSE.equals(call(label, "isVisible"))) continue;
                out.append(indent).append('"').append(label.getText().trim().replace('\n', ' ')).append("\"\n");
            }
        }
    }

    /** The board row by row: digits, '.' for an empty cell. */
    private static void board(StringBuilder out, BoardView board, String indent) {
        int size = board.getGridSize();
        for (int row = 0; row < size; row++) {
            StringBuilder line = new StringBuilder();
            for (int column = 0; column < size; column++) {
                int value = board.getCellValue(row * size + column);
                line.append(value == 0 ? '.' : (char) ('0' + value));
            }
            out.append(indent).append("board ").append(line).append('\n');
        }
    }

    /** The renderer's screen of that class, visible or not; null when it has none. */
    public <T> T screen(Class<T> type) {
        for (Object screen : (Iterable<?>) renderer) {
            if (type.isInstance(screen)) return type.cast(screen);
        }
        return null;
    }

    /** Whether a screen of that class is showing. */
    public boolean showing(Class<? extends ScreenGroup> type) {
        ScreenGroup screen = screen(type);
        return screen != null && screen.isVisible();
    }

    /** Taps the middle of where the part takes a tap, as a user would. */
    public void tap(TouchHandler part) throws Exception {
        tap(part, null);
    }

    /** Taps the middle of a button of a dialog or panel, where that owner takes its tap. */
    public void tap(TouchHandler part, AbstractWidget owner) throws Exception {
        int[] box = box(part, owner);
        if (box == null) throw new IllegalStateException(part + " takes no tap");
        step("tap " + (box[0] + box[1]) / 2 + " " + (box[2] + box[3]) / 2);
    }

    /** Where a part takes a tap, found by asking it point by point; in screen pixels, y down. */
    private String hitBox(TouchHandler part, AbstractWidget owner) {
        int[] b = box(part, owner);
        if (b == null) return null;
        return String.format(Locale.US, " x %d..%d y %d..%d (tap %d %d)", b[0], b[1], b[2], b[3], (b[0] + b[1]) / 2, (b[2] + b[3]) / 2);
    }

    private int[] box(TouchHandler part, AbstractWidget owner) {
        int step = Math.max(4, Math.max(width, height) / 80);
        int left = Integer.MAX_VALUE, right = -1, top = Integer.MAX_VALUE, bottom = -1;
        for (int x = step / 2; x < width; x += step) {
            for (int y = step / 2; y < height; y += step) {
                // Parts take GL coordinates (y up).
                if (hits(part, owner, x, height - y)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) return null;
        return new int[]{left, right, top, bottom};
    }

    /** A button inside a dialog or panel is hit where its owner places it (origin, scale, scroll). */
    private static boolean hits(TouchHandler part, AbstractWidget owner, float x, float y) {
        if (owner == null) return part.onClick(x, y);
        if (part instanceof ActionButton) return owner.hitsScrollButton((ActionButton) part, x, y);
        if (part instanceof Button2) return owner.hitsButton((Button2) part, x, y);
        return part.onClick(x, y);
    }

    /** The wallet as the application's property data holds it. */
    private static String wallet() {
        Object data = call(RuntimeEnvironment.getApplication(), "getPropertyData");
        if (data == null) return "wallet: not available\n";
        Object hearts = call(call(data, "getRefillState"), "getHearts");
        return "wallet: jewels " + call(data, "getJewels") + ", stars " + call(data, "getStars") + ", hearts " + hearts + "\n";
    }

    private static Object call(Object target, String name) {
        if (target == null) return null;
        try {
            Method m = target.getClass().getMethod(name);
            return m.invoke(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    static void say(String s) {
        System.out.println(s);
        System.out.flush();
    }
}
