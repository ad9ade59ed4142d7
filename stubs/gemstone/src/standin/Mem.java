// Stand-in for the object server, written for this project: the in-memory stone. It holds the
// kernel classes, Globals, each user's UserGlobals, and the oop table (oops are computed for
// SmallIntegers, Characters, true, false and nil, and given out for heap objects when they are
// first handed to a client).
package standin;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Mem {
    public static final long OOP_NIL = 20, OOP_TRUE = 268, OOP_FALSE = 12, OOP_GLOBALS = 207361;
    public static final long MAX_SMALLINT = (1L << 60) - 1, MIN_SMALLINT = -(1L << 60);
    static final Object NIL_KEY = new Object();

    private static final Map<String, StClass> classes = new HashMap<>();
    private static final IdentityHashMap<Object, Long> oops = new IdentityHashMap<>();
    private static final HashMap<Long, Object> objects = new HashMap<>();
    private static long nextKernelOop = 66817, nextOop = 300001;
    public static StObj globals;
    private static final Map<String, StObj> userGlobals = new HashMap<>();
    private static final Map<String, StObj> profiles = new HashMap<>();
    private static boolean booted;

    private Mem() { }

    /** Kernel classes: name, superclass, format, instance variables. Areas add more in their .st files. */
    private static final String[] KERNEL = {
        "Object - pointer", "Behavior Object pointer", "Class Behavior pointer", "Metaclass Behavior pointer",
        "UndefinedObject Object special", "Boolean Object special", "Magnitude Object pointer",
        "Character Magnitude special", "Number Magnitude special", "Integer Number special",
        "SmallInteger Integer special", "LargeInteger Integer special", "Float Number special",
        "ScaledDecimal Number special", "Fraction Number special", "DecimalFloat Number special",
        "Date Magnitude special", "Time Magnitude special", "DateAndTime Magnitude special",
        "GbjZonedDateTime DateAndTime special", "GbjLocalDateTime DateAndTime special",
        "GbjInstant DateAndTime special", "GbjDate DateAndTime special", "GbjCalendar DateAndTime special",
        "Association Magnitude pointer key value", "Collection Object pointer",
        "SequenceableCollection Collection pointer", "ArrayedCollection SequenceableCollection pointer",
        "Array ArrayedCollection indexed", "String ArrayedCollection string", "Symbol String special",
        "ByteArray ArrayedCollection bytes", "OrderedCollection SequenceableCollection indexed",
        "SortedCollection OrderedCollection indexed sortBlock", "UnorderedCollection Collection nsc",
        "Bag UnorderedCollection nsc", "IdentityBag UnorderedCollection nsc", "Set UnorderedCollection nsc",
        "IdentitySet UnorderedCollection nsc", "AbstractDictionary Collection dict",
        "Dictionary AbstractDictionary dict", "IdentityDictionary Dictionary dict",
        "SymbolDictionary IdentityDictionary dict", "ExecBlock Object special", "GsNMethod Object special",
        "GsProcess Object special", "ExceptionSet Object indexed",
        "Exception Object pointer messageText gsNumber gsArgs", "Error Exception pointer",
        "ZeroDivide Error pointer", "MessageNotUnderstood Error pointer", "CompileError Error pointer",
        "ArgumentError Error pointer", "OffsetError Error pointer", "ImproperOperation Error pointer",
        "Notification Exception pointer", "Warning Exception pointer", "Halt Exception pointer",
        "System Object pointer", "UserProfile Object pointer userId symbolList",
        "GbjGciInterface Object pointer",
    };

    /** Error numbers of the kernel exception classes. */
    static final Map<String, Integer> NUMBERS = Map.of("Exception", 2702, "Error", 2710, "ZeroDivide", 2026,
            "MessageNotUnderstood", 2010, "CompileError", 1001, "ArgumentError", 2718, "OffsetError", 2003,
            "ImproperOperation", 2717, "Halt", 2709, "Notification", 2702);

    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        StClass metaclass = null;
        for (String def : KERNEL) {
            String[] w = def.split(" ");
            StClass sup = w[1].equals("-") ? null : classes.get(w[1]);
            List<String> ivs = new ArrayList<>();
            for (int i = 3; i < w.length; i++) ivs.add(w[i]);
            StClass c = define(w[0], sup, w[2], ivs);
            if (w[0].equals("Metaclass")) metaclass = c;
        }
        for (StClass c : classes.values()) {
            c.cls.cls = metaclass;
        }
        classes.get("Object").cls.superclass = classes.get("Class");
        globals = new StObj(cls("SymbolDictionary"));
        register(globals, OOP_GLOBALS);
        for (StClass c : classes.values()) at(globals, c.name, c);
        at(globals, Sym.of("Globals"), globals);
        StObj gse = new StObj(cls("SymbolDictionary"));
        register(gse, nextKernelOop);
        nextKernelOop += 256;
        at(globals, Sym.of("GemStoneError"), gse);
        StObj english = new StObj(cls("Array"));
        // In this stub, GemStoneError at: #English starts as 7000 empty slots rather than holding
        // the server's message texts. errorText fills a slot only while it is still nil, so the
        // first text recorded for a number is the one kept.
        for (int i = 0; i < 7000; i++) english.items.add(null);
        at(gse, Sym.of("English"), english);
        loadKernel();
    }

    /** Creates (or redefines in place) a class and its metaclass, and registers its oop. */
    public static StClass define(String name, StClass sup, String format, List<String> ivs) {
        StClass c = new StClass();
        StClass m = new StClass();
        m.isMeta = true;
        m.thisClass = c;
        m.superclass = sup == null ? null : sup.cls instanceof StClass ? (StClass) sup.cls : null;
        m.cls = classes.get("Metaclass");
        m.iv = new Object[0];
        c.cls = m;
        c.name = Sym.of(name);
        c.superclass = sup;
        c.format = format.equals("pointer") && sup != null && !sup.format.equals("pointer") && !sup.format.equals("special") ? sup.format : format;
        c.instVarNames.addAll(ivs);
        c.iv = new Object[0];
        c.category = "Kernel";
        if (!booted || !classes.containsKey(name)) classes.put(name, c);
        synchronized (all) { all.add(c); }
        register(m, nextKernelOop + 128);
        register(c, nextKernelOop);
        nextKernelOop += 256;
        return c;
    }

    public static StClass cls(String name) { return classes.get(name); }

    /** Records the text of an error number in GemStoneError at: #English (where clients look it up). */
    public static void errorText(int number, String text) {
        if (globals == null) return;
        StObj gse = (StObj) assocAt(globals, Sym.of("GemStoneError")).iv[1];
        StObj english = (StObj) assocAt(gse, Sym.of("English")).iv[1];
        if (number > 0 && number <= english.items.size() && english.items.get(number - 1) == null) english.items.set(number - 1, StObj.string(text));
    }

    private static final List<StClass> all = new ArrayList<>();

    /** Every class ever defined (kernel and user), not metaclasses. */
    public static List<StClass> allClasses() { synchronized (all) { return new ArrayList<>(all); } }

    static void register(Object o, long oop) {
        synchronized (oops) {
            oops.put(o, oop);
            objects.put(oop, o);
            Gcsi.created();
        }
    }

    /** Normalizes an integer: a Long when it is a SmallInteger, else a BigInteger. */
    public static Object norm(BigInteger i) {
        if (i.bitLength() <= 60) return i.longValue();
        return i;
    }

    public static Object norm(long v) {
        if (v > MAX_SMALLINT || v < MIN_SMALLINT) return BigInteger.valueOf(v);
        return v;
    }

    public static StClass classOf(Object o) {
        if (o instanceof StObj) return ((StObj) o).cls;
        if (o == null) return cls("UndefinedObject");
        if (o instanceof Long) return cls("SmallInteger");
        if (o instanceof Boolean) return cls("Boolean");
        if (o instanceof Sym) return cls("Symbol");
        if (o instanceof Character) return cls("Character");
        if (o instanceof Double) return cls("Float");
        if (o instanceof BigInteger) return cls("LargeInteger");
        if (o instanceof BigDecimal) return cls("ScaledDecimal");
        if (o instanceof Frac) return cls("Fraction");
        if (o instanceof DecFloat) return cls("DecimalFloat");
        if (o instanceof java.time.LocalDate) return cls("Date");
        if (o instanceof java.time.LocalTime) return cls("Time");
        if (o instanceof java.time.OffsetDateTime) return cls("DateAndTime");
        if (o instanceof java.time.ZonedDateTime) return cls("GbjZonedDateTime");
        if (o instanceof java.time.LocalDateTime) return cls("GbjLocalDateTime");
        if (o instanceof java.time.Instant) return cls("GbjInstant");
        if (o instanceof java.util.Date) return cls("GbjDate");
        if (o instanceof java.util.Calendar) return cls("GbjCalendar");
        return cls("Object");
    }

    public static boolean isSpecial(Object o) {
        return o == null || o instanceof Boolean || o instanceof Long || o instanceof Character;
    }

    /** The oop of an object, given out (and the object kept) on first use for heap objects. */
    public static long oopOf(Object o) {
        if (o == null) return OOP_NIL;
        if (o instanceof Boolean) return (Boolean) o ? OOP_TRUE : OOP_FALSE;
        if (o instanceof Long) return ((Long) o << 3) | 2;
        if (o instanceof Character) return ((long) (Character) o << 8) | 0x1C;
        synchronized (oops) {
            Long oop = oops.get(o);
            if (oop != null) return oop;
            long n = nextOop;
            nextOop += 8;
            Gcsi.created();
            oops.put(o, n);
            objects.put(n, o);
            return n;
        }
    }

    /** The object with the given oop; an unknown oop is error 2101. */
    public static Object objAt(long oop) {
        if (oop == OOP_NIL) return null;
        if (oop == OOP_TRUE) return Boolean.TRUE;
        if (oop == OOP_FALSE) return Boolean.FALSE;
        if ((oop & 7) == 2) return oop >> 3;
        if ((oop & 0xFF) == 0x1C) return (char) (oop >>> 8);
        synchronized (oops) {
            if (objects.containsKey(oop)) return objects.get(oop);
        }
        throw new StError(2101, "object with oop " + oop + " does not exist", Mem.norm(oop));
    }

    public static boolean hasOop(Object o) {
        synchronized (oops) { return isSpecial(o) || oops.containsKey(o); }
    }

    // ---------------- dictionaries and name resolution ----------------

    public static StObj assocAt(StObj dict, Object key) { return dict.map.get(StObj.key(key)); }

    public static void at(StObj dict, Object key, Object value) {
        StObj a = dict.map.get(StObj.key(key));
        Txn.write(a == null ? dict : a);
        if (a == null) dict.map.put(StObj.key(key), a = dict.newAssoc(key, value));
        a.iv[1] = value;
    }

    public static StObj userGlobals(String user) {
        return userGlobals.computeIfAbsent(user, u -> {
            StObj d = new StObj(cls("SymbolDictionary"));
            at(d, Sym.of("UserGlobals"), d);
            return d;
        });
    }

    public static StObj userProfile(String user) {
        return profiles.computeIfAbsent(user, u -> {
            StObj up = new StObj(cls("UserProfile"));
            up.iv[0] = StObj.string(u);
            // The symbol list here is a plain Array holding just UserGlobals and Globals, whereas
            // GemStone gives a user a SymbolList object.
            up.iv[1] = StObj.array(userGlobals(u), globals);
            return up;
        });
    }

    /** Resolves a name as a class variable of cls, then through the symbol list. */
    public static StObj resolve(Sym name, StClass cls, List<StObj> symbolList) {
        for (StClass c = cls == null ? null : cls.theNonMeta(); c != null; c = c.superclass) {
            StObj a = c.classVars.get(name);
            if (a != null) return a;
            for (Object pool : c.pools) {
                if (pool instanceof StObj && ((StObj) pool).map != null) {
                    a = assocAt((StObj) pool, name);
                    if (a != null) return a;
                }
            }
        }
        if (symbolList == null) symbolList = Collections.singletonList(globals);
        for (StObj d : symbolList) {
            StObj a = assocAt(d, name);
            if (a != null) return a;
        }
        return null;
    }

    public static StObj lookupGlobal(Sym name, Session s) {
        return resolve(name, null, s == null ? null : s.symbolList());
    }

    // ---------------- kernel sources ----------------

    /** Loads every kernel/*.st resource of the stand-in's jar, in alphabetical order. */
    private static void loadKernel() {
        List<String> names = new ArrayList<>();
        try {
            java.net.URL loc = Mem.class.getProtectionDomain().getCodeSource().getLocation();
            java.io.File f = new java.io.File(loc.toURI());
            if (f.isFile()) {
                try (java.util.jar.JarFile jar = new java.util.jar.JarFile(f)) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("kernel/") && n.endsWith(".st")).forEach(names::add);
                }
            } else {
                String[] l = new java.io.File(f, "kernel").list();
                if (l != null) for (String n : l) if (n.endsWith(".st")) names.add("kernel/" + n);
            }
            Collections.sort(names);
            for (String n : names) {
                try (InputStream in = Mem.class.getClassLoader().getResourceAsStream(n)) {
                    fileIn(new String(in.readAllBytes(), StandardCharsets.UTF_8), n);
                }
            }
        } catch (StError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("stand-in kernel load failed: " + e, e);
        }
    }

    /**
     * Files in source in the kernel's chunk format (see kernel/00kernel.st): "doit", "method: C",
     * "classmethod: C" each start a chunk that a line holding only "%" ends; "category: 'x'" sets
     * the category of the methods that follow; lines starting with "!" are comments.
     */
    public static void fileIn(String text, String fileName) {
        String[] lines = text.split("\n", -1);
        String category = "as yet unclassified";
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("!")) continue;
            if (line.startsWith("category:")) {
                category = line.substring(9).trim().replaceAll("^'|'$", "");
                continue;
            }
            StringBuilder chunk = new StringBuilder();
            int start = i + 1;
            for (i++; i < lines.length && !lines[i].trim().equals("%"); i++) chunk.append(lines[i]).append('\n');
            String body = chunk.toString();
            try {
                if (line.equals("doit")) {
                    Interp.bootEvaluate(body);
                } else if (line.startsWith("method:") || line.startsWith("classmethod:")) {
                    boolean meta = line.startsWith("classmethod:");
                    String cname = line.substring(line.indexOf(':') + 1).trim();
                    StClass c = cls(cname);
                    if (c == null) throw new StError(2318, "no class " + cname);
                    Interp.compileMethod(meta ? (StClass) c.cls : c, body.substring(0, body.length() - 1), category, null, true);
                } else throw new StError(2318, "unknown chunk kind: " + line);
            } catch (StError e) {
                throw new RuntimeException(fileName + " line " + start + ": " + e.text, e);
            }
        }
    }
}
