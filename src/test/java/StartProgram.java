import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.ProgramHost;

/**
 * Starts the program the way a phone does and lets a user play it from the command line:
 * <pre>mvn -B -ntp -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false -Dinput="tap 540 1700; back"</pre>
 * The input is replayed step by step (see {@link ProgramHost#step}); after the start and after each
 * step it prints what the program shows, so the next tap can be picked and appended. Not named like
 * a test, so CI does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ProgramHost.PHONE)
public final class StartProgram {
    @Test
    public void run() throws Exception {
        String input = System.getProperty("input", "");
        System.out.println("input: " + input);
        ProgramHost host = new ProgramHost();
        if (!host.start()) return;
        System.out.println("\n== after start\n" + host.describe());
        for (String step : input.split(";")) {
            if (step.trim().isEmpty()) continue;
            host.step(step);
            System.out.println("\n== after " + step.trim() + "\n" + host.describe());
        }
    }
}
