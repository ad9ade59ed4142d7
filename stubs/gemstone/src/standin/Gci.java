// Stand-in for the object server's GCI library, written for this project. The native shim
// (gbjlnk.c) forwards every native method of GbjGciInterface to the static method of the same
// name here. A negative answer means failure, with the errObj (a GbjGciException) filled.
package standin;

import java.util.HashMap;
import java.util.Map;

public final class Gci {
    private Gci() { }

    /**
     * Only this one stone name is accepted; any other name is refused with error 4065, whereas a
     * real GCI login can reach whichever running stone the name designates.
     */
    static final String STONE = "gs64stone";
    /**
     * Logins are checked against this in-memory map, which holds a single user, not against the
     * user profiles kept in a real repository.
     */
    static final Map<String, String> PASSWORDS = new HashMap<>(Map.of("DataCurator", "swordfish"));
    static final Map<Integer, Session> SESSIONS = new HashMap<>();
    static int cacheOops = 125;

    private static int fail(Object errObj, StError e, Session s) {
        Report.error(errObj, e.number, e.text, Mem.OOP_NIL, e.args, null, s);
        return -1;
    }

    private static Session session(int id) {
        Session s = SESSIONS.get(id);
        if (s == null) throw new StError(4100, "invalid session id " + id);
        Interp.gciSession = s;
        return s;
    }

    /** Runs a GCI operation, turning server errors into a filled errObj and -1. */
    private interface Op { int run(Session s); }

    private static int call(int sessionId, Object errObj, Op op) {
        Session s = null;
        synchronized (Txn.LOCK) {
            try {
                s = sessionId == 0 ? null : session(sessionId);
                Txn.enter(s);
                return op.run(s);
            } catch (StError e) {
                return fail(errObj, e, s);
            } catch (RuntimeException e) {
                return fail(errObj, new StError(2318, "stand-in failure: " + e), s);
            } finally {
                Txn.leave(s);
            }
        }
    }

    /** Runs Smalltalk in a new process of the session; fills result, or errObj when it stops. */
    static int runProcess(Session s, StProcess p, Object result, Object errObj, java.util.function.Supplier<Object> body) {
        if (body != null) p.start(body);
        switch (p.state) {
            case StProcess.DONE:
                if (p.failure != null) {
                    throw new StError(2318, "the process failed: " + p.failure, p.failure.toString());
                }
                Report.fill(result, p.result, s);
                s.stopped.remove(p);
                return 0;
            case StProcess.STOPPED: {
                StObj exc = p.error;
                if (!s.stopped.contains(p)) s.stopped.add(p);
                Object num = exc.iv[1];
                int number = num instanceof Long ? ((Long) num).intValue() : Prims.numberOf(exc);
                Object[] args = exc.iv[2] instanceof StObj && ((StObj) exc.iv[2]).items != null ? ((StObj) exc.iv[2]).items.toArray() : new Object[0];
                Report.error(errObj, number, Prims.errorText(exc), Report.export(s, p), args, p.stackReport(), s);
                return -1;
            }
            default:
                s.stopped.remove(p);
                Report.fill(result, null, s);
                return 0;
        }
    }

    // ---------------- natives ----------------

    public static int _initialize(int isLinked, String name, int gemLongs, int cacheBytes, int debugC, int quiet, long[] kernelOops, Object errObj) {
        try {
            Mem.boot();
        } catch (RuntimeException e) {
            return fail(errObj, new StError(2318, "stand-in server failed to start: " + e.getMessage()), null);
        }
        if (cacheBytes > 0) cacheOops = cacheBytes / 8;
        kernelOops[0] = Mem.OOP_NIL;
        kernelOops[1] = Mem.oopOf(Mem.cls("System"));
        kernelOops[2] = Mem.oopOf(Mem.assocAt(Mem.globals, Sym.of("GemStoneError")).iv[1]);
        kernelOops[3] = Mem.oopOf(0L);
        kernelOops[4] = Mem.oopOf(1L);
        kernelOops[5] = Mem.MAX_SMALLINT;
        kernelOops[6] = Mem.MIN_SMALLINT;
        kernelOops[7] = Mem.OOP_TRUE;
        kernelOops[8] = Mem.OOP_FALSE;
        kernelOops[9] = Mem.oopOf(Mem.cls("Symbol"));
        kernelOops[10] = Mem.oopOf(Mem.cls("Array"));
        kernelOops[11] = Mem.oopOf(Mem.cls("Association"));
        kernelOops[12] = Mem.oopOf(Mem.cls("UserProfile"));
        kernelOops[15] = 0;
        return 0;
    }

    public static int _gciVersion(String[] version, Object errObj) {
        // Answers a fixed string, unlike the real GCI, which reports the version of the library
        // actually linked.
        version[0] = "3.6.0";
        return 0;
    }

    public static synchronized int _login(String stone, String gemService, String user, String password,
                                          String hostUser, String hostPassword, Object errObj) {
        return call(0, errObj, none -> {
            if (stone == null || !stone.equals(STONE)) {
                throw new StError(4065, "Stone '" + stone + "' not found, unable to connect to it");
            }
            if (user == null || password == null || !password.equals(PASSWORDS.get(user))) {
                throw new StError(4051, "Login denied: the user name or password is not valid (user '" + user + "')");
            }
            Session s = new Session(user);
            s.cacheOops = cacheOops;
            SESSIONS.put(s.id, s);
            return s.id;
        });
    }

    public static int _logout(int sessionId, Object errObj) {
        return call(sessionId, errObj, s -> {
            for (StProcess p : s.stopped) p.terminate();
            SESSIONS.remove(s.id);
            return 0;
        });
    }

    public static int _checkErrors(int sessionId, Object errObj) {
        return call(sessionId, errObj, s -> 0);
    }

    public static int _setupReport(int sessionId, Object report, Object errObj) {
        return call(sessionId, errObj, s -> {
            Report.fill(report, Report.object(report), s);
            return 0;
        });
    }

    public static int _executeString(int sessionId, String source, Object result, Object errObj) {
        return call(sessionId, errObj, s -> {
            Node.MethodNode code = Parser.compile(source, null, false, s.symbolList(), false);
            StProcess p = new StProcess(s);
            return runProcess(s, p, result, errObj, () -> Interp.run(code, null, null, new Object[0]));
        });
    }

    public static int _executeObject(int sessionId, Object sourceObj, Object result, Object errObj) {
        return call(sessionId, errObj, s -> {
            Object src = Report.object(sourceObj);
            String text = src instanceof Sym ? ((Sym) src).s : src instanceof StObj && ((StObj) src).str != null ? ((StObj) src).str.toString() : null;
            if (text == null) throw new StError(2094, "the source is not a String", src);
            return _executeString(sessionId, text, result, errObj);
        });
    }

    public static int _perform(int sessionId, Object receiver, String selector, Object[] args, int numArgs, Object result, Object errObj) {
        return call(sessionId, errObj, s -> {
            Object rcv = Report.object(receiver);
            Object[] a = new Object[numArgs];
            for (int i = 0; i < numArgs; i++) a[i] = Report.object(args[i]);
            Sym sel = Sym.of(selector);
            if (sel.numArgs() != numArgs) throw new StError(2005, "wrong number of arguments for #" + selector, sel);
            StProcess p = new StProcess(s);
            return runProcess(s, p, result, errObj, () -> Interp.send(rcv, sel, a));
        });
    }

    public static int _continue(int sessionId, Object process, boolean errorFlag, Object stResult, Object jvResult,
                                String errMsg, String errStack, Object errObj) {
        return call(sessionId, errObj, s -> {
            Object p = Report.object(process);
            if (!(p instanceof StProcess) || ((StProcess) p).state != StProcess.STOPPED) {
                throw new StError(2318, "the process is not stopped and cannot be continued", p);
            }
            StProcess proc = (StProcess) p;
            Object value = stResult == null ? null : Report.object(stResult);
            StError err = errorFlag ? new StError(2318, errMsg == null ? "client error" : errMsg, StObj.string(errStack == null ? "" : errStack)) : null;
            proc.resume(value, err);
            if (Debug.atBreak(proc)) { Report.fill(jvResult, proc, s); return 0; }
            return runProcess(s, proc, jvResult, errObj, null);
        });
    }

    public static int _getBytes(int sessionId, Object obj, long start, int num, byte[] buffer, Object errObj) {
        return call(sessionId, errObj, s -> {
            Object o = Report.object(obj);
            byte[] b = Prims.bytesOf(o);
            if (start < 1 || start - 1 + num > b.length) throw new StError(2003, "index out of range", o, Mem.norm(start));
            System.arraycopy(b, (int) start - 1, buffer, 0, num);
            return num;
        });
    }

    public static int _putBytes(int sessionId, Object obj, long start, int num, byte[] buffer, Object errObj) {
        return call(sessionId, errObj, s -> {
            Object o = Report.object(obj);
            Prims.putBytes(o, (int) start, buffer, num);
            return 0;
        });
    }

    public static int _getObjs(int sessionId, Object obj, long start, int num, Object[] buffer, Object errObj) {
        return call(sessionId, errObj, s -> {
            StObj o = pointers(Report.object(obj));
            java.util.List<Object> idx = o.map != null ? new java.util.ArrayList<>(o.map.values()) : o.items;
            if (idx == null || start < 1 || start - 1 + num > idx.size()) throw new StError(2003, "index out of range", o, Mem.norm(start));
            for (int i = 0; i < num; i++) Report.fill(buffer[i], idx.get((int) start - 1 + i), s);
            return num;
        });
    }

    public static int _getNamedObjs(int sessionId, Object obj, long start, int num, Object[] buffer, Object errObj) {
        return call(sessionId, errObj, s -> {
            StObj o = pointers(Report.object(obj));
            int first = start < 1 ? 0 : (int) start - 1;
            if (first + num > o.iv.length) throw new StError(2003, "index out of range", o, Mem.norm(start));
            for (int i = 0; i < num; i++) Report.fill(buffer[i], o.iv[first + i], s);
            return num;
        });
    }

    public static int _putObjs(int sessionId, Object obj, long start, int num, Object[] buffer, Object errObj) {
        return call(sessionId, errObj, s -> {
            StObj o = pointers(Report.object(obj));
            if (o.items == null) throw new StError(2012, "the object is not indexable", o);
            if (o.invariant) throw new StError(2031, "attempt to change an invariant object", o);
            Txn.write(o);
            for (int i = 0; i < num; i++) {
                int at = (int) start - 1 + i;
                Object v = Report.object(buffer[i]);
                if (at < o.items.size()) o.items.set(at, v); else o.items.add(v);
            }
            return 0;
        });
    }

    public static int _putNamedObjs(int sessionId, Object obj, long start, int num, Object[] buffer, Object errObj) {
        return call(sessionId, errObj, s -> {
            StObj o = pointers(Report.object(obj));
            if (o.invariant) throw new StError(2031, "attempt to change an invariant object", o);
            Txn.write(o);
            int first = start < 1 ? 0 : (int) start - 1;
            if (first + num > o.iv.length) throw new StError(2003, "index out of range", o, Mem.norm(start));
            for (int i = 0; i < num; i++) o.iv[first + i] = Report.object(buffer[i]);
            return 0;
        });
    }

    private static StObj pointers(Object o) {
        if (!(o instanceof StObj) || ((StObj) o).str != null || ((StObj) o).bytes != null) {
            throw new StError(2012, "the object has no pointer slots", o);
        }
        return (StObj) o;
    }

    public static int _isKindOf(int sessionId, Object obj, Object aClass, Object errObj) {
        return call(sessionId, errObj, s -> {
            Object c = Report.object(aClass);
            if (!(c instanceof StClass)) throw new StError(2094, "the argument is not a class", c);
            return Mem.classOf(Report.object(obj)).inheritsFrom((StClass) c) ? 1 : 0;
        });
    }

    public static int _releaseOops(int sessionId, long[] oops, int num, Object errObj) {
        return call(sessionId, errObj, s -> {
            for (int i = 0; i < num; i++) s.exported.remove(oops[i]);
            return 0;
        });
    }

    public static int _changedOops(int sessionId, long[] buffer, int max, Object errObj) {
        return call(sessionId, errObj, s -> Txn.changedOops(s, buffer, max));
    }

    public static int _resolveSymbol(int sessionId, String name, Object result, Object errObj) {
        return call(sessionId, errObj, s -> {
            StObj a = Mem.lookupGlobal(Sym.of(name), s);
            if (a == null) throw new StError(2101, "the symbol " + name + " is not defined", Sym.of(name));
            Report.fill(result, a.iv[1], s);
            return 0;
        });
    }

    public static int _resolveSymbolOrNil(int sessionId, String name, Object result, Object errObj) {
        return call(sessionId, errObj, s -> {
            StObj a = Mem.lookupGlobal(Sym.of(name), s);
            Report.fill(result, a == null ? null : a.iv[1], s);
            return 0;
        });
    }

    // ---------------- statistics (GCSI): served by Gcsi ----------------

    public static int _GCSIinitialize(Object errObj) { return Gcsi._GCSIinitialize(errObj); }
    public static int _GCSIstatNames(String[][] names, Object errObj) { return Gcsi._GCSIstatNames(names, errObj); }
    public static int _GCSIattach(String stone, Object errObj) { return Gcsi._GCSIattach(stone, errObj); }
    public static int _GCSIdetach(Object errObj) { return Gcsi._GCSIdetach(errObj); }
    public static int _GCSIsampleStats(long[] pids, Object errObj) { return Gcsi._GCSIsampleStats(pids, errObj); }
    public static int _GCSIgetStats(long key, Object stats, Object errObj) { return Gcsi._GCSIgetStats(key, stats, errObj); }
}
