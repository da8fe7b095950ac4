// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta.io;

/**
 * How a file is opened for writing.
 */
public enum OutputMode {
    /** The old content is replaced. */
    OVERWRITE
}
