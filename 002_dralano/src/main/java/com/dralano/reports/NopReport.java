package com.dralano.reports;

/*
 * A report that adds nothing to the default Report behaviour.
 */
public class NopReport extends Report {

    /**
     * Uses the client-less Report constructor, so getClient() returns null.
     */
    public NopReport() {
        super();
        // Do nothing
    }
}
