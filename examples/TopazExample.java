import com.obbenix.tools.TopazProcess;

/**
 * TopazProcess's short example: start $GEMSTONE/bin/topaz, log in, print two results, exit.
 * Run with GEMSTONE set to the server installation (see README).
 */
public class TopazExample {
    public static void main(String[] args) throws Exception {
        TopazProcess topaz = new TopazProcess(System.getenv("GEMSTONE"), null);
        System.out.print("Header:\n" + topaz.header());
        System.out.println("Prompt: " + topaz.prompt());

        topaz.command("set user DataCurator password swordfish gemstone " + (args.length > 0 ? args[0] : "gs64stone"));
        System.out.print("login -> " + topaz.command("login"));
        System.out.println("Prompt: " + topaz.prompt());

        // printit and the code get no prompt of their own: send them without waiting, then wait at %.
        topaz.commandNoWait("printit");
        topaz.commandNoWait("3 + 4");
        System.out.print("printit 3 + 4 -> " + topaz.command("%"));
        topaz.commandNoWait("printit");
        topaz.commandNoWait("(1 to: 10) inject: 0 into: [:sum :each | sum + each]");
        System.out.print("printit (1 to: 10) sum -> " + topaz.command("%"));
        topaz.commandNoWait("printit");
        topaz.commandNoWait("nil foo");
        System.out.print("printit nil foo -> " + topaz.command("%"));

        topaz.command("exit");
        System.out.println("exit sent");
    }
}
