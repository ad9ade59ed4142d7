// Stand-in for the object server, written for this project: one activation (method or block)
// on a process's explicit frame stack.
package standin;

public final class Frame {
    /** The method this frame runs in (for a block: its home method; null for an executed string). */
    public final Node.MethodNode code;
    public final Method method;
    /** Non-null when this frame runs a block. */
    public final Block block;
    public final Object self;
    /** Arguments, then temporaries. */
    public final Object[] t;
    /** Lexically enclosing frame (blocks), and the method frame a ^ returns from. */
    public final Frame outer;
    public final Frame home;
    /** The step point: source offset of the node being evaluated. */
    public int pos;
    public boolean dead;

    public Frame(Node.MethodNode code, Method method, Block block, Object self, Object[] t, Frame outer) {
        this.code = code;
        this.method = method;
        this.block = block;
        this.self = self;
        this.t = t;
        this.outer = outer;
        this.home = outer == null ? this : outer.home;
    }

    /** The frame that holds temporaries at the given lexical distance. */
    public Frame up(int level) {
        Frame f = this;
        while (level-- > 0) f = f.outer;
        return f;
    }

    public String describe() {
        String where = method == null ? "Executed Code" : method.toString();
        return (block != null ? "[] in " : "") + where + " @" + pos + " line " + code.lineOf(pos);
    }
}
