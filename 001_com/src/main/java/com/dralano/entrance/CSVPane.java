/*
 * A TextPane opened on the given file path that adds no behavior of its own.
 */
package com.dralano.entrance;

public class CSVPane extends TextPane {
    CSVPane( JavaClient client, String absolutePath ) {
        super( client, absolutePath );
    }
}
