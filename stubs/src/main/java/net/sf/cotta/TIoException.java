// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta;

/**
 * An I/O failure of a cotta file or directory. Unchecked, because callers catch it around
 * calls that declare nothing.
 */
public class TIoException extends RuntimeException {
    public TIoException(String message, Throwable cause) {
        super(message, cause);
    }
}
