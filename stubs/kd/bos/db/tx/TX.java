package kd.bos.db.tx;

/**
 * Stand-in for the platform's transactions: plain, each batch of the database stand-in commits itself.
 */
public class TX {

    public static TXHandle required() {
        return new TXHandle();
    }
}
