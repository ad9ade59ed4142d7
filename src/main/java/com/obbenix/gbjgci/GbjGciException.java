package com.obbenix.gbjgci;

import java.io.PrintStream;
import java.io.PrintWriter;

import com.obbenix.gbj.GbjGemStoneErrors;

 public class GbjGciException extends RuntimeException {

   /**
    * The generic error is the default number; setup uses it again for allocation failures.
    */
   public int number = GbjGemStoneErrors.RT_ERR_GENERIC_ERROR;
   public String message;
   public long category;
   public long context;
   public boolean fatal;
   public int argCount;
   public long[] args;
   public String stackReport;

  public GbjGciException() {
    this("GBJ Error");
  }

  public GbjGciException(String message) {
    super();
    this.message = message;
    // Every message-only exception starts with category and context nil, not fatal, and with no
    // arguments.
    this.category = GbjGciInterface.OOP_NIL;
    this.context = GbjGciInterface.OOP_NIL;
    this.fatal = false;
    this.argCount = 0;
  }

  public GbjGciException(int number, String message) {
    this(message);
    this.number = number;
  }

  /**
   * Refreshes the stack trace so it points at the throw site; status -2 replaces all fields with
   * an allocation error.
   */
  protected GbjGciException setup(int status) {
    this.fillInStackTrace();
    if (status == GbjGciInterface.JNI_ALLOCATION_ERROR) {
      this.number = GbjGemStoneErrors.RT_ERR_GENERIC_ERROR;
      this.message = "JNI:  Memory allocation error";
      this.category  = 0;
      this.context   = 0;
      this.fatal     = false;
      this.argCount  = 0;
    }
    return this;
  }

  protected void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    // The superclass message is always null here, because every constructor calls super() with no
    // message, so the text is kept in message alone.
    return message;
  }

  public void print() {
    System.out.println("GbjGciException:");
    System.out.println("  number:   " + number);
    System.out.println("  message:  " + message);
    System.out.println("  category: " + category);
    System.out.println("  context:  " + context);
    System.out.println("  fatal:    " + fatal);
    System.out.println("  argCount: " + argCount);

    if (args != null) {
      // Only the first argCount entries are printed, so argCount must not exceed args.length.
      for (int i = 0; i < argCount; i++) {
        System.out.println("  Arg:      " + args[i]);
      }
    }
    this.printStackTrace();
  }


  public void printStackTrace() {
    // When present, the stack report is printed before the Java stack trace; each overload does
    // the same on its own stream, standard output for this one. Throwable's printStackTrace()
    // would print the report a second time through the PrintStream overload.
    if (stackReport != null) {
      System.out.print(stackReport);
    }
    super.printStackTrace(System.out);
  }

  public void printStackTrace(PrintStream s) {
    if (stackReport != null) {
      s.print(stackReport);
    }
    super.printStackTrace(s);
  }

  public void printStackTrace(PrintWriter s) {
    if (stackReport != null) {
      s.print(stackReport);
    }
   super.printStackTrace(s);
 }

}
