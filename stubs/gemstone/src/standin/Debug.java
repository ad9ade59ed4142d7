// Stand-in for the object server, written for this project: the debugger's side of the tools
// interface (the primitives of 33debug.st). It works on a stopped process's own frames: its stack,
// stepping (the process runs on to a step point, where StProcess.stepHook stops it again),
// trimming (the frames above one unwind and that frame runs again, with its method's current
// version) and breakpoints (a step point of a method where every process stops).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

public final class Debug {
    private Debug() { }

    /** The error numbers of a stop at a step and at a breakpoint (GbjGemStoneErrors). */
    static final int STEP = 6002, BREAK = 2707;

    /** Breakpoints: method, then the source offset of the step point, then enabled. */
    static final Map<Method, TreeMap<Integer, Boolean>> BREAKS = new LinkedHashMap<>();
    /** Methods standing for executed code, so that its frames show their source. */
    static final Map<Node.MethodNode, Method> DOITS = new WeakHashMap<>();

    /** Thrown where a process stopped: unwinds to the frame, which Interp.run then runs again. */
    static final class Restart extends RuntimeException {
        final Frame frame;
        Restart(Frame f) { super(null, null, false, false); frame = f; }
    }

    static StProcess stopped(Object o) {
        if (!(o instanceof StProcess) || ((StProcess) o).state != StProcess.STOPPED) {
            throw new StError(2318, "the process is not stopped", o);
        }
        return (StProcess) o;
    }

    static Method methodOf(Frame f) {
        if (f.method != null) return f.method;
        synchronized (DOITS) { return DOITS.computeIfAbsent(f.code, c -> new Method(null, c, c.source, "")); }
    }

    /** The offset of the last character of the selector (or operator) that starts at pos. */
    static int endOf(String src, int pos) {
        if (src == null || pos < 1 || pos > src.length()) return -1;
        int i = pos - 1;
        if (Character.isLetter(src.charAt(i))) {
            while (i < src.length() && (Character.isLetterOrDigit(src.charAt(i)) || src.charAt(i) == '_')) i++;
            if (i < src.length() && src.charAt(i) == ':') i++;
        } else {
            while (i < src.length() && "+-*/\\<>=~@%|&?,".indexOf(src.charAt(i)) >= 0) i++;
        }
        return Math.max(i, pos);
    }

    /** stackInfoForProcess:toLevel: eleven elements a frame, the top first. */
    public static Object stackInfo(Object self, Object[] a) {
        List<Object> r = new ArrayList<>();
        if (!(a[0] instanceof StProcess) || ((StProcess) a[0]).state != StProcess.STOPPED) return StObj.array(r);
        StProcess p = (StProcess) a[0];
        int max = Prims.intArg(a[1]);
        for (int i = p.frames.size() - 1; i >= 0 && r.size() < 11 * max; i--) {
            Frame f = p.frames.get(i);
            Method m = methodOf(f);
            r.add(StObj.string(f.describe()));
            r.add(m);
            r.add(m.owner);
            r.add(StObj.string(m.owner == null ? "nil" : m.owner.nameString()));
            r.add(f.self);
            r.add(StObj.string(m.selector == null ? "" : m.selector.s));
            r.add(StObj.string(m.category == null ? "" : m.category));
            r.add((long) f.pos);
            r.add((long) endOf(f.code.source, f.pos));
            String[] names = f.block != null ? f.block.node.names : f.code.names;
            List<Object> n = new ArrayList<>(), v = new ArrayList<>();
            for (int j = 0; j < Math.min(names.length, f.t.length); j++) {
                if (names[j].startsWith(" ")) continue;
                n.add(StObj.string(names[j]));
                v.add(f.t[j]);
            }
            r.add(StObj.array(n));
            r.add(StObj.array(v));
        }
        return StObj.array(r);
    }

    // ---------------- running a stopped process on ----------------

    static StObj stopError(int number, String text) {
        StObj exc = new StObj(Mem.cls("Error"));
        exc.iv[0] = StObj.string(text);
        exc.iv[1] = (long) number;
        exc.iv[2] = StObj.array();
        return exc;
    }

    /** Resumes p until it stops or ends; answers p when it stopped again, else its result. */
    static Object runOn(StProcess p) {
        try {
            p.resume(null, null);
        } finally {
            p.stepHook = null;
        }
        if (p.state == StProcess.STOPPED) return p;
        p.session.stopped.remove(p);
        if (p.failure != null) throw new StError(2318, "the process failed: " + p.failure);
        return p.result;
    }

    /** Steps p to the next step point in the frame (a block of its method, or a caller); all of them with no frame. */
    static Object step(StProcess p, Frame target) {
        int depth = target == null ? Integer.MAX_VALUE : p.frames.indexOf(target);
        p.stepHook = f -> {
            if (p.frames.size() - 1 <= depth || target != null && f.home == target.home) {
                p.stepHook = null;
                p.stop(stopError(STEP, "Single step"));
            } else {
                breakpoint(p, f);
            }
        };
        return runOn(p);
    }

    static Frame frameAt(StProcess p, Object level) {
        int l = Prims.intArg(level);
        if (l < 1 || l > p.frames.size()) throw new StError(2003, "there is no frame at level " + l, p, Mem.norm(l));
        return p.frames.get(p.frames.size() - l);
    }

    /** stepOverInProcess:inFrame: and stepOverInProcess: (the top frame). */
    public static Object stepOver(Object self, Object[] a) {
        StProcess p = stopped(a[0]);
        return step(p, frameAt(p, a.length > 1 ? a[1] : 1L));
    }

    /** stepIntoInProcess: */
    public static Object stepInto(Object self, Object[] a) {
        return step(stopped(a[0]), null);
    }

    /** trimStackOf:toLevel: the frames above the level go and its method (of a block: the block's home) starts again. */
    public static Object trimStack(Object self, Object[] a) {
        StProcess p = stopped(a[0]);
        Frame f = frameAt(p, a[1]).home;
        if (!p.frames.contains(f)) throw new StError(2318, "the home of the block has returned", p);
        p.resumeThrow = new Restart(f);
        runOn(p);
        return self;
    }

    /** Runs a trimmed frame again (called by Interp.run once the frames above it are gone); stops at its first step point. */
    static Object rerun(Frame f) {
        StProcess p = StProcess.current();
        Method m = f.method == null ? null : f.method.owner.methods.getOrDefault(f.method.selector, f.method);
        Object[] args = Arrays.copyOf(f.t, f.code.nArgs);
        p.stepHook = g -> {
            p.stepHook = null;
            p.stop(stopError(STEP, "Restarted " + (m == null ? "Executed Code" : m.toString())));
        };
        return m == null ? Interp.run(f.code, null, f.self, args) : Interp.invoke(m, f.self, args);
    }

    // ---------------- breakpoints ----------------

    /** Called at each step point of a process that is not being stepped. */
    static void breakpoint(StProcess p, Frame f) {
        Boolean on;
        synchronized (BREAKS) {
            TreeMap<Integer, Boolean> b = f.method == null ? null : BREAKS.get(f.method);
            on = b == null ? null : b.get(f.pos);
        }
        if (Boolean.TRUE.equals(on)) {
            p.stop(stopError(BREAK, "Method breakpoint encountered at step point "
                    + stepPoints(f.method).headSet(f.pos, true).size() + " of " + f.method));
        }
    }

    /** Whether the process stopped at a breakpoint (Gci._continue then answers the process). */
    static boolean atBreak(StProcess p) {
        return p.state == StProcess.STOPPED && p.error != null && Long.valueOf(BREAK).equals(p.error.iv[1]);
    }

    /** The source offsets of a method's step points (its sends), in order. */
    static TreeSet<Integer> stepPoints(Method m) {
        TreeSet<Integer> s = new TreeSet<>();
        for (Node n : m.ast.stmts) sends(n, s);
        return s;
    }

    static void sends(Node n, TreeSet<Integer> s) {
        if (n instanceof Node.Send) {
            s.add(n.pos);
            sends(((Node.Send) n).rcv, s);
            for (Node x : ((Node.Send) n).args) sends(x, s);
        } else if (n instanceof Node.Cascade) {
            sends(((Node.Cascade) n).rcv, s);
            for (Node x : ((Node.Cascade) n).parts) sends(x, s);
        } else if (n instanceof Node.Assign) {
            sends(((Node.Assign) n).expr, s);
        } else if (n instanceof Node.Ret) {
            sends(((Node.Ret) n).expr, s);
        } else if (n instanceof Node.Brace) {
            for (Node x : ((Node.Brace) n).elems) sends(x, s);
        } else if (n instanceof Node.BlockNode) {
            for (Node x : ((Node.BlockNode) n).stmts) sends(x, s);
        }
    }

    static Method method(Object o) {
        if (!(o instanceof Method) || ((Method) o).owner == null) throw new StError(2094, "not a method", o);
        return (Method) o;
    }

    /** The source offset of step point n of m. */
    static int offsetOf(Method m, Object n) {
        int i = Prims.intArg(n);
        List<Integer> l = new ArrayList<>(stepPoints(m));
        if (i < 1 || i > l.size()) throw new StError(2003, "there is no step point " + i + " in " + m, m, Mem.norm(i));
        return l.get(i - 1);
    }

    /** setBreakIn:at: the step point whose selector holds the source offset, or the next one. */
    public static Object setBreak(Object self, Object[] a) {
        Method m = method(a[0]);
        int at = Prims.intArg(a[1]);
        TreeSet<Integer> points = stepPoints(m);
        if (points.isEmpty()) throw new StError(2318, m + " has no step points", m);
        Integer pos = null;
        for (Integer p : points) if (endOf(m.source, p) >= at) { pos = p; break; }
        if (pos == null) pos = points.last();
        synchronized (BREAKS) { BREAKS.computeIfAbsent(m, k -> new TreeMap<>()).put(pos, true); }
        return self;
    }

    /** breakpointInfo: nine elements a breakpoint. */
    public static Object breakpointInfo(Object self, Object[] a) {
        List<Object> r = new ArrayList<>();
        synchronized (BREAKS) {
            for (Map.Entry<Method, TreeMap<Integer, Boolean>> e : BREAKS.entrySet()) {
                Method m = e.getKey();
                TreeSet<Integer> points = stepPoints(m);
                for (Map.Entry<Integer, Boolean> b : e.getValue().entrySet()) {
                    int n = points.headSet(b.getKey(), true).size();
                    r.addAll(Arrays.asList(m, StObj.string(m.selector.s), m.owner, StObj.string(m.owner.nameString()),
                            StObj.string(m + " step " + n + (b.getValue() ? "" : " (disabled)")),
                            StObj.string(m.category == null ? "" : m.category),
                            (long) b.getKey(), (long) endOf(m.source, b.getKey()), (long) n));
                }
            }
        }
        return StObj.array(r);
    }

    /** removeAllBreaks, enableAllBreaks, disableAllBreaks */
    public static Object removeAll(Object self, Object[] a) {
        synchronized (BREAKS) { BREAKS.clear(); }
        return self;
    }

    public static Object enableAll(Object self, Object[] a) { return setAll(self, true); }
    public static Object disableAll(Object self, Object[] a) { return setAll(self, false); }

    static Object setAll(Object self, boolean on) {
        synchronized (BREAKS) { for (TreeMap<Integer, Boolean> b : BREAKS.values()) b.replaceAll((k, v) -> on); }
        return self;
    }

    /** removeBreakpoint:inMethod:, enableBreakpoint:inMethod:, disableBreakpoint:inMethod: */
    public static Object removeBreak(Object self, Object[] a) { return setOne(self, a, null); }
    public static Object enableBreak(Object self, Object[] a) { return setOne(self, a, true); }
    public static Object disableBreak(Object self, Object[] a) { return setOne(self, a, false); }

    static Object setOne(Object self, Object[] a, Boolean on) {
        Method m = method(a[1]);
        int pos = offsetOf(m, a[0]);
        synchronized (BREAKS) {
            TreeMap<Integer, Boolean> b = BREAKS.get(m);
            if (b == null || !b.containsKey(pos)) throw new StError(2318, "no breakpoint at step point " + a[0] + " of " + m, m);
            if (on != null) b.put(pos, on);
            else if (b.remove(pos) != null && b.isEmpty()) BREAKS.remove(m);
        }
        return self;
    }
}
