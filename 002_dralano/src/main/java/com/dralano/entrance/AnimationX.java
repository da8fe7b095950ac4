/*
 * Runs an animation across the client's tabs in two phases. go checks that there are tabs, may
 * show a RunningDlg, and starts a Task whose construct executes query panes one after another.
 * Progress text and the final hiding of the dialog are posted to the event thread through
 * invokeLater. Task.finished then moves to the first or last tab and starts a Swing Timer that
 * steps one tab per tick, wrapping when looping, or else stopping and calling animationFinished.
 * stop may come from another thread, so stopping, timer and runningDlg are accessed only through
 * synchronized methods.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.RunningDlg;
import com.dralano.entrance.tools.EntranceExtension;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Run an animation of a whole series of sql statements.
 */
public class AnimationX implements EntranceExtension
{
   private Timer        timer   = null;                                                       // our timer to accomplish our movement
   private int          delay   = 2000;                                                       // time in between clicks
   private JavaClient   client  = null;
   
   /**
    * Set by stop and checked before each query and before the timer starts; nothing clears it, so
    * a stopped instance stays stopped.
    */
   private boolean stopping = false;
   
   private RunningDlg runningDlg = null;
   
   public void go( JavaClient client )
   {
      this.client = client;
      
      int tabCount = client.getTabbedPane( ).getTabCount( );

      // An empty tab pane gets a message and no Task.
      if ( tabCount == 0 )
      {
         Utilities.showMessage( "AnimationX", "No tabs to animate?", client );
         return ;
      }

      // show the running dialog if any tab is on its first page
      if ( getClient( ).getPreAnimation( ) != JavaClient.PreAnimationType.NO )
      {
         // Each tab is cast to EntrancePane, so every tab must be one; the dialog appears if at
         // least one tab shows page 0, and the break keeps it to a single dialog.
         for ( int i = 0 ; i < tabCount; i++  )
            if ( ( ( EntrancePane ) getClient( ).getTabbedPane( ).getComponentAt( i ) ).getSelectedIndex( ) == 0 )
            {
               RunningDlg runningDlg = new RunningDlg( getClient( ) );
               runningDlg.setAnimationX( this );
               runningDlg.setVisible( true );
               
               
               setRunningDlg( runningDlg );
                       
               break;
            }
      }
      
      // let's go
      new Task( this, tabCount ).start( );
   }

   /**
    * Stop the animation.
    */
   public synchronized void stop( )
   {
      // When stop comes before the timer exists, only the flag is set; finished checks it after
      // creating the timer and then does not start it.
      Timer timer = getTimer( );
      if ( timer != null )
         timer.stop( );
      
      stopping = true;
   }


   public synchronized boolean getStopping( )
   {
      return stopping;
   }


   private synchronized void setTimer( Timer timer )
   {
      this.timer = timer;
   }

   private synchronized Timer getTimer( )
   {
      return timer;
   }

   public int getDelay( )
   {
      return delay;
   }

   public void setDelay( int delay )
   {
      this.delay = delay;
   }

   private JavaClient getClient( )
   {
      return client;
   }

   private synchronized void setRunningDlg( RunningDlg runningDlg )
   {
      this.runningDlg = runningDlg;
   }

   private synchronized RunningDlg getRunningDlg( )
   {
      return runningDlg;
   }
   
   // ----------------------------------------------------

   class Task extends SwingWorker2
   {
      private int count;
      private AnimationX animateX;

      Task( AnimationX animateX, int count )
      {
         this.animateX = animateX;
         this.count = count;
      }
      
      @Override
      public Integer construct( )
      {
              
         // Under SQL, control falls through into the ALL case; any other setting skips all
         // execution and returns 0 at once.
         JavaClient.PreAnimationType pc = client.getPreAnimation( );
         
         switch( pc )
         {
            case SQL:
               
            case ALL:
            
            int i;
            // The stop flag is checked before each tab, so a stop ends the run once the current
            // query returns.
            for ( i = 0; i < count && !getStopping( ); i++ )
            {
               EntrancePane pane = ( ( EntrancePane ) client.getTabbedPane( ).getComponentAt( i ) );

               if ( pane instanceof QueryPane )
               {
                  // ALL runs every query pane; SQL runs only those whose selected page is 0.
                  if ( pc == JavaClient.PreAnimationType.ALL )
                  {

                  }
                  else if ( pc == JavaClient.PreAnimationType.SQL )
                  {
                     if ( pane.getSelectedIndex( ) != 0 )
                        continue;                       
                  }   
                  
                  // Built as a final local so the Runnable can capture it; getRunningDlg is null
                  // when go showed no dialog, hence the check inside.
                  final String msg =  "Running \"" + client.getTabbedPane( ).getTitleAt( i ) + "\"";
                  
                  
                  SwingUtilities.invokeLater( new Runnable( ){
                     
                     public void run( )
                     {
                        if ( getRunningDlg( ) != null )
                           getRunningDlg( ).setMessage( msg );
                     }
                  });
                  
                  // Making sure there is a connection
                  Connection con = client.getConnectionWithPrompting( );
                  
                  if (  pane instanceof QueryPane )
                  {
                     QueryPane queryPane = ( QueryPane ) pane;
                     // The connection comes from getConnectionWithPrompting just above, fetched
                     // once per query pane, and executeAndWait lets the loop move on only when the
                     // pane returns.
                     queryPane.executeAndWait( con );
                  }
                 
               } // end if instanceof QueryPane
            } // end for
         
            // hide the running dialog on the event thread
            SwingUtilities.invokeLater( new Runnable( ){
               
               public void run( )
               {
                  if ( getRunningDlg( ) != null )
                     getRunningDlg( ).setVisible( false );
               }
            });
      
         } // end switch
         
         return 0;
      }

      @Override
      public void finished( )
      {
         // Places the view at the starting end so the first timer tick moves one step inward.
         if ( getClient( ).isReverseAnimationOrder( ) )
            client.lastTab( );
         else
            client.firstTab( );

         ActionListener actionListener = new ActionListener( ) {
            public void actionPerformed( ActionEvent event )
            {
               // leftTab and rightTab return false at the end of the tab list; with looping the
               // view jumps back to the start, otherwise the timer stops and the client is told
               // the animation is over.
               if ( getClient( ).isReverseAnimationOrder( ) )
               {
                  // perform one step
                  if ( !getClient( ).leftTab( ) )
                  {
                     // at the end: start over when looping
                     if ( getClient( ).isLoop( ) )
                        getClient( ).lastTab( );
                     else
                     {
                        // stop the animation
                        getTimer( ).stop( );

                        getClient( ).animationFinished( );
                     }
                  }
               }
               else
               {
                  // perform one step
                  if ( !getClient( ).rightTab( ) )
                  {
                     // at the end: start over when looping
                     if ( getClient( ).isLoop( ) )
                        getClient( ).firstTab( );
                     else
                     {
                        // stop the animation
                        getTimer( ).stop( );

                        getClient( ).animationFinished( );
                     }
                  }
               }
            }
         };

         // create a timer
         setTimer( new Timer( client.getDelay( ), actionListener ) );

         // start the animation
         if ( getStopping( ) )
            return;
         
         // Started only after the Task has finished, so tab stepping never overlaps query
         // execution.
         getTimer( ).start( );

      }
   }

}
