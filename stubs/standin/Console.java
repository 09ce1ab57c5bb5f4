// Stand-in (stubs/) console: loads the mod in the stand-in host, logs in one operator player, then runs
// each line of standard input that begins with "/" as that player's command, printing the chat and,
// after /tick step, what the player sees. End of input stops the server.
// Settings (system properties): shadow_fog.gameDir (default run), shadow_fog.mods (other mod ids loaded).
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

public class Console {
    public static void main(String[] args) throws Exception {
        Host host = Host.start(Path.of(System.getProperty("shadow_fog.gameDir", "run")),
                Arrays.stream(System.getProperty("shadow_fog.mods", "").split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList());
        host.login("Player", 4);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int shown = 0;
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.startsWith("/")) continue;
            int result = host.command(line);
            for (; shown < host.mc.chat.size(); shown++) {
                System.out.println("[chat] " + host.mc.chat.get(shown).replaceAll("§.", ""));
            }
            if (result > 0 && line.startsWith("/tick step")) System.out.println(host.screen());
        }
        host.stop();
    }
}
