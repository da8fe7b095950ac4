/*
 * Abstract tree node that may carry a File and supplies do-nothing defaults for refresh, popup,
 * write, time reset and drop handling, which subclasses override. canDrop() refuses every drop
 * unless overridden.
 */
package com.dralano.entrance;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class BrowserTreeNode extends DefaultMutableTreeNode {

    protected final boolean debug = false;

    protected File file = null;

    public BrowserTreeNode( String nodeName ) {
        super( nodeName );
    }

    public void setFile( File file ) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Requires a non-null file from setFile(); otherwise this throws NullPointerException.
     */
    public String getFileName() {
        return file.getAbsolutePath();
    }

    protected abstract Icon getIcon();

    void refresh() {
    }
    void refresh( Connection aConnection ) {
    }

    void doPopup( MouseEvent evt ) {
    }

    void write( FileWriter writer ) {
        if ( debug ) {
            System.out.println( "*** no op" );
        }
    }

    void resetTime() {
        if ( debug ) {
            System.out.println( "*** no op" );
        }
    }

    void drop( DropTargetDropEvent e, int index ) {
    }

    boolean canDrop( DropTargetDropEvent e ) {
        return false;
    }

    boolean canDrop( DropTargetDragEvent e ) {
        return false;
    }

    protected JavaClient getClient() {
        // The parent must be a DirectoryNode: any other parent type throws ClassCastException, and
        // a node with no parent throws NullPointerException.
        DirectoryNode dirNode = ( DirectoryNode ) getParent();
        return dirNode.getClient();
    }
}
