/*
 * Declares twelve constant type tags for the parser package.
 */
package com.dralano.parser;

public enum Type {
    COMMENT,
    PLOT,
    SELECT,
    REPORT,
    STATEMENT,
    IMPORT,
    PLOT_COMMAND,
    REPORT_COMMAND,
    SCRIPT,
    NULL,
    DATA,
    IMPORT_COMMAND
}
