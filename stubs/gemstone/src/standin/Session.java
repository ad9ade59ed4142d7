// Stand-in for the object server, written for this project: one logged-in session (a gem).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class Session {
    private static int lastId = 0;
    /** Statistics counters (Gcsi); made first, so that a stopped stone refuses the login. */
    public final long[] counts = Gcsi.login();

    public final int id;
    public final String user;
    public final StObj userGlobals;
    public final StObj userProfile;
    public Sym transactionMode = Sym.of("autoBegin");
    /** Oops handed to this session's client. */
    public final LinkedHashSet<Long> exported = new LinkedHashSet<>();
    /** Processes stopped by an error, waiting for _continue. */
    public final List<StProcess> stopped = new ArrayList<>();
    public int cacheOops = 125;

    public Session(String user) {
        synchronized (Session.class) { id = ++lastId; }
        this.user = user;
        this.userGlobals = Mem.userGlobals(user);
        this.userProfile = Mem.userProfile(user);
    }

    /** The dictionaries that resolve names: the user's symbol list (UserGlobals, then Globals). */
    public List<StObj> symbolList() {
        Object l = userProfile.iv[1];
        if (l instanceof StObj && ((StObj) l).items != null) {
            List<StObj> r = new ArrayList<>();
            for (Object o : ((StObj) l).items) if (o instanceof StObj && ((StObj) o).map != null) r.add((StObj) o);
            return r;
        }
        return Arrays.asList(userGlobals, Mem.globals);
    }
}
