// Stand-in for the object server, written for this project: a server error raised from Java
// (a primitive, the compiler, the GCI layer). The interpreter turns it into a Smalltalk
// exception signalled where it was raised; unhandled, it stops the process and reaches the
// client with this number, message text and arguments.
package standin;

public class StError extends RuntimeException {
    public final int number;
    public final String text;
    public final Object[] args;

    public StError(int number, String text, Object... args) {
        super(text, null, false, false);
        this.number = number;
        this.text = text;
        this.args = args;
    }
}
