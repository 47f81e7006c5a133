// The example start: runs "<player> <command line>" lines from standard input.
package standin;

import java.io.*;
import org.bukkit.entity.Player;

public class Main {
    public static void main(String[] args) throws IOException {
        TestServer.echo = true;
        TestServer s = new TestServer(new File("target/server"));
        s.addVault();
        s.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split(" ", 2);
            if (a.length < 2) continue;
            Player p = s.join(a[0]);
            p.setOp(true);
            System.out.println("> " + a[0] + ": /" + a[1]);
            s.command(p, a[1]);
        }
        s.disable();
    }
}
