package gk.gkcurrentaffairs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the program from the command line: runs {@link ScreenDump} (Robolectric needs its test runner
 * to set up the sandbox), which opens the screen named by -Dscreen= or the manifest's launcher.
 */
public class AppLauncher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) System.setProperty("screen", args[0]);
        Result r = JUnitCore.runClasses(ScreenDump.class);
        r.getFailures().forEach(f -> { System.err.println(f); System.err.println(f.getTrace()); });
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
