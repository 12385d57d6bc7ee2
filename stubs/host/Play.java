/*
 * The start: runs the app under Robolectric and plays a script, one step a line
 * (mvn -B -q test -Dtest=Play -Dplay=stubs/host/play.txt). Lines:
 *   server KEY VALUE   set a switch of the stand-in server (before the first other line: before the start)
 *   {...}              a game message on the engine's J2N channel
 *   @onError TEXT | @onJSError TEXT | LOG {...}   a message on that channel
 *   tap X | type X TEXT | back | grant | deny      the player
 * After each step it prints what changed. Not a test: the default run does not pick it up.
 */

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        StandInServer server = new StandInServer();
        Host host = null;
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("play", "stubs/host/play.txt")), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] words = line.trim().split(" ", 3);
                if (words[0].equals("server")) {
                    server.set(words[1], words.length > 2 ? words[2] : "on");
                    continue;
                }
                if (host == null) {
                    host = new Host().start();
                }
                try {
                    host.step(line);
                } catch (IllegalArgumentException e) {
                    System.out.println("  " + e.getMessage());
                }
            }
        } finally {
            server.stop();
        }
    }
}
