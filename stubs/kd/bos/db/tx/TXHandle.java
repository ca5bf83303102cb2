package kd.bos.db.tx;

/**
 * Stand-in for the platform's transaction handle: nothing is held open, so closing it has nothing to end.
 */
public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}
