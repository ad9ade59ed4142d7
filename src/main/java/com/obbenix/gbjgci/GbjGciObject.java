package com.obbenix.gbjgci;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Observer;
import java.util.Vector;

import com.obbenix.gbj.BigDecimalFloat;

import org.apache.commons.math3.fraction.BigFraction;

/**
 * A GbjGciReport bound to a session: the Java proxy of one server object. A proxy built from a
 * Java value holds that value locally until GbjGciSession.perform creates it on the server.
 * A proxy marked changed is set up again from the server before its value is read.
 */
public class GbjGciObject extends GbjGciReport {

    protected GbjGciSession session;

    private boolean changed = false;

    // Observable's own list would be shared by the clones that GbjGciSession.remapObject makes, so
    // each proxy keeps its observers here and clone gives the copy a list of its own.
    private Vector<Observer> observers = new Vector<>();

    public GbjGciObject() {
        super();
    }

    public GbjGciObject(GbjGciSession s) {
        super();
        session = s;
    }

    /**
     * Sets up a Java value locally; null gives nil, an unsupported class a ClassCastException.
     */
    public GbjGciObject(Object o, GbjGciSession s) {
        super(o);
        session = s;
    }

    public static GbjGciObject withOop(long oopValue, GbjGciSession s) {
        return s.objWithOop(oopValue);
    }

    public GbjGciSession getSession() {
        return session;
    }

    public void setSession(GbjGciSession s) {
        session = s;
    }

    public void markChanged() {
        changed = true;
    }

    /**
     * Marks the proxy changed and tells its java.util.Observers.
     */
    public void notifyChanged() {
        markChanged();
        setChanged();
        notifyObservers();
    }

    @Override
    public synchronized void addObserver(Observer o) {
        if (!observers.contains(o)) observers.add(o);
    }

    @Override
    public synchronized void deleteObserver(Observer o) { observers.remove(o); }

    @Override
    public synchronized void deleteObservers() { observers.clear(); }

    @Override
    public synchronized int countObservers() { return observers.size(); }

    @Override
    public void notifyObservers(Object arg) {
        Object[] local;
        synchronized (this) {
            if (!hasChanged()) return;
            local = observers.toArray();
            clearChanged();
        }
        for (Object o : local) ((Observer) o).update(this, arg);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        GbjGciObject res = (GbjGciObject) super.clone();
        res.observers = new Vector<>();
        return res;
    }

    /**
     * Sets the proxy up again from the server if it was marked changed.
     */
    public void checkValue() {
        if (changed && session != null && oop != 0 && session.getSessionId() > 0) {
            changed = false;
            GbjGciInterface.setupObj(session, session.getSessionId(), this);
        }
    }

    /**
     * Called each time the session hands this proxy out again.
     */
    public void updateClient() {
        checkValue();
    }

    public GbjGciObject[] getObjs(long startIndex, int numObjs, GbjGciObject[] objs) {
        return session.getObjs(this, startIndex, numObjs, objs);
    }

    @Override
    public long getIndexedSize() {
        checkValue();
        return super.getIndexedSize();
    }

    @Override
    public boolean isString() {
        checkValue();
        return super.isString();
    }

    @Override
    public boolean booleanValue() { checkValue(); return super.booleanValue(); }

    @Override
    public char charValue() { checkValue(); return super.charValue(); }

    @Override
    public int intValue() { checkValue(); return super.intValue(); }

    @Override
    public long longValue() { checkValue(); return super.longValue(); }

    @Override
    public BigInteger bigIntegerValue() { checkValue(); return super.bigIntegerValue(); }

    @Override
    public double doubleValue() { checkValue(); return super.doubleValue(); }

    @Override
    public BigDecimal bigDecimalValue() { checkValue(); return super.bigDecimalValue(); }

    @Override
    public BigDecimalFloat bigDecimalFloatValue() { checkValue(); return super.bigDecimalFloatValue(); }

    @Override
    public BigFraction bigFractionValue() { checkValue(); return super.bigFractionValue(); }

    @Override
    public String stringValue() { checkValue(); return super.stringValue(); }

    @Override
    public LocalDate localDateValue() { checkValue(); return super.localDateValue(); }

    @Override
    public LocalTime localTimeValue() { checkValue(); return super.localTimeValue(); }

    @Override
    public OffsetDateTime offsetDateTimeValue() { checkValue(); return super.offsetDateTimeValue(); }
}
