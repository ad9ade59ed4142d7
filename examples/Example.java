/*
 * Connects one session to the server named by the first argument, or to a default stone name, and
 * prints what a series of Smalltalk expressions answer, each converted to a Java type such as int,
 * BigInteger, fraction, decimal or String. It then builds a remote OrderedCollection from Java
 * arguments, stores it in UserGlobals and commits. It shows a server error arriving as a
 * GbjException and closes the session. connect must come before any execute or sendMsg, and close
 * comes last.
 */
import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjParameters;
import com.obbenix.gbj.GbjSession;

/**
 * The library's short example: log in, run Smalltalk, send messages with Java arguments, close.
 * Run with GEMSTONE set to the server installation (see README).
 */
public class Example {
    public static void main(String[] args) {
        GbjParameters params = new GbjParameters();
        params.serverName = args.length > 0 ? args[0] : "gs64stone";
        params.userName = "DataCurator";
        params.password = "swordfish";
        params.transactionMode = GbjParameters.AUTOMATIC_TRANSACTIONS;

        GbjSession session = new GbjSession(params);
        session.connect();
        System.out.println("Connected: " + session);

        System.out.println("3 + 4 = " + session.execute("3 + 4").intValue());
        System.out.println("100 factorial has " + session.execute("100 factorial printString size").intValue() + " digits");
        System.out.println("2 raisedTo: 100 = " + session.execute("2 raisedTo: 100").bigIntegerValue());
        System.out.println("1 / 3 + (1 / 6) = " + session.execute("1 / 3 + (1 / 6)").bigFractionValue());
        System.out.println("3.14s2 * 2 = " + session.execute("3.14s2 * 2").bigDecimalValue());
        System.out.println("'hello' reversed asUppercase = " + session.execute("'hello' reversed asUppercase").stringValue());
        System.out.println("printit #(1 $a 'b' #c) = " + session.printit("#(1 $a 'b' #c)"));

        GbjObject list = session.execute("OrderedCollection new");
        list.sendMsg("add:", 42);
        list.sendMsg("add:", "forty-two");
        list.sendMsg("add:", 4.2);
        System.out.println("list printString = " + list.printString() + ", size " + list.remoteSize());
        GbjObject sum = new GbjObject(20, session).sendMsg("+", 22);
        System.out.println("20 + 22 = " + sum.intValue());
        // Keyword parts and arguments alternate, so between: 1 and: 10 sends the two-argument
        // message between:and:.
        GbjObject between = new GbjObject(5, session).sendMsg("between:", 1, "and:", 10);
        System.out.println("5 between: 1 and: 10 = " + between.booleanValue());

        // The key is the Symbol #ExampleList, obtained by evaluating its literal on the server.
        session.objectNamed("UserGlobals").sendMsg("at:", session.execute("#ExampleList"), "put:", list);
        System.out.println("commit = " + session.commitTransaction() + ", in transaction " + session.inTransaction());

        try {
            // nil does not understand foo, so the server signals an error that reaches Java as a
            // GbjException carrying its error number.
            session.execute("nil foo");
        } catch (GbjException e) {
            System.out.println("nil foo -> error " + e.number + ": " + e.getMessage());
        }

        session.close();
        System.out.println("Connected after close: " + session.isConnected());
    }
}
