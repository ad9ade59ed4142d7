// Stand-in for the object server, written for this project: the parse tree that the
// interpreter walks. Every node keeps its source offset (1-based); sends are the step points.
package standin;

public abstract class Node {
    public int pos;

    public abstract Object ev(Frame f);

    public static final class Lit extends Node {
        public final Object value;
        public Lit(Object v, int pos) { value = v; this.pos = pos; }
        public Object ev(Frame f) { return value; }
    }

    public static final class Self extends Node {
        public Object ev(Frame f) { return f.self; }
    }

    public static final class Temp extends Node {
        public final int level, index;
        public final String name;
        public Temp(String name, int level, int index) { this.name = name; this.level = level; this.index = index; }
        public Object ev(Frame f) { return f.up(level).t[index]; }
    }

    public static final class IVar extends Node {
        public final int index;
        public final String name;
        public IVar(String name, int index) { this.name = name; this.index = index; }
        public Object ev(Frame f) { return ((StObj) f.self).iv[index]; }
    }

    /** A global, class variable or pool variable: bound to its Association, or late bound by name. */
    public static final class Global extends Node {
        public StObj assoc;
        public final String name;
        public Global(String name, StObj assoc) { this.name = name; this.assoc = assoc; }
        public Object ev(Frame f) {
            if (assoc == null) assoc = Mem.lookupGlobal(Sym.of(name), Interp.session());
            if (assoc == null) throw new StError(2318, "undefined symbol " + name, Sym.of(name));
            return assoc.iv[1];
        }
    }

    public static final class Assign extends Node {
        public final Node var, expr;
        public Assign(Node var, Node expr, int pos) { this.var = var; this.expr = expr; this.pos = pos; }
        public Object ev(Frame f) {
            Object v = expr.ev(f);
            if (var instanceof Temp) { Temp t = (Temp) var; f.up(t.level).t[t.index] = v; }
            else if (var instanceof IVar) Interp.storeIv((StObj) f.self, ((IVar) var).index, v);
            else { Global g = (Global) var; g.ev(f); Txn.write(g.assoc); g.assoc.iv[1] = v; }
            return v;
        }
    }

    public static final class Send extends Node {
        public Node rcv;
        public final Sym sel;
        public final Node[] args;
        public final boolean sup;
        public Send(Node rcv, Sym sel, Node[] args, boolean sup, int pos) {
            this.rcv = rcv; this.sel = sel; this.args = args; this.sup = sup; this.pos = pos;
        }
        public Object ev(Frame f) {
            Object r = rcv.ev(f);
            Object[] a = new Object[args.length];
            for (int i = 0; i < a.length; i++) a[i] = args[i].ev(f);
            f.pos = pos;
            Interp.stepPoint(f);
            if (sup) return Interp.superSend(f, r, sel, a);
            return Interp.send(r, sel, a);
        }
    }

    public static final class Cascade extends Node {
        public final Node rcv;
        public final Temp hold;
        public final Node[] parts;
        public Cascade(Node rcv, Temp hold, Node[] parts) { this.rcv = rcv; this.hold = hold; this.parts = parts; pos = parts[0].pos; }
        public Object ev(Frame f) {
            f.t[hold.index] = rcv.ev(f);
            Object v = null;
            for (Node s : parts) v = s.ev(f);
            return v;
        }
    }

    public static final class Ret extends Node {
        public final Node expr;
        public Ret(Node e, int pos) { expr = e; this.pos = pos; }
        public Object ev(Frame f) { return expr.ev(f); }
    }

    public static final class Brace extends Node {
        public final Node[] elems;
        public Brace(Node[] e, int pos) { elems = e; this.pos = pos; }
        public Object ev(Frame f) {
            StObj a = new StObj(Mem.cls("Array"));
            for (Node n : elems) a.items.add(n.ev(f));
            return a;
        }
    }

    /** Statements with their temporaries: the body of a block or method. */
    public static class Body extends Node {
        public int nArgs, nTemps;
        public String[] names;
        public Node[] stmts;
        public Object ev(Frame f) { throw new IllegalStateException(); }
    }

    public static final class BlockNode extends Body {
        public int endPos;
        public Object ev(Frame f) { return new Block(this, f); }
    }

    public static final class MethodNode extends Body {
        public Sym selector;
        public String primitive;
        public String source;
        public StClass cls;
        /** True for an executed string: it answers the value of its last statement. */
        public boolean doit;
        /** The Java method of the primitive, found on first use. */
        public java.lang.reflect.Method primRef;
        /** Offsets (1-based) where lines start, for line numbers in stack reports. */
        public int lineOf(int p) {
            if (source == null) return 0;
            int line = 1;
            for (int i = 0; i < Math.min(p - 1, source.length()); i++) if (source.charAt(i) == '\n') line++;
            return line;
        }
    }
}
