package cc.garlerel.app;

import adconfig.AdConfigServer;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity as Android does (create, start, resume) and plays the Dart side from
 * the file of lines named by -Dcalls. With -Dadconfig.file the local ad-config server serves that file.
 * Not one of the tests: surefire runs it only when asked by name (-Dtest=StartConsole).
 * <pre>
 *   channel method [json arguments]   call a method and print its answer
 *   stop | resume                     leave the app | come back to it
 *   wait ms                           let the main looper's clock run on
 *   view viewType [json arguments]    create a platform view and print its id
 * </pre>
 * The word $last in a line stands for the value of the last success answer.
 * Every call that the native side makes to Dart is printed as it happens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartConsole {

    @Test
    public void run() throws Exception {
        String configFile = System.getProperty("adconfig.file");
        AdConfigServer server = null;
        if (configFile != null) {
            server = new AdConfigServer();
            server.serve(200, new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8));
            // Set before the launch, so the launch's config fetch reaches this server.
            System.setProperty("adconfig.url", server.url());
        }
        DartSide app = DartSide.launch();
        app.dart.addDartListener((channel, call) -> System.out.println("<- " + channel + " " + call));
        System.out.println("MainActivity started");
        // Empty until the first success answer.
        String last = "";
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.replace("$last", last);
            // At most three words, so JSON arguments with spaces stay whole in the third.
            String[] words = line.trim().split("\\s+", 3);
            // Blank lines and lines starting with # are skipped; a blank line splits to one empty
            // word.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            // Null when the line has no JSON arguments.
            String rest = words.length > 2 ? words[2] : null;
            switch (words[0]) {
                case "stop":
                    app.stop();
                    break;
                case "resume":
                    app.resume();
                    break;
                case "wait":
                    DartSide.waitFor(Long.parseLong(words[1]));
                    break;
                case "view":
                    System.out.println("view id " + app.view(words[1], DartSide.fromJson(rest)));
                    break;
                default:
                    DartExecutor.Reply reply = app.call(words[0], words[1], DartSide.fromJson(rest));
                    System.out.println(reply);
                    // Only an answered, implemented, error-free reply updates $last.
                    if (reply.answered && !reply.notImplemented && reply.errorCode == null) {
                        last = String.valueOf(reply.value);
                    }
            }
        }
        if (server != null) {
            server.close();
        }
    }
}
