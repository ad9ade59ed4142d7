// Stand-in for the object server, written for this project: primitives of Object, Behavior,
// Boolean, blocks, exceptions, System, UserProfile and the server-side GbjGciInterface.
// Each is public static Object name(Object self, Object[] args), named in a kernel method as
// <primitive: 'Prims.name'>.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Prims {
    private Prims() { }

    // ---------------- helpers ----------------

    public static StError argError(Object arg) {
        return new StError(2094, "the argument " + describe(arg) + " is not of the expected kind", arg);
    }

    static String describe(Object o) {
        if (o instanceof StObj && ((StObj) o).str != null) return "'" + ((StObj) o).str + "'";
        if (o instanceof StClass) return ((StClass) o).nameString();
        if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        if (o instanceof Sym) return "#" + o;
        return Interp.article(Mem.classOf(o).nameString());
    }

    /** A SmallInteger argument as an int. */
    public static int intArg(Object o) {
        if (o instanceof Long) return (int) (long) (Long) o;
        throw argError(o);
    }

    /** The characters of a String or Symbol. */
    public static String text(Object o) {
        if (o instanceof Sym) return ((Sym) o).s;
        if (o instanceof StObj && ((StObj) o).str != null) return ((StObj) o).str.toString();
        throw argError(o);
    }

    public static boolean isText(Object o) { return o instanceof Sym || (o instanceof StObj && ((StObj) o).str != null); }

    /** Equality used by Sets and Dictionaries. */
    public static boolean equal(Object a, Object b) { return java.util.Objects.equals(StObj.key(a), StObj.key(b)); }

    static Object value(Object blockOrValue) {
        return blockOrValue instanceof Block ? Interp.callBlock((Block) blockOrValue) : blockOrValue;
    }

    static StClass classArg(Object o) {
        if (o instanceof StClass) return (StClass) o;
        throw argError(o);
    }

    public static int numberOf(StObj exc) {
        if (exc.iv[1] instanceof Long) return (int) (long) (Long) exc.iv[1];
        for (StClass c = exc.cls; c != null; c = c.superclass) {
            Integer n = Mem.NUMBERS.get(c.name.s);
            if (n != null) return n;
        }
        return 2710;
    }

    public static String errorText(StObj exc) {
        if (exc.iv[0] != null && isText(exc.iv[0])) return text(exc.iv[0]);
        return Interp.article(exc.cls.nameString()) + " occurred (error " + numberOf(exc) + ")";
    }

    static byte[] bytesOf(Object o) {
        if (o instanceof StObj && ((StObj) o).bytes != null) return ((StObj) o).bytes;
        if (isText(o)) return text(o).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        throw new StError(2094, "the object has no bytes", o);
    }

    static void putBytes(Object o, int start, byte[] b, int n) {
        if (!(o instanceof StObj) || (((StObj) o).bytes == null && ((StObj) o).str == null)) throw new StError(2094, "the object has no bytes", o);
        StObj so = (StObj) o;
        if (so.invariant) throw new StError(2031, "attempt to change an invariant object", o);
        Txn.write(so);
        if (so.bytes != null) {
            byte[] nb = java.util.Arrays.copyOf(so.bytes, Math.max(so.bytes.length, start - 1 + n));
            System.arraycopy(b, 0, nb, start - 1, n);
            so.bytes = nb;
        } else {
            for (int i = 0; i < n; i++) {
                char c = (char) (b[i] & 0xFF);
                if (start - 1 + i < so.str.length()) so.str.setCharAt(start - 1 + i, c); else so.str.append(c);
            }
        }
    }

    // ---------------- Object ----------------

    public static Object identical(Object self, Object[] a) {
        Object x = a[0];
        if (self instanceof Long || self instanceof Character || self instanceof Boolean) return self.equals(x);
        return self == x;
    }

    public static Object classOf(Object self, Object[] a) { return Mem.classOf(self); }

    public static Object identityHash(Object self, Object[] a) {
        return Mem.isSpecial(self) ? Mem.norm(Mem.oopOf(self) >> 3) : (long) System.identityHashCode(self);
    }

    public static Object asOop(Object self, Object[] a) { return Mem.norm(Mem.oopOf(self)); }

    public static Object objectForOop(Object self, Object[] a) {
        if (a[0] instanceof Long) return Mem.objAt((Long) a[0]);
        if (a[0] instanceof java.math.BigInteger) return Mem.objAt(((java.math.BigInteger) a[0]).longValue());
        throw argError(a[0]);
    }

    public static Object instVarAt(Object self, Object[] a) {
        int i = intArg(a[0]);
        if (!(self instanceof StObj) || i < 1 || i > ((StObj) self).iv.length) throw new StError(2003, "index " + i + " is out of range", self, a[0]);
        return ((StObj) self).iv[i - 1];
    }

    public static Object instVarAtPut(Object self, Object[] a) {
        int i = intArg(a[0]);
        if (!(self instanceof StObj) || i < 1 || i > ((StObj) self).iv.length) throw new StError(2003, "index " + i + " is out of range", self, a[0]);
        if (((StObj) self).invariant) throw new StError(2031, "attempt to change an invariant object", self);
        Txn.write((StObj) self);
        return ((StObj) self).iv[i - 1] = a[1];
    }

    public static Object namedSize(Object self, Object[] a) {
        return self instanceof StObj && ((StObj) self).iv != null ? (long) ((StObj) self).iv.length : 0L;
    }

    public static Object shallowCopy(Object self, Object[] a) {
        if (!(self instanceof StObj) || self instanceof StClass || self instanceof StProcess || self instanceof Method || self instanceof Block) return self;
        StObj o = (StObj) self;
        StObj c = new StObj();
        c.cls = o.cls;
        c.iv = o.iv == null ? null : o.iv.clone();
        c.items = o.items == null ? null : new ArrayList<>(o.items);
        c.str = o.str == null ? null : new StringBuilder(o.str);
        c.bytes = o.bytes == null ? null : o.bytes.clone();
        c.map = o.map == null ? null : new java.util.LinkedHashMap<>();
        if (o.map != null) for (java.util.Map.Entry<Object, StObj> e : o.map.entrySet()) c.map.put(e.getKey(), c.newAssoc(e.getValue().iv[0], e.getValue().iv[1]));
        return c;
    }

    public static Object immediateInvariant(Object self, Object[] a) {
        if (self instanceof StObj) ((StObj) self).invariant = true;
        return self;
    }

    public static Object isInvariant(Object self, Object[] a) {
        return !(self instanceof StObj) || ((StObj) self).invariant || self instanceof StClass;
    }

    public static Object respondsTo(Object self, Object[] a) {
        if (!(a[0] instanceof Sym) && !isText(a[0])) throw argError(a[0]);
        return Mem.classOf(self).lookup(Sym.of(text(a[0]))) != null;
    }

    public static Object perform(Object self, Object[] a) {
        if (!(a[0] instanceof Sym) && !isText(a[0])) throw argError(a[0]);
        Object[] rest = java.util.Arrays.copyOfRange(a, 1, a.length);
        Sym sel = Sym.of(text(a[0]));
        if (sel.numArgs() != rest.length) throw new StError(2013, "wrong number of arguments for #" + sel, self, sel);
        return Interp.send(self, sel, rest);
    }

    public static Object performWithArguments(Object self, Object[] a) {
        if (!(a[1] instanceof StObj) || ((StObj) a[1]).items == null) throw argError(a[1]);
        List<Object> l = new ArrayList<>();
        l.add(a[0]);
        l.addAll(((StObj) a[1]).items);
        return perform(self, l.toArray());
    }

    public static Object signalError(Object self, Object[] a) {
        throw new StError(2318, text(a[0]), self);
    }

    // ---------------- Behavior ----------------

    public static Object basicNew(Object self, Object[] a) {
        StClass c = classArg(self);
        if (c.format.equals("special") || c.isMeta) throw new StError(2094, "instances of " + c + " cannot be created with new", c);
        StObj o = new StObj(c);
        if (a.length > 0) {
            int n = intArg(a[0]);
            if (n < 0) throw argError(a[0]);
            if (o.items != null && !c.format.equals("nsc")) for (int i = 0; i < n; i++) o.items.add(null);
            else if (o.str != null) for (int i = 0; i < n; i++) o.str.append(' ');
            else if (o.bytes != null) o.bytes = new byte[n];
        }
        return o;
    }

    public static Object className(Object self, Object[] a) {
        StClass c = classArg(self);
        return c.isMeta ? StObj.string(c.nameString()) : c.name;
    }

    public static Object superclass(Object self, Object[] a) { return classArg(self).superclass; }

    public static Object instVarNames(Object self, Object[] a) {
        List<Object> l = new ArrayList<>();
        for (String n : classArg(self).instVarNames) l.add(Sym.of(n));
        return StObj.array(l);
    }

    public static Object allInstVarNames(Object self, Object[] a) {
        List<Object> l = new ArrayList<>();
        for (String n : classArg(self).allInstVarNames()) l.add(Sym.of(n));
        return StObj.array(l);
    }

    public static Object selectors(Object self, Object[] a) { return StObj.array(new ArrayList<Object>(classArg(self).methods.keySet())); }

    public static Object includesSelector(Object self, Object[] a) { return classArg(self).methods.containsKey(Sym.of(text(a[0]))); }

    public static Object inheritsFrom(Object self, Object[] a) {
        StClass c = classArg(self);
        return a[0] instanceof StClass && c != a[0] && c.inheritsFrom((StClass) a[0]);
    }

    public static Object isKindOf(Object self, Object[] a) {
        return a[0] instanceof StClass && Mem.classOf(self).inheritsFrom((StClass) a[0]);
    }

    /** All classes whose superclass chain passes through the receiver (not the receiver). */
    public static Object allSubclasses(Object self, Object[] a) {
        StClass c = classArg(self);
        List<Object> l = new ArrayList<>();
        for (StClass k : Mem.allClasses()) if (k != c && k.inheritsFrom(c)) l.add(k);
        return StObj.array(l);
    }

    public static Object compileMethod(Object self, Object[] a) {
        StClass c = classArg(self);
        Session s = Interp.session();
        return Interp.compileMethod(c, text(a[0]), a.length > 1 && a[1] != null ? text(a[1]) : "as yet unclassified",
                s == null ? null : s.symbolList(), false);
    }

    public static Object sourceCodeAt(Object self, Object[] a) {
        Method m = classArg(self).methods.get(Sym.of(text(a[0])));
        return m == null ? null : StObj.string(m.source);
    }

    /**
     * The class definition message: name, instVarNames, classVars, classInstVars, pools,
     * dictionary, format ("pointer", "indexed" or "bytes").
     */
    public static Object defineSubclass(Object self, Object[] a) {
        StClass sup = self == null ? null : classArg(self);
        String name = text(a[0]);
        List<String> ivs = names(a[1]);
        StObj dict = a[5] instanceof StObj && ((StObj) a[5]).map != null ? (StObj) a[5] : Interp.session() == null ? Mem.globals : Interp.session().userGlobals;
        String format = a.length > 6 && isText(a[6]) ? text(a[6]) : "pointer";
        StObj old = Mem.assocAt(dict, Sym.of(name));
        StClass c;
        if (old != null && old.iv[1] instanceof StClass && ((StClass) old.iv[1]).superclass == sup
                && ((StClass) old.iv[1]).instVarNames.equals(ivs)) {
            c = (StClass) old.iv[1];
        } else {
            // When the superclass or instance variable names differ, this stub defines a fresh
            // class and rebinds the name, with no class history. GemStone instead records the new
            // class as a new version in the existing class's history.
            c = Mem.define(name, sup, format, ivs);
            c.category = dict == Mem.globals ? "Kernel" : "User Classes";
            Mem.at(dict, Sym.of(name), c);
        }
        for (String cv : names(a[2])) if (!c.classVars.containsKey(Sym.of(cv))) c.classVars.put(Sym.of(cv), c.newAssoc(Sym.of(cv), null));
        List<String> civs = names(a[3]);
        StClass meta = (StClass) c.cls;
        if (!meta.instVarNames.equals(civs)) {
            meta.instVarNames.clear();
            meta.instVarNames.addAll(civs);
            c.iv = java.util.Arrays.copyOf(c.iv, meta.instSize());
        }
        if (a[4] instanceof StObj && ((StObj) a[4]).items != null) c.pools = new ArrayList<>(((StObj) a[4]).items);
        return c;
    }

    static List<String> names(Object o) {
        List<String> l = new ArrayList<>();
        if (o == null) return l;
        if (isText(o)) {
            for (String s : text(o).trim().split("\\s+")) if (!s.isEmpty()) l.add(s);
            return l;
        }
        if (o instanceof StObj && ((StObj) o).items != null) for (Object x : ((StObj) o).items) l.add(text(x));
        else throw argError(o);
        return l;
    }

    // ---------------- Boolean ----------------

    static boolean bool(Object self) {
        if (self instanceof Boolean) return (Boolean) self;
        throw new StError(2094, "a Boolean was expected", self);
    }

    public static Object ifTrue(Object self, Object[] a) { return bool(self) ? value(a[0]) : null; }
    public static Object ifFalse(Object self, Object[] a) { return bool(self) ? null : value(a[0]); }
    public static Object ifTrueIfFalse(Object self, Object[] a) { return bool(self) ? value(a[0]) : value(a[1]); }
    public static Object ifFalseIfTrue(Object self, Object[] a) { return bool(self) ? value(a[1]) : value(a[0]); }
    public static Object and(Object self, Object[] a) { return bool(self) ? value(a[0]) : Boolean.FALSE; }
    public static Object or(Object self, Object[] a) { return bool(self) ? Boolean.TRUE : value(a[0]); }
    public static Object not(Object self, Object[] a) { return !bool(self); }

    // ---------------- blocks ----------------

    static Block block(Object self) {
        if (self instanceof Block) return (Block) self;
        throw new StError(2094, "a block was expected", self);
    }

    public static Object value(Object self, Object[] a) { return Interp.callBlock(block(self), a); }

    public static Object valueWithArguments(Object self, Object[] a) {
        if (!(a[0] instanceof StObj) || ((StObj) a[0]).items == null) throw argError(a[0]);
        return Interp.callBlock(block(self), ((StObj) a[0]).items.toArray());
    }

    public static Object numArgs(Object self, Object[] a) { return (long) block(self).node.nArgs; }

    public static Object whileTrue(Object self, Object[] a) {
        Block b = block(self);
        while (Boolean.TRUE.equals(Interp.callBlock(b))) if (a.length > 0) value(a[0]);
        return null;
    }

    public static Object whileFalse(Object self, Object[] a) {
        Block b = block(self);
        while (Boolean.FALSE.equals(Interp.callBlock(b))) if (a.length > 0) value(a[0]);
        return null;
    }

    public static Object repeat(Object self, Object[] a) {
        Block b = block(self);
        for (;;) Interp.callBlock(b);
    }

    public static Object onDo(Object self, Object[] a) { return Interp.onDo(block(self), a[0], block(a[1])); }

    public static Object ensure(Object self, Object[] a) {
        Block b = block(self), e = block(a[0]);
        try {
            return Interp.callBlock(b);
        } finally {
            Interp.callBlock(e);
        }
    }

    public static Object ifCurtailed(Object self, Object[] a) {
        Block b = block(self), e = block(a[0]);
        boolean done = false;
        try {
            Object v = Interp.callBlock(b);
            done = true;
            return v;
        } finally {
            if (!done) Interp.callBlock(e);
        }
    }

    // ---------------- exceptions ----------------

    static StObj exc(Object self) {
        if (self instanceof StObj && ((StObj) self).cls.inheritsFrom(Mem.cls("Exception"))) return (StObj) self;
        throw new StError(2094, "an Exception was expected", self);
    }

    public static Object signal(Object self, Object[] a) {
        StObj e = exc(self);
        if (a.length > 0) e.iv[0] = a[0];
        e.extra = null;
        return Interp.signal(e);
    }

    public static Object excReturn(Object self, Object[] a) { return Interp.unwind(exc(self), a.length > 0 ? a[0] : null, false); }
    public static Object retry(Object self, Object[] a) { return Interp.unwind(exc(self), null, true); }
    public static Object resume(Object self, Object[] a) { return Interp.resume(exc(self), a.length > 0 ? a[0] : null); }
    public static Object pass(Object self, Object[] a) { return Interp.signal(exc(self)); }
    public static Object number(Object self, Object[] a) { return (long) numberOf(exc(self)); }
    public static Object description(Object self, Object[] a) { return StObj.string(errorText(exc(self))); }

    // ---------------- System, UserProfile, GbjGciInterface ----------------

    static Session session() {
        Session s = Interp.session();
        if (s == null) throw new StError(2318, "no session");
        return s;
    }

    public static Object sessionId(Object self, Object[] a) { return (long) session().id; }

    public static Object descriptionOfSession(Object self, Object[] a) {
        int id = intArg(a[0]);
        Session s = Gci.SESSIONS.get(id);
        if (s == null) throw new StError(2318, "no session with id " + id, a[0]);
        // The client reads the gem's host (3) and the GCI client's host (11).
        Object[] d = new Object[11];
        d[2] = d[10] = StObj.string(host());
        return StObj.array(d);
    }

    static String host() {
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }

    public static Object transactionMode(Object self, Object[] a) { return session().transactionMode; }

    public static Object setTransactionMode(Object self, Object[] a) {
        Object m = a[0];
        if (!(m instanceof Sym) || !java.util.Set.of("manualBegin", "autoBegin", "transactionless").contains(((Sym) m).s)) {
            throw new StError(2001, "invalid transaction mode " + describe(m), m);
        }
        session().transactionMode = (Sym) m;
        return self;
    }

    public static Object myUserProfile(Object self, Object[] a) { return session().userProfile; }

    public static Object subclassOops(Object self, Object[] a) {
        StClass c = classArg(a[0]);
        List<Object> l = new ArrayList<>();
        for (StClass k : Mem.allClasses()) if (k.inheritsFrom(c)) l.add(Mem.norm(Mem.oopOf(k)));
        return StObj.array(l);
    }

    public static Object evaluateInContext(Object self, Object[] a) {
        String src = text(self);
        Session s = Interp.session();
        List<StObj> symbolList = s == null ? null : s.symbolList();
        if (a[1] instanceof StObj && ((StObj) a[1]).items != null) {
            symbolList = new ArrayList<>();
            for (Object o : ((StObj) a[1]).items) if (o instanceof StObj && ((StObj) o).map != null) symbolList.add((StObj) o);
        }
        Object ctx = a[0];
        StClass c = ctx instanceof StObj && !(ctx instanceof StClass) ? Mem.classOf(ctx) : null;
        Node.MethodNode code = Parser.compile(src, c, false, symbolList, false);
        return Interp.run(code, null, ctx, new Object[0]);
    }
}
