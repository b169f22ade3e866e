package unnamed;

import java.util.function.BooleanSupplier;

import jals.ALS;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, as the phone does, and presses its keys.
 * MicroEmulator keeps static state, so each test class that uses it runs in a JVM of its own.
 */
public final class Phone
{
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public final LawnMowerCanvas canvas;
    public final DisplayAccess display;

    public Phone() throws Exception
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "jals.ALS"});
        ALS midlet = (ALS) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        until(() -> display.getCurrent() == canvas && inCanvas("run"), 5000);
        // run() first waits for fire to be released: a press before the title loop would go there.
        Thread.sleep(500);
    }

    /** A press and release that the game reads once: getKeyStates waits on the canvas lock. */
    public void tap(int key) throws InterruptedException
    {
        synchronized (canvas)
        {
            display.keyPressed(key);
            display.keyReleased(key);
        }
        Thread.sleep(300);
    }

    /** Holds the key down for the game to read on every loop for that long. */
    public void hold(int key, long millis) throws InterruptedException
    {
        display.keyPressed(key);
        Thread.sleep(millis);
        display.keyReleased(key);
        Thread.sleep(300);
    }

    /** Starts the game from the title screen, where the last mower is selected. */
    public void startGame() throws InterruptedException
    {
        tap(FIRE);
        until(() -> canvas.cutCount > 0, 2000);
    }

    /** Whether a thread runs the canvas's method of that name. */
    public static boolean inCanvas(String method)
    {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            for (StackTraceElement frame : stack)
            {
                if (frame.getClassName().equals(LawnMowerCanvas.class.getName()) && frame.getMethodName().equals(method))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean until(BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }
}
