/*
 * Holds MySQL connection settings and turns them into a JDBC URL. connect loads the driver class
 * by name through reflection and asks it for a connection directly, printing the stack trace and
 * returning null on failure.
 */
package com.dralano.entrance;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

public class ConnectionConfiguration
{
   private String host;
   private String database;
   private String user;
   private String options;
   private String port;
   private String password;

   public void setHost( String host )
   {
      this.host = host;
   }
   
   public void setDatabase( String database )
   {
      this.database = database;
   }
   
   public void setUser( String user )
   {
      this.user = user;
   }
 
  public void setOptions( String options )
   {
      this.options = options;
   }
   
  
   public void setPort( String port )
   {
      this.port = port;
   }
   
   public void setPassword( String password )
   {
      this.password = password;
   }
   
   
   // ----------------------------------------------

   
   public String getJdbcUrl( )
   {
      return "jdbc:mysql://" + host + ( port.length( ) > 0 ? ":" + port : "" ) +
        ( database.length( ) > 0 ? "/" + database : "" ) + options ;
   }

   // ----------------------------------------------
   
   public Connection connect( )
   {
      return connect( getJdbcUrl( ), user, password, null );
   }
   
   // ----------------------------------------------
   
   public static Connection connect( String url, String user, String password, String driverName )
   {
      Connection connection = null;
      Properties properties = new Properties( );
      // Properties rejects null values, so a null user or password throws here, outside the try.
      properties.setProperty( "user", user );
      properties.setProperty( "password", password );

      if ( driverName == null )
         driverName = "com.mysql.jdbc.Driver";
      
      try
      {
         Driver driver = loadDriver( driverName );
         // A driver returns null rather than throwing for a URL it does not accept, so null can
         // come back on that path too.
         connection = driver.connect( url, properties );

      }
      catch ( Exception e )
      {
         e.printStackTrace( );
         return null;
      }
      
      return connection;
   }

   // ----------------------------------------------

   private static Driver loadDriver( String driverName )
   {

      Object o = null;

      try
      {
         o = Class.forName( driverName ).newInstance( );
      }
      catch ( Exception ex )
      {
         // Loading errors are wrapped with the driver name; connect's catch turns them into a
         // printed trace and a null result.
         throw new IllegalArgumentException( "Error loading driver: " + driverName, ex );
      }
      if ( !( o instanceof Driver ) )
      {
         throw new IllegalArgumentException( driverName + " does not implement interface " + Driver.class.getName( ) );
      }
      return ( Driver ) o;
   }

}
