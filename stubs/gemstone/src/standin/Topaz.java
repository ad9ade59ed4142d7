// Stand-in for the server's topaz command, written for this project from TopazProcess's side of
// the conversation (bin/topaz runs it): a banner, then a prompt after each reply ("topaz> ", and
// "topaz 1> " while logged in). It reads commands from its standard input: set user / password /
// gemstone, login, logout, printit / run / doit followed by Smalltalk lines up to a line %, and
// exit. The Smalltalk runs in this JVM's own stand-in server; an error is printed as
// "ERROR <number>, <text>".
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public final class Topaz {
    private Topaz() { }

    private static String user, password, stone = Gci.STONE;
    private static Session session;

    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Mem.boot();
        System.out.println("Topaz stand-in of the object server " + Gci.STONE + ", version 3.6.0");
        System.out.println("commands: set user U password P gemstone S, login, printit (or run, doit) ... %, logout, exit");
        for (String line; ; ) {
            System.out.print(session == null ? "topaz> " : "topaz 1> ");
            System.out.flush();
            if ((line = in.readLine()) == null) break;
            String[] w = line.trim().split("\\s+");
            String cmd = w[0].toLowerCase(Locale.ROOT);
            try {
                switch (cmd) {
                    case "": break;
                    case "exit": logout(); System.out.flush(); System.exit(0); break;
                    case "set": set(w); break;
                    case "login": login(); break;
                    case "logout": logout(); break;
                    case "printit": case "run": case "doit": execute(in, !cmd.equals("doit")); break;
                    default: throw new StError(2318, "unknown command '" + w[0] + "'");
                }
            } catch (StError e) {
                System.out.println("ERROR " + e.number + ", " + e.text);
            }
        }
        logout();
    }

    /** set user X password Y gemstone Z, in any order, any subset. */
    private static void set(String[] w) {
        for (int i = 1; i < w.length; i += 2) {
            String v = i + 1 < w.length ? w[i + 1] : null;
            switch (w[i].toLowerCase(Locale.ROOT)) {
                case "user": user = v; break;
                case "password": password = v; break;
                case "gemstone": stone = v; break;
                default: throw new StError(2318, "unknown set option '" + w[i] + "'");
            }
        }
    }

    private static void login() {
        if (session != null) throw new StError(2318, "already logged in");
        if (stone == null || !stone.equals(Gci.STONE)) {
            throw new StError(4065, "Stone '" + stone + "' not found, unable to connect to it");
        }
        if (user == null || password == null || !password.equals(Gci.PASSWORDS.get(user))) {
            throw new StError(4051, "Login denied: the user name or password is not valid (user '" + user + "')");
        }
        session = new Session(user);
        Interp.gciSession = session;
        System.out.println("successful login");
    }

    private static void logout() {
        if (session == null) return;
        for (StProcess p : session.stopped) p.terminate();
        session = null;
        System.out.println("logged out");
    }

    /** Reads the Smalltalk up to a line %, runs it and, when print is set, prints the result. */
    private static void execute(BufferedReader in, boolean print) throws IOException {
        StringBuilder src = new StringBuilder();
        for (String l; (l = in.readLine()) != null && !l.trim().equals("%"); ) src.append(l).append('\n');
        if (session == null) throw new StError(2318, "not logged in");
        Node.MethodNode code = Parser.compile(src.toString(), null, false, session.symbolList(), false);
        StProcess p = new StProcess(session);
        p.start(() -> {
            Object r = Interp.run(code, null, null, new Object[0]);
            return print ? Prims.text(Interp.send(r, "printString")) : null;
        });
        if (p.state == StProcess.STOPPED) {
            StObj exc = p.error;
            session.stopped.add(p);
            throw new StError(Prims.numberOf(exc), Prims.errorText(exc));
        }
        if (p.failure != null) throw new StError(2318, "the process failed: " + p.failure);
        if (print) System.out.println(p.result);
    }
}
