/*
 * Lifecycle interceptor for the MySQL Connector/J driver that prints a line when the driver
 * initializes it and when the connection closes; every other hook does nothing. The connection
 * passed to init is kept in con so that close can name it. The boolean hooks all return true,
 * which lets the driver go on with the rollback, commit, catalog or auto-commit change as usual.
 */
package com.dralano.entrance;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.ConnectionLifecycleInterceptor;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Properties;

// -------------------------------------------------------------------------------------------------

// Logs connection init and close, for debugging connection cycling.
public class ConnectionDebugger implements ConnectionLifecycleInterceptor 
{
   /**
    * Set only by init; close reads it to identify the connection in its message.
    */
   Connection con;

   // --------------------------------------------------------------------------------------------

   
   public void init(Connection conn, Properties props) 
   {
      System.out.println("[ConnectionDebugger]  init() on Connection:" + con);
      // Stored after the message above is printed, so the later close message reports this
      // connection.
      this.con = conn;
   }
   
   // --------------------------------------------------------------------------------------------

   
   public void destroy() 
   {
   }
   
   // --------------------------------------------------------------------------------------------

   
   public boolean  rollback() 
   {
      return true;
   }
   
   // --------------------------------------------------------------------------------------------

   
   public boolean  rollback(Savepoint s) 
   {
      return true;
   }
   
   // --------------------------------------------------------------------------------------------

   
   public boolean  transactionBegun() 
   {
      return true;
   }
   
   // --------------------------------------------------------------------------------------------

   
   public boolean transactionCompleted() 
   {
      return true;
   }
   
   // --------------------------------------------------------------------------------------------

   
   public boolean setCatalog(String s) 
   {
      return true;
   }
   
   // --------------------------------------------------------------------------------------------

   
   public boolean  setAutoCommit(boolean b) 
   {
      return true;
   }
   
   // --------------------------------------------------------------------------------------------

   
   public boolean commit() 
   {
      return true;
   }
   
   // --------------------------------------------------------------------------------------------

   
   public void close() throws SQLException
   {
      // Only prints; closing the connection itself is left to the driver.
      System.out.println("[ConnectionDebugger]  close() on Connection:" + con);
   }
   
   // --------------------------------------------------------------------------------------------

   
} // end ~ ConnectionDebugger
