// Stand-in for the object server, written for this project: the Smalltalk compiler (scanner
// and parser into Node trees, resolving variables while it parses). A compile error is an
// StError 1001 whose arguments are the errors ({number. offset. text} each) and the source.
package standin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public final class Parser {
    static final int T_EOF = 0, T_ID = 1, T_KW = 2, T_BIN = 3, T_NUM = 4, T_CHAR = 5, T_STR = 6, T_SYM = 7,
            T_LITARR = 8, T_BYTEARR = 9, T_ASSIGN = 10, T_CARET = 11, T_DOT = 12, T_SEMI = 13, T_LP = 14,
            T_RP = 15, T_LB = 16, T_RB = 17, T_LC = 18, T_RC = 19, T_COLON = 20;

    private final String src;
    private final StClass cls;
    private final List<StObj> symbolList;
    private final boolean lenient;
    private int p;          // scan position (0-based)
    private int tt;         // current token type
    private Object tv;      // its value
    private int tpos, tend; // its start (0-based) and end
    private Scope scope;

    private static final class Scope {
        final Scope outer;
        final List<String> names = new ArrayList<>();
        Scope(Scope o) { outer = o; }
    }

    private Parser(String src, StClass cls, List<StObj> symbolList, boolean lenient) {
        this.src = src; this.cls = cls; this.symbolList = symbolList; this.lenient = lenient;
    }

    /** Compiles a method definition (isMethod) or an executable string (a doit) for class cls. */
    public static Node.MethodNode compile(String src, StClass cls, boolean isMethod, List<StObj> symbolList, boolean lenient) {
        Parser ps = new Parser(src, cls, symbolList, lenient);
        ps.next();
        return ps.method(isMethod);
    }

    static StError error(int num, int pos, String text, String src) {
        Mem.errorText(num, text);
        StObj e = StObj.array((long) num, (long) pos, StObj.string(text));
        return new StError(1001, "CompileError - " + text, StObj.array(e), StObj.string(src));
    }

    private StError err(int num, String text) { return error(num, tpos + 1, text, src); }

    // ---------------- scanner ----------------

    private char ch(int i) { return i < src.length() ? src.charAt(i) : '\0'; }

    private static boolean binChar(char c) { return "+-*/\\<>=~@%|&?,!".indexOf(c) >= 0 && c != '\0'; }

    private void next() {
        for (;;) {
            while (p < src.length() && Character.isWhitespace(src.charAt(p))) p++;
            if (ch(p) == '"') {
                int e = src.indexOf('"', p + 1);
                if (e < 0) { tpos = p; throw err(1005, "missing end of comment"); }
                p = e + 1;
            } else break;
        }
        tpos = p;
        tv = null;
        if (p >= src.length()) { tt = T_EOF; tend = p; return; }
        char c = src.charAt(p);
        if (Character.isLetter(c) || c == '_') {
            int s = p;
            while (Character.isLetterOrDigit(ch(p)) || ch(p) == '_') p++;
            if (ch(p) == ':' && ch(p + 1) != '=') { p++; tt = T_KW; } else tt = T_ID;
            tv = src.substring(s, p);
        } else if (Character.isDigit(c)) {
            tv = number(); tt = T_NUM;
        } else if (c == '$') {
            if (p + 1 >= src.length()) throw err(1006, "missing character");
            tv = src.charAt(p + 1); p += 2; tt = T_CHAR;
        } else if (c == '\'') {
            tv = string(); tt = T_STR;
        } else if (c == '#') {
            char d = ch(p + 1);
            if (d == '(') { p += 2; tt = T_LITARR; }
            else if (d == '[') { p += 2; tt = T_BYTEARR; }
            else if (d == '\'') { p++; tv = Sym.of(string()); tt = T_SYM; }
            else if (Character.isLetter(d) || d == '_') {
                int s = ++p;
                while (Character.isLetterOrDigit(ch(p)) || ch(p) == '_' || ch(p) == ':') p++;
                tv = Sym.of(src.substring(s, p)); tt = T_SYM;
            } else if (binChar(d)) {
                int s = ++p;
                while (binChar(ch(p))) p++;
                tv = Sym.of(src.substring(s, p)); tt = T_SYM;
            } else throw err(1008, "unexpected #");
        } else if (c == ':' && ch(p + 1) == '=') { p += 2; tt = T_ASSIGN; }
        else if (c == ':') { p++; tt = T_COLON; }
        else if (c == '^') { p++; tt = T_CARET; }
        else if (c == '.') { p++; tt = T_DOT; }
        else if (c == ';') { p++; tt = T_SEMI; }
        else if (c == '(') { p++; tt = T_LP; }
        else if (c == ')') { p++; tt = T_RP; }
        else if (c == '[') { p++; tt = T_LB; }
        else if (c == ']') { p++; tt = T_RB; }
        else if (c == '{') { p++; tt = T_LC; }
        else if (c == '}') { p++; tt = T_RC; }
        else if (binChar(c)) {
            int s = p++;
            while (binChar(ch(p)) && !(ch(p) == '-' && Character.isDigit(ch(p + 1)))) p++;
            tv = src.substring(s, p); tt = T_BIN;
        } else throw err(1009, "illegal character");
        tend = p;
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        p++;
        for (;;) {
            if (p >= src.length()) throw err(1004, "missing end of string");
            char c = src.charAt(p++);
            if (c == '\'') {
                if (ch(p) == '\'') { b.append('\''); p++; } else break;
            } else b.append(c);
        }
        return b.toString();
    }

    private Object number() {
        int s = p;
        while (Character.isDigit(ch(p))) p++;
        int radix = 10;
        String intPart = src.substring(s, p);
        if (ch(p) == 'r') {
            radix = Integer.parseInt(intPart);
            if (radix < 2 || radix > 36) throw err(1011, "bad radix");
            int s2 = ++p;
            while (Character.isDigit(ch(p)) || (ch(p) >= 'A' && ch(p) <= 'Z')) p++;
            intPart = src.substring(s2, p);
            if (intPart.isEmpty()) throw err(1012, "bad digit in radix number");
        }
        String frac = null;
        if (ch(p) == '.' && Character.isDigit(ch(p + 1)) && radix == 10) {
            int s2 = ++p;
            while (Character.isDigit(ch(p))) p++;
            frac = src.substring(s2, p);
        }
        int exp = 0;
        boolean hasExp = false;
        if ((ch(p) == 'e' || ch(p) == 'd' || ch(p) == 'q') && (Character.isDigit(ch(p + 1)) || (ch(p + 1) == '-' && Character.isDigit(ch(p + 2))))) {
            int s2 = ++p;
            if (ch(p) == '-') p++;
            while (Character.isDigit(ch(p))) p++;
            exp = Integer.parseInt(src.substring(s2, p));
            hasExp = true;
        }
        BigInteger whole = new BigInteger(intPart, radix);
        if (ch(p) == 's' && !Character.isLetter(ch(p + 1))) {
            p++;
            int s2 = p;
            while (Character.isDigit(ch(p))) p++;
            BigDecimal v = new BigDecimal(intPart + (frac == null ? "" : "." + frac));
            int scale = s2 == p ? (frac == null ? 0 : frac.length()) : Integer.parseInt(src.substring(s2, p));
            return v.setScale(scale, java.math.RoundingMode.HALF_EVEN);
        }
        if (frac == null) {
            if (!hasExp) return Mem.norm(whole);
            if (exp >= 0) return Mem.norm(whole.multiply(BigInteger.valueOf(radix).pow(exp)));
            return Double.parseDouble(intPart + "e" + exp);
        }
        return Double.parseDouble(intPart + "." + frac + "e" + exp);
    }

    // ---------------- parser ----------------

    private void expect(int type, int errNum, String text) {
        if (tt != type) throw err(errNum, text);
        next();
    }

    private boolean isBin(String s) { return tt == T_BIN && s.equals(tv); }

    private Node.MethodNode method(boolean isMethod) {
        Node.MethodNode m = new Node.MethodNode();
        m.source = src;
        m.cls = cls;
        scope = new Scope(null);
        if (isMethod) {
            StringBuilder sel = new StringBuilder();
            if (tt == T_ID) { sel.append(tv); next(); }
            else if (tt == T_BIN) { sel.append(tv); next(); argName(); }
            else if (tt == T_KW) {
                while (tt == T_KW) { sel.append(tv); next(); argName(); }
            } else throw err(1026, "expected a message pattern");
            m.selector = Sym.of(sel.toString());
        } else { m.selector = Sym.of("executedCode"); m.doit = true; }
        m.nArgs = scope.names.size();
        temps();
        while (isBin("<")) pragma(m);
        temps();
        m.stmts = statements(T_EOF);
        if (tt != T_EOF) throw err(1018, "expected end of input");
        m.nTemps = scope.names.size() - m.nArgs;
        m.names = scope.names.toArray(new String[0]);
        return m;
    }

    private void argName() {
        if (tt != T_ID) throw err(1015, "expected a variable name");
        declare((String) tv);
        next();
    }

    private void declare(String name) {
        if (scope.names.contains(name)) throw err(1030, "variable already defined");
        scope.names.add(name);
    }

    private void temps() {
        if (isBin("||")) { next(); return; }
        if (!isBin("|")) return;
        next();
        while (tt == T_ID) { declare((String) tv); next(); }
        if (!isBin("|")) throw err(1025, "expected a vertical bar");
        next();
    }

    private void pragma(Node.MethodNode m) {
        next();
        if (tt == T_KW && tv.equals("primitive:")) {
            next();
            if (tt == T_STR) m.primitive = (String) tv;
            else if (tt == T_NUM) m.primitive = String.valueOf(tv);
            else throw err(1021, "expected a primitive name");
            next();
        } else {
            while (tt != T_EOF && !isBin(">")) next();
        }
        if (!isBin(">")) throw err(1027, "expected >");
        next();
    }

    private Node[] statements(int end) {
        List<Node> l = new ArrayList<>();
        while (tt != end && tt != T_EOF) {
            if (tt == T_DOT) { next(); continue; }
            if (tt == T_CARET) {
                int pos = tpos + 1;
                next();
                l.add(new Node.Ret(expression(), pos));
                while (tt == T_DOT) next();
                if (tt != end) throw err(1019, "statement after return");
                break;
            }
            l.add(expression());
            if (tt == T_DOT) next();
            else if (tt != end) throw err(1018, "expected end of statement");
        }
        return l.toArray(new Node[0]);
    }

    private Node expression() {
        if (tt == T_ID) {
            int save = p, savePos = tpos; Object saveV = tv;
            String name = (String) tv;
            next();
            if (tt == T_ASSIGN) {
                int pos = tpos + 1;
                Node var = variable(name, savePos, true);
                next();
                return new Node.Assign(var, expression(), pos);
            }
            p = save; tt = T_ID; tv = saveV; tpos = savePos; tend = save;
        }
        Node prim = primary();
        return cascade(prim);
    }

    private Node cascade(Node prim) {
        Node n = messages(prim, 3);
        if (tt != T_SEMI) return n;
        if (!(n instanceof Node.Send)) throw err(1034, "cascade without a message");
        Node.Send first = (Node.Send) n;
        String hidden = " cascade" + scope.names.size();
        scope.names.add(hidden);
        Node.Temp hold = new Node.Temp(hidden, 0, scope.names.size() - 1);
        Node rcv = first.rcv;
        first.rcv = hold;
        List<Node> parts = new ArrayList<>();
        parts.add(first);
        while (tt == T_SEMI) {
            next();
            Node part = messages(hold, 3);
            if (part == hold) throw err(1016, "expected a selector");
            parts.add(part);
        }
        return new Node.Cascade(rcv, hold, parts.toArray(new Node[0]));
    }

    /** Parses messages to rcv: level 1 one message only, 3 all unary, binary and keyword ones. */
    private Node messages(Node rcv, int level) {
        boolean sup = rcv instanceof Super;
        Node r = rcv;
        if (level == 1) {
            if (tt == T_ID) { Node.Send s = new Node.Send(r, Sym.of((String) tv), new Node[0], false, tpos + 1); next(); return s; }
            if (tt == T_BIN) { Sym sel = Sym.of((String) tv); int pos = tpos + 1; next(); return new Node.Send(r, sel, new Node[]{binaryArg()}, false, pos); }
            if (tt == T_KW) return keyword(r, false);
            throw err(1016, "expected a selector");
        }
        while (tt == T_ID) {
            r = new Node.Send(r, Sym.of((String) tv), new Node[0], sup, tpos + 1);
            sup = false;
            next();
        }
        while (tt == T_BIN) {
            Sym sel = Sym.of((String) tv);
            int pos = tpos + 1;
            next();
            r = new Node.Send(r, sel, new Node[]{binaryArg()}, sup, pos);
            sup = false;
        }
        if (tt == T_KW) r = keyword(r, sup);
        return r instanceof Super ? new Node.Self() : r;
    }

    private Node binaryArg() {
        Node a = primary();
        while (tt == T_ID) { a = new Node.Send(a, Sym.of((String) tv), new Node[0], a instanceof Super, tpos + 1); next(); }
        return a instanceof Super ? new Node.Self() : a;
    }

    private Node keyword(Node r, boolean sup) {
        StringBuilder sel = new StringBuilder();
        List<Node> args = new ArrayList<>();
        int pos = tpos + 1;
        while (tt == T_KW) {
            sel.append(tv);
            next();
            Node a = binaryArg();
            while (tt == T_BIN) {
                Sym s = Sym.of((String) tv);
                int bp = tpos + 1;
                next();
                a = new Node.Send(a, s, new Node[]{binaryArg()}, false, bp);
            }
            args.add(a);
        }
        return new Node.Send(r, Sym.of(sel.toString()), args.toArray(new Node[0]), sup, pos);
    }

    /** Marker for "super" as a receiver; it evaluates to self. */
    private static final class Super extends Node {
        public Object ev(Frame f) { return f.self; }
    }

    private Node primary() {
        int pos = tpos + 1;
        switch (tt) {
            case T_ID: {
                String name = (String) tv;
                next();
                return variable(name, pos - 1, false);
            }
            case T_NUM: case T_CHAR: case T_STR: case T_SYM: {
                Object v = tv;
                if (tt == T_STR) v = StObj.string((String) v);
                next();
                return new Node.Lit(v, pos);
            }
            case T_BIN:
                if ("-".equals(tv) && Character.isDigit(ch(tpos + 1))) {
                    next();
                    Object v = Interp.negate(tv);
                    next();
                    return new Node.Lit(v, pos);
                }
                throw err(1014, "expected a primary expression");
            case T_LITARR: case T_BYTEARR: return new Node.Lit(literalArray(), pos);
            case T_LP: {
                next();
                Node e = expression();
                expect(T_RP, 1013, "expected a right parenthesis");
                return e;
            }
            case T_LB: return block();
            case T_LC: {
                next();
                List<Node> l = new ArrayList<>();
                while (tt != T_RC) {
                    if (tt == T_EOF) throw err(1023, "expected a right brace");
                    l.add(expression());
                    if (tt == T_DOT) next();
                    else if (tt != T_RC) throw err(1023, "expected a right brace");
                }
                next();
                return new Node.Brace(l.toArray(new Node[0]), pos);
            }
            default:
                throw err(1014, "expected a primary expression");
        }
    }

    private Object literalArray() {
        if (tt == T_BYTEARR) {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            next();
            while (tt == T_NUM) {
                if (!(tv instanceof Long) || (Long) tv < 0 || (Long) tv > 255) throw err(1070, "byte array literal element out of range");
                b.write(((Long) tv).intValue());
                next();
            }
            if (tt != T_RB) throw err(1035, "expected a right bracket");
            next();
            StObj o = new StObj(Mem.cls("ByteArray"));
            o.bytes = b.toByteArray();
            return o;
        }
        next();
        StObj a = new StObj(Mem.cls("Array"));
        while (tt != T_RP) {
            switch (tt) {
                case T_EOF: throw err(1013, "expected a right parenthesis");
                case T_NUM: case T_CHAR: case T_SYM: a.items.add(tv); next(); break;
                case T_STR: a.items.add(StObj.string((String) tv)); next(); break;
                case T_ID:
                    a.items.add(tv.equals("nil") ? null : tv.equals("true") ? Boolean.TRUE : tv.equals("false") ? Boolean.FALSE : Sym.of((String) tv));
                    next(); break;
                case T_KW: {
                    StringBuilder b = new StringBuilder();
                    while (tt == T_KW) { b.append(tv); next(); }
                    a.items.add(Sym.of(b.toString()));
                    break;
                }
                case T_BIN:
                    if ("-".equals(tv) && Character.isDigit(ch(tpos + 1))) { next(); a.items.add(Interp.negate(tv)); next(); }
                    else { a.items.add(Sym.of((String) tv)); next(); }
                    break;
                case T_LP: case T_LITARR: case T_BYTEARR:
                    if (tt == T_LP) tt = T_LITARR;
                    a.items.add(literalArray()); break;
                case T_LB: { next(); tt = T_BYTEARR; p = tpos; next(); tt = T_BYTEARR; a.items.add(literalArray()); break; }
                default: throw err(1034, "unexpected token in literal array");
            }
        }
        next();
        return a;
    }

    private Node block() {
        Node.BlockNode b = new Node.BlockNode();
        b.pos = tpos + 1;
        next();
        scope = new Scope(scope);
        while (tt == T_COLON) {
            next();
            if (tt == T_KW) { p--; tt = T_ID; tv = ((String) tv).substring(0, ((String) tv).length() - 1); } // [:a:b | ]
            argName();
        }
        b.nArgs = scope.names.size();
        if (b.nArgs > 0) {
            if (isBin("||")) { tt = T_BIN; tv = "|"; }
            else if (isBin("|")) next();
            else if (tt != T_RB) throw err(1025, "expected a vertical bar");
        }
        temps();
        b.stmts = statements(T_RB);
        b.endPos = tpos + 1;
        expect(T_RB, 1035, "expected a right bracket");
        b.nTemps = scope.names.size() - b.nArgs;
        b.names = scope.names.toArray(new String[0]);
        scope = scope.outer;
        return b;
    }

    private Node variable(String name, int pos0, boolean assign) {
        int level = 0;
        for (Scope s = scope; s != null; s = s.outer, level++) {
            int i = s.names.lastIndexOf(name);
            if (i >= 0) {
                Node.Temp t = new Node.Temp(name, level, i);
                t.pos = pos0 + 1;
                return t;
            }
        }
        switch (name) {
            case "self": return new Node.Self();
            case "super": return new Super();
            case "nil": return new Node.Lit(null, pos0 + 1);
            case "true": return new Node.Lit(Boolean.TRUE, pos0 + 1);
            case "false": return new Node.Lit(Boolean.FALSE, pos0 + 1);
            case "thisContext": return new Node.Lit(null, pos0 + 1);
            default: break;
        }
        if (cls != null) {
            int i = cls.allInstVarNames().indexOf(name);
            if (i >= 0) { Node.IVar v = new Node.IVar(name, i); v.pos = pos0 + 1; return v; }
        }
        StObj assoc = Mem.resolve(Sym.of(name), cls, symbolList);
        if (assoc == null && !lenient) { tpos = pos0; throw err(1031, "undefined symbol"); }
        Node.Global g = new Node.Global(name, assoc);
        g.pos = pos0 + 1;
        return g;
    }
}
