// Stand-in for the object server, written for this project: primitives of GbjToolsInterface
// (kernel/31tools.st) that the tools' launcher, workspace and inspector reach.
package standin;

public final class Tools {
    private Tools() { }

    /** packStrings: two characters holding the count (high, low), then each string ended by a 0. */
    public static Object packStrings(Object self, Object[] a) {
        StObj all = (StObj) Interp.send(a[0], "asArray");
        StringBuilder b = new StringBuilder();
        b.append((char) (all.items.size() / 256)).append((char) (all.items.size() % 256));
        for (Object o : all.items) b.append(Prims.isText(o) ? Prims.text(o) : Prims.text(Interp.send(o, "printString"))).append('\0');
        return StObj.string(b.toString());
    }

    /**
     * fileInString: runs the chunks of the text, each ended by a line holding only "%": "doit" or
     * "run" (Smalltalk to run), "method: Class" and "classmethod: Class" (a method to compile in
     * the category that the last "category: 'name'" line set). Lines starting with "!" and blank
     * lines between chunks are skipped.
     */
    public static Object fileInString(Object self, Object[] a) {
        String[] lines = Prims.text(a[0]).split("\r?\n", -1);
        Object category = StObj.string("as yet unclassified");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("!")) continue;
            if (line.startsWith("category:")) {
                category = StObj.string(line.substring(9).trim().replaceAll("^'|'$", ""));
                continue;
            }
            StringBuilder chunk = new StringBuilder();
            for (i++; i < lines.length && !lines[i].trim().equals("%"); i++) chunk.append(lines[i]).append('\n');
            Object body = StObj.string(chunk.toString().strip());
            if (line.equals("doit") || line.equals("run")) {
                Interp.send(body, "evaluate");
            } else if (line.startsWith("method:") || line.startsWith("classmethod:")) {
                String name = line.substring(line.indexOf(':') + 1).trim();
                StObj assoc = Mem.lookupGlobal(Sym.of(name), Interp.session());
                if (assoc == null || !(assoc.iv[1] instanceof StClass)) throw new StError(2318, "fileIn: no class " + name);
                StClass c = (StClass) assoc.iv[1];
                Interp.send(line.startsWith("class") ? c.cls : c, "compileMethod:category:", body, category);
            } else {
                throw new StError(2318, "fileIn: unknown chunk " + line);
            }
        }
        return self;
    }
}
