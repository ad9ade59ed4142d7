// Stand-in for the object server, written for this project: a method compiled from source.
package standin;

public class Method extends StObj {
    public StClass owner;
    public Sym selector;
    public String source;
    public String category;
    public Node.MethodNode ast;

    public Method(StClass owner, Node.MethodNode ast, String source, String category) {
        super(Mem.cls("GsNMethod"));
        this.owner = owner;
        this.ast = ast;
        this.selector = ast.selector;
        this.source = source;
        this.category = category;
    }

    @Override public String toString() { return (owner == null ? "nil" : owner.nameString()) + " >> " + selector; }
}
