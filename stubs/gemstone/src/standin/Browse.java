// Stand-in for the object server, written for this project: the primitives of the browsers' side
// of GbjToolsInterface (kernel/32browser.st): dictionaries of the symbol list, classes and their
// versions, protocols, methods, method queries over the sources the stand-in holds, file-outs in
// the kernel file-in format, instances and their migration.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

public final class Browse {
    private Browse() { }

    /** Class histories: every version maps to the one list it is in, oldest first. */
    private static final IdentityHashMap<StClass, List<StClass>> histories = new IdentityHashMap<>();
    /** Protocols added to a class that no method is in (yet). */
    private static final IdentityHashMap<StClass, Set<String>> protocols = new IdentityHashMap<>();

    // ---------------- helpers ----------------

    static String text(Object o) { return Prims.text(o); }
    static StClass cls(Object o) { return Prims.classArg(o); }
    static StObj str(String s) { return StObj.string(s); }

    static StObj strings(Collection<String> l) {
        List<Object> r = new ArrayList<>();
        for (String s : l) r.add(str(s));
        return StObj.array(r);
    }

    static StObj dict(Object o) {
        if (o instanceof StObj && ((StObj) o).map != null) return (StObj) o;
        throw Prims.argError(o);
    }

    static List<StObj> symbolList() {
        Session s = Interp.session();
        return s == null ? List.of(Mem.globals) : s.symbolList();
    }

    /** The user's symbol list itself, which adding and removing a dictionary change. */
    static List<Object> symbolListItems() {
        Object l = Interp.session() == null ? null : Interp.session().userProfile.iv[1];
        if (l instanceof StObj && ((StObj) l).items != null) return ((StObj) l).items;
        throw new StError(2710, "there is no symbol list to change");
    }

    /** The name of a dictionary: the key it is held under, in itself or in the symbol list. */
    static String dictName(StObj d) {
        List<StObj> dicts = new ArrayList<>(symbolList());
        dicts.add(0, d);
        for (StObj where : dicts)
            for (StObj a : where.map.values()) if (a.iv[1] == d) return text(a.iv[0]);
        return "a SymbolDictionary";
    }

    static StObj dictNamed(String name) {
        for (StObj d : symbolList()) if (dictName(d).equals(name)) return d;
        return null;
    }

    /** The classes a dictionary holds, by the names it holds them under. */
    static TreeMap<String, StClass> classesIn(StObj d) {
        TreeMap<String, StClass> r = new TreeMap<>();
        for (StObj a : d.map.values()) if (a.iv[1] instanceof StClass && !((StClass) a.iv[1]).isMeta) r.put(text(a.iv[0]), (StClass) a.iv[1]);
        return r;
    }

    /** Every class and metaclass. */
    static List<StClass> behaviors() {
        List<StClass> r = new ArrayList<>();
        for (StClass c : Mem.allClasses()) {
            r.add(c);
            r.add((StClass) c.cls);
        }
        return r;
    }

    static StObj printString(Object o) { return (StObj) Interp.send(o, "printString"); }

    // ---------------- records ----------------

    /** method, selector, class, class name, print string, category (and a position if given). */
    static void record(List<Object> r, Method m, int pos) {
        r.add(m);
        r.add(str(m.selector.s));
        r.add(m.owner);
        r.add(str(m.owner.nameString()));
        r.add(str(m.owner.nameString() + ">>" + m.selector.s));
        r.add(str(m.category));
        if (pos > 0) r.add((long) pos);
    }

    /** The methods of every class the predicate takes, as records. */
    static StObj methodsWhere(Predicate<Method> p) {
        List<Object> r = new ArrayList<>();
        for (StClass c : behaviors())
            for (Method m : new ArrayList<>(c.methods.values())) if (p.test(m)) record(r, m, 0);
        return StObj.array(r);
    }

    /** Like methodsWhere, with the 1-based position the function finds (0: not this method). */
    static StObj methodsAt(java.util.function.ToIntFunction<Method> f) {
        List<Object> r = new ArrayList<>();
        for (StClass c : behaviors())
            for (Method m : new ArrayList<>(c.methods.values())) {
                int pos = f.applyAsInt(m);
                if (pos > 0) record(r, m, pos);
            }
        return StObj.array(r);
    }

    /** The nodes of a method's parse tree, depth first. */
    static List<Node> nodes(Node n, List<Node> into) {
        if (n == null) return into;
        into.add(n);
        for (Class<?> k = n.getClass(); k != Node.class && k != Object.class; k = k.getSuperclass())
            for (java.lang.reflect.Field f : k.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                try {
                    Object v = f.get(n);
                    if (v instanceof Node) nodes((Node) v, into);
                    else if (v instanceof Node[]) for (Node x : (Node[]) v) nodes(x, into);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        return into;
    }

    static List<Node> nodes(Method m) { return nodes(m.ast, new ArrayList<>()); }

    /** The 1-based offset of a whole word in a source, 0 if it is not there. */
    static int wordAt(String src, String word) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("(?<![\\w#])" + java.util.regex.Pattern.quote(word) + "(?!\\w)").matcher(src);
        return mt.find() ? mt.start() + 1 : 0;
    }

    // ---------------- dictionaries ----------------

    public static Object dictionaryNames(Object self, Object[] a) {
        List<String> r = new ArrayList<>();
        for (StObj d : symbolList()) r.add(dictName(d));
        return strings(r);
    }

    public static Object dictionaryInfo(Object self, Object[] a) {
        List<Object> r = new ArrayList<>();
        for (StObj d : symbolList()) {
            r.add(d);
            r.add(str(dictName(d)));
        }
        return StObj.array(r);
    }

    public static Object dictionaryInfoForClass(Object self, Object[] a) {
        StClass c = cls(a[0]).theNonMeta();
        for (StObj d : symbolList())
            if (classesIn(d).containsValue(c)) return StObj.array(str(dictName(d)), d);
        return StObj.array();
    }

    /** A new dictionary at the index of the symbol list; nil if the name is taken. */
    public static Object addDict(Object self, Object[] a) {
        String name = text(a[0]);
        if (dictNamed(name) != null) return null;
        StObj d = new StObj(Mem.cls("SymbolDictionary"));
        Mem.at(d, Sym.of(name), d);
        List<Object> l = symbolListItems();
        l.add(Math.max(0, Math.min(l.size(), Prims.intArg(a[1]) - 1)), d);
        return d;
    }

    public static Object renameDict(Object self, Object[] a) {
        StObj d = dict(a[0]);
        String name = text(a[1]);
        if (dictNamed(name) != null) return false;
        d.map.remove(StObj.key(Sym.of(dictName(d))));
        Mem.at(d, Sym.of(name), d);
        return true;
    }

    public static Object removeDict(Object self, Object[] a) {
        StObj d = dict(a[0]);
        symbolListItems().removeIf(x -> x == d);
        return d;
    }

    // ---------------- classes ----------------

    public static Object classNamesForDictionary(Object self, Object[] a) {
        return strings(classesIn(dict(a[0])).keySet());
    }

    public static Object classInfoForDictionary(Object self, Object[] a) {
        List<Object> r = new ArrayList<>();
        for (var e : classesIn(dict(a[0])).entrySet()) {
            StClass c = e.getValue();
            r.add(c);
            r.add(str(e.getKey()));
            r.add((long) (history(c).indexOf(c) + 1));
            r.add((long) history(c).size());
            r.add(c.cls);
        }
        return StObj.array(r);
    }

    /** The superclasses from the top, the class, then its subclasses, with their depth. */
    public static Object hierarchyListForClass(Object self, Object[] a) {
        StClass c = cls(a[0]).theNonMeta();
        List<StClass> supers = new ArrayList<>();
        for (StClass s = c.superclass; s != null; s = s.superclass) supers.add(0, s);
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < supers.size(); i++) hierarchyEntry(r, supers.get(i), i);
        subclassEntries(r, c, supers.size());
        return StObj.array(r);
    }

    static void hierarchyEntry(List<Object> r, StClass c, int depth) {
        r.add(c);
        r.add(str(c.name.s));
        r.add((long) (history(c).indexOf(c) + 1));
        r.add((long) history(c).size());
        r.add((long) depth);
        r.add(str(String.join(" ", c.instVarNames)));
        r.add(c.cls);
    }

    static void subclassEntries(List<Object> r, StClass c, int depth) {
        hierarchyEntry(r, c, depth);
        TreeMap<String, List<StClass>> subs = new TreeMap<>();
        for (StClass k : Mem.allClasses()) if (k.superclass == c) subs.computeIfAbsent(k.name.s, x -> new ArrayList<>()).add(k);
        for (List<StClass> l : subs.values()) for (StClass k : l) subclassEntries(r, k, depth + 1);
    }

    public static Object definitionForClass(Object self, Object[] a) {
        StClass c = cls(a[0]).theNonMeta();
        StObj home = null;
        for (StObj d : symbolList()) if (home == null && classesIn(d).containsValue(c)) home = d;
        String kind = c.format.equals("indexed") && (c.superclass == null || !c.superclass.format.equals("indexed")) ? "indexableSubclass: '"
                : c.format.equals("bytes") && (c.superclass == null || !c.superclass.format.equals("bytes")) ? "byteSubclass: '" : "subclass: '";
        StringBuilder b = new StringBuilder(c.superclass == null ? "nil" : c.superclass.name.s).append(' ').append(kind).append(c.name.s).append("'\n\t");
        if (!kind.startsWith("byte")) b.append("instVarNames: #(").append(String.join(" ", c.instVarNames)).append(")\n\t");
        List<String> cvs = new ArrayList<>();
        for (Object k : c.classVars.keySet()) cvs.add(k.toString());
        b.append("classVars: #(").append(String.join(" ", cvs)).append(")\n\t");
        b.append("classInstVars: #(").append(String.join(" ", ((StClass) c.cls).instVarNames)).append(")\n\t");
        // This stub always writes poolDictionaries: #() and options: #(), whatever the class
        // holds, whereas a server's class definition lists the class's actual pool dictionaries
        // and options.
        b.append("poolDictionaries: #()\n\t");
        b.append("inDictionary: ").append(home == null ? "UserGlobals" : dictName(home)).append("\n\toptions: #()");
        return str(b.toString());
    }

    public static Object comment(Object self, Object[] a) {
        String s = cls(self).theNonMeta().comment;
        return str(s == null ? "" : s);
    }

    public static Object setComment(Object self, Object[] a) {
        cls(self).theNonMeta().comment = a[0] == null ? null : text(a[0]);
        return self;
    }

    /**
     * Runs a class definition; answers {the class}. A new version of a class gets the methods of
     * the version before it, those that still compile.
     */
    public static Object acceptClassText(Object self, Object[] a) {
        Object c = Prims.evaluateInContext(a[0], new Object[] {null, null});
        if (!(c instanceof StClass)) return StObj.array();
        StClass n = (StClass) c;
        List<StClass> h = history(n);
        int i = h.indexOf(n);
        if (i > 0 && n.methods.isEmpty() && ((StClass) n.cls).methods.isEmpty()) {
            StClass old = h.get(i - 1);
            if (n.comment == null) n.comment = old.comment;
            copyMethods(old, n);
            copyMethods((StClass) old.cls, (StClass) n.cls);
        }
        return StObj.array(n);
    }

    static void copyMethods(StClass from, StClass to) {
        for (Method m : new ArrayList<>(from.methods.values())) {
            try {
                Interp.compileMethod(to, m.source, m.category, symbolList(), false);
            } catch (StError e) {
                // a method that no longer compiles (an instance variable gone) stays behind
            }
        }
    }

    public static Object nameOf(Object self, Object[] a) {
        Object o = a[0];
        if (o instanceof StClass) return str(((StClass) o).nameString());
        if (o instanceof Method) return str(((Method) o).selector.s);
        if (o instanceof StObj && ((StObj) o).map != null && ((StObj) o).cls == Mem.cls("SymbolDictionary")) return str(dictName((StObj) o));
        return printString(o);
    }

    /** The class (or "Name class" metaclass) of that name in the symbol list, or nil. */
    public static Object classNamed(Object self, Object[] a) {
        String name = text(a[0]).trim();
        boolean meta = name.endsWith(" class");
        if (meta) name = name.substring(0, name.length() - 6).trim();
        StObj as = Mem.resolve(Sym.of(name), null, symbolList());
        if (as == null || !(as.iv[1] instanceof StClass)) return null;
        return meta ? ((StClass) as.iv[1]).cls : as.iv[1];
    }

    public static Object infoForClassNamed(Object self, Object[] a) {
        Object c = classNamed(self, a);
        if (c == null) return StObj.array();
        Object d = ((StObj) dictionaryInfoForClass(self, new Object[] {c})).items;
        return StObj.array(c, ((List<?>) d).isEmpty() ? null : ((List<?>) d).get(1));
    }

    public static Object thisClass(Object self, Object[] a) { return cls(a[0]).theNonMeta(); }

    public static Object classNamesMatching(Object self, Object[] a) {
        String p = text(a[0]).toLowerCase();
        TreeSet<String> r = new TreeSet<>();
        for (StObj d : symbolList()) for (String n : classesIn(d).keySet()) if (n.toLowerCase().startsWith(p)) r.add(n);
        return strings(r);
    }

    public static Object moveClass(Object self, Object[] a) {
        StClass c = cls(a[0]);
        String name = c.name.s;
        for (StObj as : dict(a[1]).map.values()) if (as.iv[1] == c) name = text(as.iv[0]);
        removeClass(self, a);
        Mem.at(dict(a[2]), Sym.of(name), c);
        return c;
    }

    public static Object removeClass(Object self, Object[] a) {
        StClass c = cls(a[0]);
        dict(a[1]).map.values().removeIf(as -> as.iv[1] == c);
        return c;
    }

    // ---------------- class versions and instances ----------------

    /** The history of a class: the one of the last earlier class of its name, or a new one. */
    static List<StClass> history(StClass c) {
        synchronized (histories) {
            List<StClass> h = histories.get(c);
            if (h != null) return h;
            h = new ArrayList<>();
            for (StClass k : Mem.allClasses()) {
                if (k == c) break;
                if (k.name.equals(c.name)) h = history(k);
            }
            h.add(c);
            histories.put(c, h);
            return h;
        }
    }

    public static Object classHistoryFor(Object self, Object[] a) {
        return StObj.array(new ArrayList<Object>(history(cls(a[0]).theNonMeta())));
    }

    public static Object classVersionInfoForHistory(Object self, Object[] a) {
        List<Object> r = new ArrayList<>();
        List<Object> versions = ((StObj) a[0]).items;
        for (int i = 0; i < versions.size(); i++) {
            StClass c = (StClass) versions.get(i);
            r.add(c);
            r.add(str(c.name.s));
            r.add((long) (i + 1));
            r.add((long) versions.size());
            r.add(c.cls);
        }
        return StObj.array(r);
    }

    /** Moves the class out of its history into the history of the target class. */
    public static Object makeClassAVersionOf(Object self, Object[] a) {
        StClass c = cls(a[0]).theNonMeta(), t = cls(a[1]).theNonMeta();
        List<StClass> to = history(t);
        if (to.contains(c)) return false;
        history(c).remove(c);
        synchronized (histories) {
            to.add(c);
            histories.put(c, to);
        }
        return true;
    }

    public static Object removeFromClassHistory(Object self, Object[] a) {
        StClass c = cls(a[0]).theNonMeta();
        List<StClass> h = history(c);
        if (h.size() > 1) {
            h.remove(c);
            synchronized (histories) { histories.put(c, new ArrayList<>(List.of(c))); }
        }
        return c;
    }

    /**
     * The instances of a class that can be reached from the symbol list, the classes' variables
     * and the objects this session's client holds.
     */
    public static Object instancesOf(Object self, Object[] a) {
        StClass c = cls(a[0]);
        List<Object> roots = new ArrayList<>(symbolList());
        for (StClass k : Mem.allClasses()) {
            roots.add(k);
            roots.add(k.cls);
        }
        Session s = Interp.session();
        if (s != null) for (Long oop : new ArrayList<>(s.exported)) roots.add(Mem.objAt(oop));
        IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
        LinkedHashSet<Object> found = new LinkedHashSet<>();
        List<Object> todo = new ArrayList<>(roots);
        while (!todo.isEmpty()) {
            Object o = todo.remove(todo.size() - 1);
            if (!(o instanceof StObj) || o instanceof Method || seen.put(o, true) != null) continue;
            StObj x = (StObj) o;
            if (x.cls == c) found.add(x);
            if (x.iv != null) todo.addAll(java.util.Arrays.asList(x.iv));
            if (x.items != null) todo.addAll(x.items);
            if (x.map != null) todo.addAll(x.map.values());
            if (x instanceof StClass) todo.addAll(((StClass) x).classVars.values());
        }
        return StObj.array(new ArrayList<>(found));
    }

    /** Makes the instances of one class instances of another, keeping the variables of a name. */
    public static Object migrateInstances(Object self, Object[] a) {
        StClass from = cls(a[0]), to = cls(a[1]);
        List<String> oldNames = from.allInstVarNames(), newNames = to.allInstVarNames();
        for (Object o : ((StObj) instancesOf(self, new Object[] {from})).items) {
            StObj x = (StObj) o;
            Object[] iv = new Object[newNames.size()];
            for (int i = 0; i < iv.length; i++) {
                int j = oldNames.indexOf(newNames.get(i));
                if (j >= 0) iv[i] = x.iv[j];
            }
            x.iv = iv;
            x.cls = to;
        }
        return to;
    }

    // ---------------- protocols ----------------

    static Set<String> protocolsOf(StClass c) {
        TreeSet<String> r = new TreeSet<>(protocols.getOrDefault(c, Set.of()));
        for (Method m : c.methods.values()) r.add(m.category);
        return r;
    }

    /** The class and its superclasses, levels of them at most. */
    static List<StClass> upTo(StClass c, Object level) {
        List<StClass> r = new ArrayList<>();
        int n = level == null ? 1 : Prims.intArg(level);
        for (StClass k = c; k != null && r.size() < Math.max(1, n); k = k.superclass) r.add(k);
        return r;
    }

    public static Object protocolNamesInClass(Object self, Object[] a) {
        TreeSet<String> r = new TreeSet<>();
        for (StClass k : upTo(cls(a[0]), a.length > 1 ? a[1] : null)) r.addAll(protocolsOf(k));
        return strings(r);
    }

    public static Object selectorsIn(Object self, Object[] a) {
        String p = text(a[0]);
        TreeSet<String> r = new TreeSet<>();
        for (Method m : cls(a[1]).methods.values()) if (m.category.equals(p)) r.add(m.selector.s);
        return strings(r);
    }

    public static Object selectorsForClass(Object self, Object[] a) {
        TreeSet<String> r = new TreeSet<>();
        for (Sym s : cls(a[0]).methods.keySet()) r.add(s.s);
        return strings(r);
    }

    /** The methods of the protocol in the class and its superclasses, those not overridden. */
    public static Object methodInfoForClass(Object self, Object[] a) {
        StClass c = cls(a[0]);
        String p = text(a[1]);
        TreeMap<String, Method> found = new TreeMap<>();
        for (StClass k : upTo(c, a[2]))
            for (Method m : k.methods.values())
                if (m.category.equals(p) && !found.containsKey(m.selector.s) && c.lookup(m.selector) == m) found.put(m.selector.s, m);
        List<Object> r = new ArrayList<>();
        for (Method m : found.values()) {
            record(r, m, 0);
            if (m.owner != c) r.set(r.size() - 2, str(m.selector.s + " (" + m.owner.nameString() + ")"));
            else r.set(r.size() - 2, str(m.selector.s));
        }
        return StObj.array(r);
    }

    public static Object addProtocol(Object self, Object[] a) {
        protocols.computeIfAbsent(cls(a[1]), k -> new LinkedHashSet<>()).add(text(a[0]));
        return a[1];
    }

    public static Object renameProtocol(Object self, Object[] a) {
        String from = text(a[0]), to = text(a[1]);
        StClass c = cls(a[2]);
        for (Method m : c.methods.values()) if (m.category.equals(from)) m.category = to;
        Set<String> empty = protocols.get(c);
        if (empty != null && empty.remove(from)) empty.add(to);
        return c;
    }

    public static Object removeProtocol(Object self, Object[] a) {
        String p = text(a[0]);
        StClass c = cls(a[1]);
        c.methods.values().removeIf(m -> m.category.equals(p));
        protocols.getOrDefault(c, new LinkedHashSet<>()).remove(p);
        return c;
    }

    public static Object protocolOfSelector(Object self, Object[] a) {
        Method m = cls(a[1]).lookup(Sym.of(text(a[0])));
        return m == null ? null : str(m.category);
    }

    // ---------------- methods ----------------

    public static Object moveMethod(Object self, Object[] a) {
        StClass c = cls(a[2]);
        Method m = c.methods.get(Sym.of(text(a[0])));
        if (m == null) throw new StError(2710, "no method " + text(a[0]) + " in " + c.nameString());
        m.category = text(a[1]);
        return m;
    }

    public static Object removeSelector(Object self, Object[] a) {
        StClass c = cls(a[1]);
        if (c.methods.remove(Sym.of(text(a[0]))) == null) throw new StError(2710, "no method " + text(a[0]) + " in " + c.nameString());
        return c;
    }

    public static Object sourceCodeAt(Object self, Object[] a) {
        Method m = cls(a[1]).lookup(Sym.of(text(a[0])));
        return m == null ? null : str(m.source);
    }

    public static Object sourceStringFor(Object self, Object[] a) {
        return a[0] instanceof Method ? str(((Method) a[0]).source) : null;
    }

    /** {true. method. selector. category}, or {false. error text. position} for a compile error. */
    public static Object compile(Object self, Object[] a) {
        String cat = text(a[2]);
        try {
            Method m = Interp.compileMethod(cls(a[1]), text(a[0]), cat, symbolList(), false);
            return StObj.array(true, m, str(m.selector.s), str(cat));
        } catch (StError e) {
            if (e.number != 1001) throw e;
            List<?> err = ((StObj) ((StObj) e.args[0]).items.get(0)).items;
            return StObj.array(false, err.get(2), err.get(1));
        }
    }

    public static Object implementorInfoForSelector(Object self, Object[] a) {
        Sym sel = Sym.of(text(a[0]));
        return methodsWhere(m -> m.selector == sel);
    }

    public static Object senderInfoForSelector(Object self, Object[] a) {
        Sym sel = Sym.of(text(a[0]));
        return methodsAt(m -> {
            for (Node n : nodes(m)) if (n instanceof Node.Send && ((Node.Send) n).sel == sel) return Math.max(1, n.pos);
            for (Node n : nodes(m)) if (n instanceof Node.Lit && ((Node.Lit) n).value == sel) return Math.max(1, wordAt(m.source, sel.s));
            return 0;
        });
    }

    public static Object messagesIn(Object self, Object[] a) {
        Method m = cls(a[1]).lookup(Sym.of(text(a[0])));
        TreeSet<String> r = new TreeSet<>();
        if (m != null) for (Node n : nodes(m)) if (n instanceof Node.Send) r.add(((Node.Send) n).sel.s);
        return strings(r);
    }

    public static Object substringSearch(Object self, Object[] a) {
        String s = text(a[0]).toLowerCase();
        return methodsAt(m -> m.source.toLowerCase().indexOf(s) + 1);
    }

    /** The methods that name a global (or class variable) or hold the symbol of that name. */
    public static Object referencesTo(Object self, Object[] a) {
        String name = text(a[0]);
        return methodsAt(m -> {
            for (Node n : nodes(m))
                if ((n instanceof Node.Global && ((Node.Global) n).name.equals(name))
                        || (n instanceof Node.Lit && ((Node.Lit) n).value == Sym.of(name))) return Math.max(1, wordAt(m.source, name));
            return 0;
        });
    }

    public static Object referencesToClass(Object self, Object[] a) {
        StClass c = cls(a[0]).theNonMeta();
        return methodsWhere(m -> {
            for (Node n : nodes(m))
                if (n instanceof Node.Global) {
                    Node.Global g = (Node.Global) n;
                    if (g.assoc != null ? g.assoc.iv[1] == c : g.name.equals(c.name.s)) return true;
                }
            return false;
        });
    }

    /** The methods of the class that defines the variable, and of its subclasses, that use it. */
    public static Object referencesToInstVar(Object self, Object[] a) {
        String name = text(a[0]);
        StClass top = cls(a[1]);
        while (top.superclass != null && top.superclass.allInstVarNames().contains(name)) top = top.superclass;
        StClass from = top;
        return methodsWhere(m -> m.owner.inheritsFrom(from) && nodes(m).stream().anyMatch(n -> n instanceof Node.IVar && ((Node.IVar) n).name.equals(name)));
    }

    public static Object referencesToClassVar(Object self, Object[] a) {
        String name = text(a[0]);
        StClass top = cls(a[1]).theNonMeta();
        while (top != null && !top.classVars.containsKey(Sym.of(name))) top = top.superclass;
        StClass from = top == null ? cls(a[1]).theNonMeta() : top;
        return methodsWhere(m -> m.owner.theNonMeta().inheritsFrom(from) && nodes(m).stream().anyMatch(n -> n instanceof Node.Global && ((Node.Global) n).name.equals(name)));
    }

    public static Object symbolsMatching(Object self, Object[] a) {
        String p = text(a[0]).toLowerCase();
        TreeSet<String> r = new TreeSet<>();
        for (StClass c : behaviors()) for (Sym s : c.methods.keySet()) if (s.s.toLowerCase().startsWith(p)) r.add(s.s);
        return strings(r);
    }

    public static Object instVarNamesInClass(Object self, Object[] a) { return strings(cls(a[0]).allInstVarNames()); }

    public static Object classVarNamesInClass(Object self, Object[] a) {
        List<String> r = new ArrayList<>();
        for (StClass c = cls(a[0]).theNonMeta(); c != null; c = c.superclass) for (Object k : c.classVars.keySet()) r.add(k.toString());
        return strings(r);
    }

    // ---------------- file out (the kernel file-in format, see kernel/00kernel.st) ----------------

    static void fileOutMethod(StringBuilder b, Method m) {
        b.append("category: '").append(m.category.replace("'", "''")).append("'\n");
        b.append(m.owner.isMeta ? "classmethod: " : "method: ").append(m.owner.theNonMeta().name.s).append('\n');
        b.append(m.source).append(m.source.endsWith("\n") ? "" : "\n").append("%\n");
    }

    static void fileOutClass(StringBuilder b, StClass c) {
        b.append("! ").append(c.name.s).append("\ndoit\n").append(text(definitionForClass(null, new Object[] {c}))).append("\n%\n");
        if (c.comment != null) b.append("doit\n").append(c.name.s).append(" comment: ").append(text(printString(str(c.comment)))).append("\n%\n");
        for (StClass k : List.of(c, (StClass) c.cls)) {
            TreeMap<String, Method> ms = new TreeMap<>();
            for (Method m : k.methods.values()) ms.put(m.category + " " + m.selector.s, m);
            for (Method m : ms.values()) fileOutMethod(b, m);
        }
    }

    public static Object fileOutMethod(Object self, Object[] a) {
        StClass c = cls(a[1]);
        Method m = c.methods.get(Sym.of(text(a[0])));
        if (m == null) throw new StError(2710, "no method " + text(a[0]) + " in " + c.nameString());
        StringBuilder b = new StringBuilder();
        fileOutMethod(b, m);
        return str(b.toString());
    }

    public static Object fileOutClass(Object self, Object[] a) {
        StringBuilder b = new StringBuilder();
        fileOutClass(b, cls(a[0]).theNonMeta());
        return str(b.toString());
    }

    /** The classes of the dictionary, each after its superclass where both are in it. */
    public static Object fileOutDict(Object self, Object[] a) {
        Collection<StClass> all = classesIn(dict(a[0])).values();
        LinkedHashSet<StClass> order = new LinkedHashSet<>();
        for (StClass c : all) {
            List<StClass> chain = new ArrayList<>();
            for (StClass k = c; k != null; k = k.superclass) if (all.contains(k)) chain.add(0, k);
            order.addAll(chain);
        }
        StringBuilder b = new StringBuilder("! dictionary ").append(dictName(dict(a[0]))).append('\n');
        for (StClass c : order) fileOutClass(b, c);
        return str(b.toString());
    }
}
