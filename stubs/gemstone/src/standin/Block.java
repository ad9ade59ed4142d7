// Stand-in for the object server, written for this project: a block closure.
package standin;

public class Block extends StObj {
    public final Node.BlockNode node;
    public final Frame outer;

    public Block(Node.BlockNode node, Frame outer) {
        super(Mem.cls("ExecBlock"));
        this.node = node;
        this.outer = outer;
    }
}
