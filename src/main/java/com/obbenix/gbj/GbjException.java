package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Categories follow the thousands digit of number, so 1xxx means compiler and 6xxx means event.
 */
public class GbjException extends RuntimeException {
	public static final GbjGemStoneErrors kernel = new GbjGemStoneErrors();
	public String message;
	public GbjObject category;
	public int number;
	public Object[] args;
	public int argCount = 0;
	public boolean fatal = false;
	public GbjObject process;
	public GbjSession session;
	@Deprecated
	public GbjObject stackTrace;
	public String stackReport;
	private boolean saveProc;

	public GbjException()  {
		message = "Undefined exception";
		// Default error number for exceptions built without a server error.
		number = 2520;
	}
	public GbjException(String msg) {
		this();
		message = msg;
	}
	public GbjException(GbjSession s,String msg) {
		this();
		message = msg;
		session = s;
	}
        public GbjException(GbjGciException e){
            this (e.message);
            saveProc = false;
            number = e.number;
            fatal = e.fatal;
            argCount = e.argCount;
            stackReport = e.stackReport;
        }
	public GbjException(GbjSession aSession, GbjGciException e){
		this(e);
		session = aSession;
		// Server objects are only wrapped for codes below 4000 while the session is connected;
		// otherwise category, process and args stay null.
		if (number < 4000 && aSession.isConnected()) {
			category = GbjObject.withOop(e.category,aSession);
			process = GbjObject.withOop(e.context,aSession);
			args = new GbjObject[argCount];
			for (int i = 0; i < argCount; i++) {
				args[i] = GbjObject.withOop(e.args[i],aSession);
			}
		}
	}
	/**
          * Gets the exception description.
          */
        @Override
	public String getMessage() {
		return message;
	}
	public boolean isCompilerException() { return number/1000 == 1; }
	public boolean isRuntimeException() { return number/1000 == 2; }
	public boolean isAbortingException() { return number/1000 == 3; }
	public boolean isFatalException() { return number/1000 == 4; }
	public boolean isInternalException() { return number/1000 == 5; }
	public boolean isEventException() { return number/1000 == 6; }
	/**
	 * Only the numbers 6007 to 6010 count as event signals.
	 */
	protected boolean isEventSignal() { return 6006 < number && number < 6011; }
	public void setMessage(String aString) {
		message = aString;
	}
/**
Marks the process in which the exception occured to be saved.
*/
	public void saveProcess() { saveProc = true; }
/**
Prints the stack trace to System.out.
@see printStackTrace
*/
        @Override
	public void printStackTrace() {
		// The server-side stack report is printed before the Java stack trace, both once.
		if (stackReport != null ) System.out.print(stackReport);
		super.printStackTrace(System.out);
	}
/**
Prints the stack trace to the stream <code>s</code>
@see printStackTrace
*/
        @Override
	public void printStackTrace(PrintStream s) {
		if (stackReport != null ) s.print(stackReport);
		super.printStackTrace(s);
	}
/**
Sends the stack trace to the writer <code>pw</code>
@see printStackTrace
*/
        @Override
	public void printStackTrace(PrintWriter pw) {
		if (stackReport != null ) pw.print(stackReport);
		super.printStackTrace(pw);
	}
}
