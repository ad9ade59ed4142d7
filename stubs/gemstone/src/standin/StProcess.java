// Stand-in for the object server, written for this project: a Smalltalk process. Each runs on
// its own Java thread with an explicit frame stack. A GCI call starts or resumes it and waits
// until it finishes or stops; an error stops it (its thread waits in stop()) until _continue
// resumes it with a value, or it is terminated.
package standin;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class StProcess extends StObj {
    public static final int RUNNING = 0, DONE = 1, STOPPED = 2, TERMINATED = 3;

    public final Session session;
    /** Active frames, oldest first. */
    public final ArrayList<Frame> frames = new ArrayList<>();
    /** Active exception handlers (on:do:), oldest first. */
    public final ArrayList<Interp.Handler> handlers = new ArrayList<>();
    /** Called at every step point when set (stepping and breakpoints hook in here). */
    public Consumer<Frame> stepHook;
    public int state = RUNNING;
    public Object result;
    /** The exception that stopped the process, and the frames as they were then. */
    public StObj error;
    /** A Java failure that ended the process. */
    public Throwable failure;
    private Object resumeValue;
    private StError resumeError;
    private boolean terminate;
    /** Set before resume: thrown where the process stopped (the debugger's trim restarts a frame so). */
    public RuntimeException resumeThrow;

    private static final class Runner extends Thread {
        final StProcess proc;
        final Supplier<Object> body;
        Runner(StProcess p, Supplier<Object> body) {
            super(null, null, "standin-process", 256L * 1024 * 1024);
            proc = p;
            this.body = body;
            setDaemon(true);
        }
        @Override public void run() { proc.body(body); }
    }

    private static final class Terminate extends RuntimeException {
        Terminate() { super(null, null, false, false); }
    }

    public StProcess(Session s) {
        super(Mem.cls("GsProcess"));
        session = s;
    }

    public static StProcess current() {
        Thread t = Thread.currentThread();
        return t instanceof Runner ? ((Runner) t).proc : null;
    }

    // ---------------- GCI side ----------------

    /** Runs body in this process and waits until it finishes or stops. */
    public void start(Supplier<Object> body) {
        new Runner(this, body).start();
        awaitStop();
    }

    private synchronized void awaitStop() {
        while (state == RUNNING) {
            try { wait(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        }
    }

    /** Resumes a stopped process: its error returns value (or signals err), then waits again. */
    public void resume(Object value, StError err) {
        synchronized (this) {
            if (state != STOPPED) throw new StError(2318, "process is not stopped", this);
            resumeValue = value;
            resumeError = err;
            state = RUNNING;
            notifyAll();
        }
        awaitStop();
    }

    /** Ends a stopped process; its frames unwind (ensure blocks run) on its own thread. */
    public synchronized void terminate() {
        if (state != STOPPED) return;
        terminate = true;
        state = RUNNING;
        notifyAll();
    }

    // ---------------- process side ----------------

    private void body(Supplier<Object> body) {
        int end = DONE;
        try {
            result = body.get();
        } catch (Terminate t) {
            end = TERMINATED;
        } catch (Throwable t) {
            failure = t;
        }
        synchronized (this) {
            state = end;
            notifyAll();
        }
    }

    /** Stops this process on an unhandled error; returns the value it is resumed with. */
    public Object stop(StObj exc) {
        synchronized (this) {
            error = exc;
            state = STOPPED;
            notifyAll();
            while (state == STOPPED) {
                try { wait(); } catch (InterruptedException e) { terminate = true; break; }
            }
            error = null;
            if (terminate) throw new Terminate();
            if (resumeThrow != null) { RuntimeException t = resumeThrow; resumeThrow = null; throw t; }
        }
        if (resumeError != null) {
            StError e = resumeError;
            resumeError = null;
            return Interp.raise(e);
        }
        return resumeValue;
    }

    /** A report of the frames, innermost first, one line each. */
    public String stackReport() {
        StringBuilder b = new StringBuilder();
        for (int i = frames.size() - 1; i >= 0; i--) b.append(frames.get(i).describe()).append('\n');
        return b.toString();
    }
}
