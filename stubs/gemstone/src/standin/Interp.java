// Stand-in for the object server, written for this project: the interpreter. It walks the parse
// trees of methods and blocks on the current process's frame stack, sends messages, runs
// primitives and signals exceptions.
//
// Primitives: a method whose source holds <primitive: 'Area.name'> first runs the public static
// Java method standin.Area.name(Object self, Object[] args); if that throws Interp.FAIL the
// method's Smalltalk statements run instead. A primitive raises a server error by throwing
// StError(number, text, args...): it is signalled as a Smalltalk exception in place, and the
// value the process is resumed with (by a handler's resume: or by _continue) becomes the
// primitive's result.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public final class Interp {
    private Interp() { }

    /** The session of the GCI call running on the client's thread (used outside processes). */
    static Session gciSession;

    public static Session session() {
        StProcess p = StProcess.current();
        return p != null ? p.session : gciSession;
    }

    public static final class PrimFail extends RuntimeException {
        PrimFail() { super(null, null, false, false); }
    }

    public static final PrimFail FAIL = new PrimFail();

    public static final class Handler {
        final Object selector;
        final Block block;
        boolean disabled;
        Handler(Object selector, Block block) { this.selector = selector; this.block = block; }

        /**
         * Only a class, or an object whose items hold classes, selects exceptions in this stub.
         * ANSI on:do: instead sends handles: to the exception selector, so any other selector
         * object, which would work there, matches nothing here.
         */
        boolean matches(StObj exc) {
            if (selector instanceof StClass) return exc.cls.inheritsFrom((StClass) selector);
            if (selector instanceof StObj && ((StObj) selector).items != null) {
                for (Object o : ((StObj) selector).items) if (o instanceof StClass && exc.cls.inheritsFrom((StClass) o)) return true;
            }
            return false;
        }
    }

    static final class NonLocalReturn extends RuntimeException {
        final Frame home;
        final Object value;
        NonLocalReturn(Frame home, Object value) { super(null, null, false, false); this.home = home; this.value = value; }
    }

    static final class Unwind extends RuntimeException {
        final Handler h;
        final Object value;
        final boolean retry;
        Unwind(Handler h, Object value, boolean retry) { super(null, null, false, false); this.h = h; this.value = value; this.retry = retry; }
    }

    static final class Resume extends RuntimeException {
        final StObj exc;
        final Object value;
        Resume(StObj exc, Object value) { super(null, null, false, false); this.exc = exc; this.value = value; }
    }

    // ---------------- sending ----------------

    /** A class may override Object>>doesNotUnderstand:args: (client forwarders do). */
    static final Sym DNU = Sym.of("doesNotUnderstand:args:");

    public static Object send(Object r, Sym sel, Object... a) {
        Gcsi.count(Gcsi.SENDS);
        Method m = Mem.classOf(r).lookup(sel);
        if (m == null) return dnu(r, sel, a);
        return invoke(m, r, a);
    }

    public static Object send(Object r, String sel, Object... a) { return send(r, Sym.of(sel), a); }

    static Object superSend(Frame f, Object r, Sym sel, Object[] a) {
        StClass owner = f.home.method != null ? f.home.method.owner : Mem.classOf(f.self);
        Method m = owner.superclass == null ? null : owner.superclass.lookup(sel);
        if (m == null) return dnu(r, sel, a);
        return invoke(m, r, a);
    }

    static Object dnu(Object r, Sym sel, Object[] a) {
        Method m = Mem.classOf(r).lookup(DNU);
        if (m != null && m.owner != Mem.cls("Object")) return invoke(m, r, new Object[]{sel, StObj.array(a)});
        return raise(new StError(2010, article(Mem.classOf(r).nameString()) + " does not understand  #" + sel.s,
                r, sel, StObj.array(a)));
    }

    public static String article(String name) {
        return ("AEIOU".indexOf(Character.toUpperCase(name.charAt(0))) >= 0 ? "an " : "a ") + name;
    }

    public static Object invoke(Method m, Object r, Object[] a) {
        Node.MethodNode code = m.ast;
        if (code.primitive != null) {
            try {
                return prim(code, r, a);
            } catch (PrimFail f) {
                // fall through to the method's statements
            } catch (StError e) {
                return raise(e);
            }
        }
        return run(code, m, r, a);
    }

    static Object prim(Node.MethodNode code, Object r, Object[] a) {
        java.lang.reflect.Method jm = code.primRef;
        if (jm == null) jm = code.primRef = primitive(code.primitive);
        try {
            return jm.invoke(null, r, a);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException) throw (RuntimeException) c;
            if (c instanceof Error) throw (Error) c;
            throw new RuntimeException(c);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The Java method of a primitive named 'Area.name'; null if there is none. */
    static java.lang.reflect.Method primitive(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) return null;
        try {
            return Class.forName("standin." + name.substring(0, dot)).getMethod(name.substring(dot + 1), Object.class, Object[].class);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Runs a method (or an executed string) in a new frame on the current process. */
    public static Object run(Node.MethodNode code, Method m, Object self, Object[] a) {
        Object[] t = new Object[code.nArgs + code.nTemps];
        System.arraycopy(a, 0, t, 0, code.nArgs);
        Frame f = new Frame(code, m, null, self, t, null);
        StProcess p = StProcess.current();
        p.frames.add(f);
        try {
            Object v = null;
            for (Node s : code.stmts) {
                if (s instanceof Node.Ret) return s.ev(f);
                v = s.ev(f);
            }
            return code.doit ? v : self;
        } catch (NonLocalReturn n) {
            if (n.home == f) return n.value;
            throw n;
        } catch (Debug.Restart r) {
            if (r.frame != f) throw r;
        } finally {
            f.dead = true;
            p.frames.remove(p.frames.size() - 1);
        }
        return Debug.rerun(f);
    }

    public static Object callBlock(Block b, Object... a) {
        Node.BlockNode n = b.node;
        if (a.length != n.nArgs) {
            return raise(new StError(2018, "the block expected " + n.nArgs + " arguments, but got " + a.length, b, (long) a.length));
        }
        Object[] t = new Object[n.nArgs + n.nTemps];
        System.arraycopy(a, 0, t, 0, a.length);
        Frame f = new Frame(b.outer.code, b.outer.method, b, b.outer.self, t, b.outer);
        StProcess p = StProcess.current();
        p.frames.add(f);
        try {
            Object v = null;
            for (Node s : n.stmts) {
                v = s.ev(f);
                if (s instanceof Node.Ret) {
                    if (f.home.dead) return raise(new StError(2079, "cannot return from a method that has returned", v));
                    throw new NonLocalReturn(f.home, v);
                }
            }
            return v;
        } finally {
            p.frames.remove(p.frames.size() - 1);
        }
    }

    /** The step point hook: stepping and breakpoints attach to the process here. */
    static void stepPoint(Frame f) {
        StProcess p = StProcess.current();
        if (p != null && p.stepHook != null) p.stepHook.accept(f);
        else if (p != null && !Debug.BREAKS.isEmpty()) Debug.breakpoint(p, f);
    }

    public static void storeIv(StObj o, int index, Object v) {
        if (o.invariant) raise(new StError(2031, "attempt to change an invariant object", o));
        else { Txn.write(o); o.iv[index] = v; }
    }

    public static Object negate(Object n) {
        if (n instanceof Long) return Mem.norm(BigInteger.valueOf((Long) n).negate());
        if (n instanceof BigInteger) return Mem.norm(((BigInteger) n).negate());
        if (n instanceof Double) return -(Double) n;
        if (n instanceof BigDecimal) return ((BigDecimal) n).negate();
        return n;
    }

    // ---------------- compiling ----------------

    public static Method compileMethod(StClass c, String src, String category, List<StObj> symbolList, boolean lenient) {
        Node.MethodNode code = Parser.compile(src, c, true, symbolList, lenient);
        if (code.primitive != null && primitive(code.primitive) == null) {
            throw Parser.error(1022, 1, "no primitive " + code.primitive, src);
        }
        Method m = new Method(c, code, src, category);
        c.methods.put(code.selector, m);
        return m;
    }

    /** Runs a doit of a kernel file at boot, in a process of no session. */
    static void bootEvaluate(String src) {
        Node.MethodNode code = Parser.compile(src, null, false, null, true);
        StProcess p = new StProcess(null);
        p.start(() -> run(code, null, null, new Object[0]));
        if (p.state == StProcess.STOPPED) {
            String msg = Prims.errorText(p.error);
            p.terminate();
            throw new StError(2318, msg);
        }
        if (p.failure != null) throw new RuntimeException(p.failure);
    }

    // ---------------- exceptions ----------------

    /** Signals a server error raised from Java as a Smalltalk exception where it was raised. */
    public static Object raise(StError e) {
        if (StProcess.current() == null) throw e;
        String cname;
        switch (e.number) {
            case 2026: cname = "ZeroDivide"; break;
            case 2010: cname = "MessageNotUnderstood"; break;
            case 1001: cname = "CompileError"; break;
            case 2003: cname = "OffsetError"; break;
            case 2718: cname = "ArgumentError"; break;
            default: cname = "Error";
        }
        StObj exc = new StObj(Mem.cls(cname));
        exc.iv[0] = StObj.string(e.text);
        exc.iv[1] = (long) e.number;
        exc.iv[2] = StObj.array(e.args);
        return signal(exc);
    }

    /** Signals exc: the newest enabled handler that matches runs; unhandled, errors stop the process. */
    public static Object signal(StObj exc) {
        StProcess p = StProcess.current();
        int from = p.handlers.size();
        if (exc.extra instanceof Handler) {
            int i = p.handlers.indexOf(exc.extra);
            if (i >= 0) from = i;
        }
        for (int i = from - 1; i >= 0; i--) {
            Handler h = p.handlers.get(i);
            if (h.disabled || !h.matches(exc)) continue;
            List<Handler> disabled = new ArrayList<>();
            for (int j = i; j < p.handlers.size(); j++) {
                Handler d = p.handlers.get(j);
                if (!d.disabled) { d.disabled = true; disabled.add(d); }
            }
            exc.extra = h;
            try {
                Object v = h.block.node.nArgs == 0 ? callBlock(h.block) : callBlock(h.block, exc);
                throw new Unwind(h, v, false);
            } catch (Resume r) {
                if (r.exc != exc) throw r;
                return r.value;
            } finally {
                for (Handler d : disabled) d.disabled = false;
            }
        }
        exc.extra = null;
        // An unhandled Notification or Warning quietly answers nil and the process goes on. For a
        // Notification this is the ANSI default action. For a Warning it is not: the ANSI default
        // action first notifies the user and offers to abort.
        if (exc.cls.inheritsFrom(Mem.cls("Notification")) || exc.cls.inheritsFrom(Mem.cls("Warning"))) return null;
        return p.stop(exc);
    }

    /** Block>>on:do: */
    static Object onDo(Block b, Object selector, Block handler) {
        StProcess p = StProcess.current();
        Handler h = new Handler(selector, handler);
        for (;;) {
            p.handlers.add(h);
            try {
                return callBlock(b);
            } catch (Unwind u) {
                if (u.h != h) throw u;
                if (!u.retry) return u.value;
            } finally {
                p.handlers.remove(h);
            }
        }
    }

    static Object unwind(StObj exc, Object value, boolean retry) {
        if (!(exc.extra instanceof Handler)) throw new StError(2717, "the exception has no active handler", exc);
        throw new Unwind((Handler) exc.extra, value, retry);
    }

    static Object resume(StObj exc, Object value) {
        if (!(exc.extra instanceof Handler)) throw new StError(2717, "the exception has no active handler", exc);
        throw new Resume(exc, value);
    }
}
