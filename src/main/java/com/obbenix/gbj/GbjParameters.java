package com.obbenix.gbj;

import java.io.Serializable;

/*
Connection parameters for a session.

The transaction mode controls how transactions are handled: MANUAL_TRANSACTIONS,
AUTOMATIC_TRANSACTIONS or TRANSACTIONLESS.
*/
public class GbjParameters implements Serializable {


    /**
     * Fixed serialVersionUID, so serialized instances stay compatible as long as the fields stay
     * compatible.
     */
    static final long serialVersionUID = 8686259486281877156L;


    /**
     Format used for communicating with the server.
    */
    public static final int FORMAT642 = 3;


    /**
     The name of the default broker machine
    */
    @Deprecated
    public static final String DEFAULT_BROKER_MACHINE = "localhost";


    /**
     The default broker port.
    */
    @Deprecated
    public static final int DEFAULT_BROKER_PORT = 9090;
    
    
    /**
     The connection wait timeout.
    */
    @Deprecated
    public static final int DEFAULT_CONNECTION_TIMEOUT = 150;


    /**
     The timeout to use if none is specified.
    */
    @Deprecated
    public static final int DEFAULT_TIMEOUT = 900;


    /**
     Code updates to be committed manually via beginTransaction()/commit()
    */
    public static final int MANUAL_TRANSACTIONS = 0;


    /**
     Code updates to be committed automatically.
    */
    public static final int AUTOMATIC_TRANSACTIONS = 1;


    /**
     No transactions.
    */
    public static final int TRANSACTIONLESS = 2;


    /**
     The default transaction mode.
    */
    public static final int DEFAULT_TRANSACTION_MODE = MANUAL_TRANSACTIONS;   


    /**
     The format used for communicating with the server.
    */
    public static final int DEFAULT_FORMAT = FORMAT642;


    // The communication format
    public int format;


    /**
     Indicates the wait before a connection failure is reported
    */
    @Deprecated
    public int timeout;


    /**
     Indicates the timeout before a connection failure is reported
    */
    @Deprecated
    public int connectTimeout;


    /**
     One of MANUAL_TRANSACTIONS, AUTOMATIC_TRANSACTIONS or TRANSACTIONLESS.
    */
    public int transactionMode;


    public String serverName;


    public String gemnetName;


    public String userName;


    /**
     * Transient, so the password is left out of serialization and comes back as null after
     * deserialization.
     */
    public transient String password;


    @Deprecated
    public String brokerMachine = DEFAULT_BROKER_MACHINE;


    @Deprecated
    public int brokerPort = DEFAULT_BROKER_PORT;
    
    
    public String serverOSUserName;
    

    /**
     * Transient for the same reason as password: it is not serialized.
     */
    public transient String serverOSPassword;


    /**
     * Same value as MANUAL_TRANSACTIONS.
     */
    public static final int ManualTransactions = MANUAL_TRANSACTIONS;


    /**
     * Same value as AUTOMATIC_TRANSACTIONS.
     */
    public static final int AutomaticTransactions = AUTOMATIC_TRANSACTIONS;


    /**
     * Same value as TRANSACTIONLESS.
     */
    public static final int Transactionless = TRANSACTIONLESS;


    public GbjParameters() {

        connectTimeout = DEFAULT_CONNECTION_TIMEOUT;
        timeout = DEFAULT_TIMEOUT;
        transactionMode = DEFAULT_TRANSACTION_MODE;
        format = DEFAULT_FORMAT;
        // The default gemnet name; serverName, userName and the other fields start out null.
        gemnetName = "gcilnkobj";

    }

}
