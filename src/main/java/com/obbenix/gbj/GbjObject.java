package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;
import com.obbenix.gbjgci.GbjGciInterface;
import com.obbenix.gbjgci.GbjGciObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.logging.Logger;

import org.apache.commons.math3.fraction.BigFraction;

/**
 GbjObject represents a Gemstone Smalltalk object under a particular GbjSession.

 Equality of GbjObjects

 The "==" test has its usual Java meaning - that the two instances are in fact
 the same GbjObject instance. Your program may have several instances of the
 same Gemstone object, and "==" will not detect that fact.

 You have several alternatives:
 obj1.remoteEquals(obj2) sends "=" to the object in Gemstone.

 obj1.remoteEqualsIdentical(obj2) is the same as obj1.equals(obj2) and needs
 no server exchange.
*/

public class GbjObject extends GbjGciObject implements Cloneable {


    protected static Logger log = GbjGciInterface.setupLogger(GbjObject.class);



    public GbjObject() { super(); }

    public GbjObject(GbjSession s) {

        super(s);

    }


    public GbjObject(boolean b, GbjSession s) {

        super(Boolean.valueOf(b), s);

    }


    public GbjObject(char c, GbjSession s) {

        super(c, s);

    }


    public GbjObject(byte b, GbjSession s) {

        super(b, s);

    }


    public GbjObject(short i, GbjSession s) {

        super(i, s);

    }


    public GbjObject(int i, GbjSession s) {

        super(i, s);

    }


    public GbjObject(long i, GbjSession s) {

        super(i, s);

    }


    public GbjObject(BigInteger i, GbjSession s) {

        super(i, s);

    }


    public GbjObject(float f, GbjSession s) {

        super(f, s);

    }


    public GbjObject(double d, GbjSession s) {

        super(d, s);

    }


    public GbjObject(BigDecimal d, GbjSession s) {

        super(d, s);

    }


    public GbjObject(BigDecimalFloat df, GbjSession s) {

        super(df, s);

    }


    public GbjObject(BigFraction f, GbjSession s) {

        super(f, s);

    }


    public GbjObject(String str, GbjSession s) {

        super(str, s);

    }


    public GbjObject(LocalDate d, GbjSession s) {

        super(d, s);

    }


    public GbjObject(LocalTime t, GbjSession s) {

        super(t, s);

    }


    public GbjObject(LocalDateTime ldt, GbjSession s) {

        super(ldt, s);

    }


    public GbjObject(ZonedDateTime zdt, GbjSession s) {

        super(zdt, s);

    }


    public GbjObject(OffsetDateTime odt, GbjSession s) {

        super(odt, s);

    }


    public GbjObject(Date d, GbjSession s) {

        super(d, s);

    }


    public GbjObject(Instant i, GbjSession s) {

        super(i, s);

    }


    /**
     Returns a GbjObject wrapping a client java Object.
    */
    public GbjObject(Object o, GbjSession s) {

        super(o, s);

    }


    /**
     Returns the GbjObject with the given oop in the session.
    */
    public static GbjObject withOop(long oopValue, GbjSession s) {return (GbjObject)GbjGciObject.withOop(oopValue, s);}


    /**
     A factory provided just for explicitness.
    */
    @Deprecated
    public static GbjObject fromInteger(int value, GbjSession session) {

        return new GbjObject(value, session);

    }


    /**
     A factory provided just for explicitness.
    */
    @Deprecated
    public static GbjObject fromLong(long value, GbjSession session) {

        return new GbjObject(value, session);

    }


    /**
     Returns the cached value as a Java object, according to its value type.
    */
    public Object cachedValue() {

        // checkValue() runs first so that valueType is valid before the switch reads it.
        checkValue();
        
        // Codes 5, 6 and 8 have no case and fall through to null, the same result as code 0.
        switch (valueType) {
        
            // Code 0 yields null, so a null return cannot tell a nil value apart from an unmapped
            // code.
            case VALTYPE_NULL: return null;
            
            case VALTYPE_BOOLEAN: return this.booleanValue();
            
            case VALTYPE_CHARACTER: return this.charValue();
            
            case VALTYPE_LONG: return this.longValue();
            
            case VALTYPE_DOUBLE: return this.doubleValue();
            
            case VALTYPE_STRING: return this.stringValue();
            
            case VALTYPE_CALENDAR: return this.calendarValue();
            
            case VALTYPE_ZONED_DATETIME: return this.zonedDateTimeValue();
            
            case VALTYPE_DATE_AND_TIME: return this.offsetDateTimeValue();
            
            case VALTYPE_DAY: return this.localDateValue();
            
            case VALTYPE_TIME: return this.localTimeValue();
            
            case VALTYPE_LARGE_INTEGER: return this.bigIntegerValue();
            
            case VALTYPE_SCALED_DECIMAL: return this.bigDecimalValue();
            
            case VALTYPE_DECIMAL_FLOAT: return this.bigDecimalFloatValue();
            
            case VALTYPE_FRACTION: return this.bigFractionValue();
            
            case VALTYPE_LOCAL_DATETIME: return this.localDateTimeValue();
            
            case VALTYPE_utilDATE: return this.dateValue();
            
            case VALTYPE_INSTANT: return this.instantValue();

        }
        
        return null;

    }


    /**
     See GbjSession's method of the same name.
    */
    @Override
    public GbjSession getSession() {

        return (GbjSession)super.getSession();

    }


    /**
     Returns a StringBuffer containing the string value of the object.
    */
    public StringBuffer stringBufferValue() throws ClassCastException {

        return new StringBuffer(stringValue());

    }


    /**
     Returns the string value of the object.
    */
    public String dbStringValue() throws ClassCastException {

        return stringValue();

    }


    /**
     Returns a StringBuffer containing the string value of the object.
    */
    public StringBuffer dbStringBufferValue() throws ClassCastException {

        return stringBufferValue();

    }


    /**
     Evaluates the code supplied in the context of the remote object.
    */
    public GbjObject execute(String code) throws GbjException {

        GbjSession s = getSession();
        // The source text becomes a remote String, and that String is the receiver of the evaluate
        // message.
        GbjObject codeObj = new GbjObject(code, s);

        // The receiver is the evaluation context, with no symbol list.

        GbjObject[] args = new GbjObject[2];
        args[0] = this;
        // Nil as the symbol list argument, with this object as the evaluation context.
        args[1] = s.kernel.Nil;

        return codeObj.perform("evaluateInContext:symbolList:", args, 2);

    }


    /**
     Performs a method named by a String on the receiver.

     Arguments that are not GbjObjects are wrapped in new GbjObjects; those
     that cannot be wrapped are passed as client objects of the session.
     Execution errors are passed to the session's handleExecutionException.
    */

    public GbjObject perform(String message, Object[] args, int numArgs) throws GbjException {

        // Only the first numArgs entries of args are read, so a null args array is fine when
        // numArgs is 0.
        GbjObject[] gciArgs = new GbjObject[numArgs];
        
        for (int i = 0; i < numArgs; i++) {
        
            // GbjObject arguments are passed through as they are; every other argument gets
            // wrapped.
            if (args[i] instanceof GbjObject)
                gciArgs[i] = (GbjObject) args[i];

			else {
			
				try {

                    // Wrapping goes through the GbjObject(Object, GbjSession) constructor, which
                    // picks no typed overload.
                    gciArgs[i] = new GbjObject(args[i], getSession());

				}

				catch(ClassCastException e) {

                    // A value that the constructor rejects with ClassCastException is passed as a
                    // session client object instead.
                    gciArgs[i] = getSession().clientObject(args[i]);

				}

			}
			
		}

        try {

            return getSession().perform(this, message, gciArgs, numArgs);

        } catch (GbjException e) {

            // A failed send is not always rethrown: the session's handler decides whether to throw
            // or to return a substitute result.
            return getSession().handleExecutionException(e);

        }

    }


    // Convenience forms of perform():

    public GbjObject perform(String message) throws GbjException {return perform(message, null, 0);}

    
    public GbjObject sendMsg(String selector) throws GbjException {return perform(selector, null, 0);}

    
    public GbjObject sendMsg(String selector, Object arg) throws GbjException {

        Object[] args = new Object[1];
        args[0] = arg;

        return perform(selector, args, 1);

    }


    public GbjObject sendMsg(String keyword1, Object arg1, String keyword2, Object arg2) throws GbjException {

        Object[] args = new Object[2];
        
        // Keywords are joined with nothing in between, so each one must carry its own colon. For
        // example, "at:" + "put:" gives "at:put:".
        String selector = keyword1 + keyword2;
        
        args[0] = arg1;
        args[1] = arg2;
        
        return perform(selector, args, 2);

    }


    public GbjObject sendMsg(String keyword1, Object arg1, String keyword2, Object arg2, String keyword3, Object arg3) throws GbjException {

        Object[] args = new Object[3];
        
        String selector = keyword1 + keyword2 + keyword3;
        
        args[0] = arg1;
        args[1] = arg2;
        args[2] = arg3;
        
        return perform(selector, args, 3);

    }


    public GbjObject sendMsg(String keyword1, Object arg1,
                             String keyword2, Object arg2,
                             String keyword3, Object arg3,
                             String keyword4, Object arg4) throws GbjException {

        Object[] args = new Object[4];
        
        String selector = keyword1 + keyword2 + keyword3 + keyword4;
        
        args[0] = arg1;
        args[1] = arg2;
        args[2] = arg3;
        args[3] = arg4;
        
        return perform(selector, args, 4);

    }


    public GbjObject sendMsg(String keyword1, Object arg1, String keyword2, Object arg2, String keyword3, Object arg3,
                             String keyword4, Object arg4, String keyword5, Object arg5) throws GbjException {

        Object[] args = new Object[5];
        
        String selector = keyword1 + keyword2 + keyword3 + keyword4 + keyword5;
        
        args[0] = arg1;
        args[1] = arg2;
        args[2] = arg3;
        args[3] = arg4;
        args[4] = arg5;
        
        return perform(selector, args, 5);

    }


    /**
     Returns the named instance variables of this object.
    */
    public GbjObject[] namedInstanceVariables() throws GbjException {

	    try {

		    // Fetches namedSize fields starting at index 1, because Smalltalk instance variable
		    // indices are 1-based.
		    return getSession().getNamedObjs(this, 1L, namedSize);
		    
		}

	    catch (GbjGciException e) {

            // The low-level GCI failure is rethrown as a GbjException bound to this session.
            throw new GbjException(getSession(), e);

	    }

    }


    /**
     Returns the result of sending "size" to this object in Gemstone
    */
    public int remoteSize() throws GbjException {return sendMsg("size").intValue();}


    /**
     Returns the result of sending "class" to this object in Gemstone
    */
    public GbjObject remoteClass() throws GbjException {return sendMsg("class");}


    public String printString() throws GbjException {return sendMsg("printString").stringValue();}


    /**
     Returns the result of sending "=" to this object in Gemstone
    */
    public boolean remoteEquals(Object arg) throws GbjException {return sendMsg("=", arg).booleanValue();}


    /**
     The "==" test cannot be used for tracking identities, as the same remote
     object can have several local proxies.

     This is equivalent to equals(Object).
    */
    public boolean remoteEqualsIdentical(Object arg) {return equals(arg);}


    /**
     Returns the result of sending "equalsNoCase:" to this object in Gemstone
    */
    public boolean remoteEqualsNoCase(Object arg) throws GbjException {return sendMsg("equalsNoCase:", arg).booleanValue();}


    /**
     Returns the oop truncated to an int.
    */
    public int remoteIdentityHash() {return (int)oop;}


    /**
     Returns the result of sending "hash" to this object in Gemstone
    */
    public int remoteHash() throws GbjException {return sendMsg("hash").intValue();}


    /**
     Returns Object's copy message in Smalltalk. See GbjSession's similar methods.
    */
    public GbjObject remoteCopy() throws GbjException {return sendMsg("copy");}
    
    
    /**
     Returns Object's copy message in Smalltalk. See GbjSession's similar methods.
    */
    public GbjObject remoteClone() throws GbjException {return sendMsg("copy");}

    /* Object>>deepCopy */

    public GbjObject deepCopy() throws GbjException {return sendMsg("deepCopy");}



    /**
     Asks Gemstone to make the receiver invariant.
    */
    public void immediateInvariant() throws GbjException {sendMsg("immediateInvariant");}
   

    /**
     Returns true if the object is invariant.
    */
    public boolean isInvariant() throws GbjException {return sendMsg("isInvariant").booleanValue();}


    /**
     Returns true if the object is in the collection
    */
    public boolean in(GbjCollection collection) throws GbjException {return sendMsg("in:", collection).booleanValue();}

    
    public boolean isKindOf(GbjObject remoteClass) throws GbjException {return sendMsg("isKindOf:", remoteClass).booleanValue();}

    
    public boolean isMemberOf(GbjObject remoteClass) throws GbjException {return sendMsg("isMemberOf:", remoteClass).booleanValue();}

    
    public boolean canBeWritten() throws GbjException {return sendMsg("canBeWritten").booleanValue();}

    
    public void changeToSegment(GbjObject segment) throws GbjException {sendMsg("changeToSegment:", segment);}

    
    public void assignToSegment(GbjObject segment) throws GbjException {sendMsg("assignToSegment:", segment);}
    

    /**
     Returns the result of sending "at:" with index to this object in Gemstone.
    */
    public GbjObject at(int index) throws GbjException {return sendMsg("at:", Integer.valueOf(index));}
    

    public Object atPut(int index, Object value) throws GbjException {

        sendMsg("at:", Integer.valueOf(index), "put:", value);

        // Returns the value that was passed in, not the reply from the server.
        return value;

    }
    

    public GbjObject segment() throws GbjException {return sendMsg("segment");}

    
    public void size(int newSize) throws GbjException {sendMsg("size:", Integer.valueOf(newSize));}

    
    /**
     Returns the result of sending "isEquivalent:" to this object in Gemstone
    */
    public boolean remoteIsEquivalent(GbjObject otherObj) throws GbjException {return sendMsg("isEquivalent:", otherObj).booleanValue();}


    public boolean notNil() {return !isNil();}

    public boolean isCommitted() throws GbjException{return sendMsg("isCommitted").booleanValue();}

    /**
     * Always returns false, with no call to the server.
     */
    public boolean isConnected() throws GbjException{return false;}

    public boolean isWritten() throws GbjException{return sendMsg("isWritten").booleanValue();}

    public boolean isBehavior() throws GbjException{return sendMsg("isBehavior").booleanValue();}

    public String asString() throws GbjException {

        // Without a session, fall back to the local Java value
        if (session == null) return this.javaValue().toString();

        return sendMsg("asString").stringValue();

    }


    // Kernel.Object protocol

    public int page() throws GbjException {

        GbjObject result = sendMsg("page");
        
        // A nil page reply is reported as 0 and never reaches intValue().
        if (result.isNil())
            return 0;

        return result.intValue();

    }


    public Date pageCreationTime() throws GbjException {return sendMsg("pageCreationTime").dateValue();}

    public void moveToDisk() throws GbjException {sendMsg("moveToDisk");}
    
    public boolean cluster() throws GbjException {return sendMsg("cluster").booleanValue();}
    
    public boolean clusterDepthFirst() throws GbjException {return sendMsg("clusterDepthFirst").booleanValue();}
    
    public int clusterBucket() throws GbjException {return sendMsg("clusterBucket").intValue();}
    
    public void nilFields() throws GbjException {sendMsg("nilFields");}
    
    public boolean respondsTo(String selector) throws GbjException {return sendMsg("respondsTo:", selector).booleanValue();}
    

    /**
     Returns the result of sending "species" to this object in Gemstone.
    */
    public GbjObject remoteSpecies() throws GbjException {return sendMsg("species");}

    // LOCKING MESSAGES (IN SYSTEM CLASS)

    /**
     Sends System readLock: with the receiver.
    */
    public void readLock() throws GbjException {getSession().kernel.System.sendMsg("readLock:", this);}


    /**
     Sends System writeLock: with the receiver.
    */
    public void writeLock() throws GbjException {getSession().kernel.System.sendMsg("writeLock:", this);}


    /**
     Sends System exclusiveLock: with the receiver.
    */
    public void exclusiveLock() throws GbjException {getSession().kernel.System.sendMsg("exclusiveLock:", this);}


    /**
     Sends System removeLock: with the receiver.
    */
    public void removeLock() throws GbjException {getSession().kernel.System.sendMsg("removeLock:", this);}
    
    
}
