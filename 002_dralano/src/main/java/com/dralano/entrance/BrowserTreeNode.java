/*
 * Tree node with do-nothing defaults for popup, refresh, write, drop and file access, so a
 * subclass overrides only what applies; it must supply an icon and the JavaClient. The node's user
 * object is the name string given to the constructor.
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

/**
 * Base class for nodes in a BrowserTree.
 * <p>
 */
public abstract class BrowserTreeNode extends DefaultMutableTreeNode
{
   protected final boolean debug = false;
   
   public BrowserTreeNode( String name )
   {
      super( name );
   }
   
   protected abstract Icon          getIcon( );
   
   void doPopup( MouseEvent e )
   {
   }
   
   void refresh( )
   {
   }
   
    void refresh( Connection connection )
   {
   }

   void write( FileWriter out )
   {
   }

   public void resetTime( )
   {
   }
   
   public String getFileName( )
   {
      return "";
   }
   
   public File getFile( )
   {
      return null;
   }
   
   public void setFile( File file )
   {
      
   }
   /**
    * Exposed so SQL file nodes can access the JavaClient.
    * 
    * @return the JavaClient
    */

   protected abstract JavaClient getClient( );

   void drop( DropTargetDropEvent e, int action )
   {
   }


   /**
    * Both canDrop forms refuse by default, so a node accepts a drag or drop only after a subclass
    * overrides them.
    */
   boolean canDrop( DropTargetDropEvent e )
   {
      return false;
   }


   boolean canDrop( DropTargetDragEvent e )
   {
      return false;
   }
   
}
