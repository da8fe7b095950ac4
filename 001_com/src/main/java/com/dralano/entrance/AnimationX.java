/*
 * Runs a tab "animation" for the client: it can first execute query panes, then steps through the
 * tabs on a Swing timer. go() may show a RunningDlg and starts a Task. The Task's construct()
 * queues each pane's execution, and then the hiding of the dialog, onto the event thread. Its
 * finished() moves to the first or last tab and starts a Timer that shifts one tab per tick,
 * wrapping when looping and stopping at the end otherwise. Only stop() sets the stopping flag,
 * which the Task checks in its loops and before starting the timer. The timer and dialog
 * references are shared through synchronized accessors.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.RunningDlg;
import com.dralano.entrance.tools.EntranceExtension;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class AnimationX implements EntranceExtension {

    /**
     * Created in the Task's finished() and read by stop(), which may run on another thread, hence
     * the synchronized getTimer/setTimer.
     */
    private Timer    timer     = null;
    /**
     * Only read and written through getDelay/setDelay; the timer built in finished() takes its
     * period from client.getDelay(), not from this field.
     */
    private int      delay     = 2000;
    private JavaClient client = null;
    /**
     * Once true it stays true; it is checked before each pane is queued and before the timer
     * starts.
     */
    private boolean stopping   = false;
    private RunningDlg runningDlg = null;

    public void go( JavaClient client ) {
        this.client = client;

        // An empty tabbed pane ends the run here with a message, so no Task starts and no timer is
        // ever created.
        int tabCount = client.getTabbedPane().getTabCount();
        if ( tabCount == 0 ) {
            Utilities.showMessage( "AnimationX", "No tabs to animate?", client );
            return;
        }

        // Opens at most one dialog: it appears when pre-animation is not NO and some tab's pane
        // has selected index 0, and the break ends the scan at the first such tab. The Task later
        // reaches the dialog through getRunningDlg().
        if ( getClient().getPreAnimation() != JavaClient.PreAnimationType.NO ) {
            for (int i=0; i<tabCount; i++) {
                EntrancePane aPane = (EntrancePane)getClient().getTabbedPane().getComponentAt(i);
                if ( aPane.getSelectedIndex() == 0 ) {
                    RunningDlg dlg = new RunningDlg(getClient());
                    dlg.setAnimationX(this);
                    dlg.setVisible(true);
                    setRunningDlg(dlg);
                    break;
                }
            }
        }

        // Started in every case past the empty check, including PreAnimationType.NO, where
        // construct() runs no queries and finished() only starts the tab timer.
        new Task( this, tabCount ).start();
    }

    /**
     * The timer may still be null if finished() has not built it yet; in that case the stopping
     * flag keeps finished() from starting it. Also tells the client to stop running queries.
     */
    synchronized public void stop() {
        Timer t = this.getTimer();
        if ( t != null ) {
            t.stop();
        }
        this.stopping = true;

        client.stopQueryAction();
    }

    public synchronized boolean getStopping() {
        return this.stopping;
    }

    private synchronized void setTimer( Timer t ) {
        timer = t;
    }

    private synchronized Timer getTimer() {
        return timer;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay( int delay ) {
        this.delay = delay;
    }

    private JavaClient getClient() {
        return client;
    }

    private synchronized void setRunningDlg( RunningDlg dlg ) {
        this.runningDlg = dlg;
    }

    private synchronized RunningDlg getRunningDlg() {
        return this.runningDlg;
    }

    /**
     * Worker for one run; count is the tab count sampled in go(), and the pre-run loops cover only
     * that many tabs.
     */
    class Task extends SwingWorker2 {

        private int count = 0;
        private AnimationX animateX = null;

        Task( AnimationX animateX, int count ) {
            this.animateX = animateX;
            this.count   = count;
        }

        public Integer construct() {
            JavaClient.PreAnimationType preAnimation = client.getPreAnimation();
            switch(preAnimation) {
                case ALL:
                    // In this branch preAnimation is ALL, so the condition admits every QueryPane
                    // whatever its selected index, and other pane types are skipped. The
                    // getStopping() check before each pass stops later panes from being queued,
                    // but runnables already posted still run.
                    for (int i=0; i<count && !getStopping(); i++ ) {
                        final EntrancePane aPane = (EntrancePane)client.getTabbedPane().getComponentAt(i);
                        if ( aPane instanceof QueryPane &&
                             (preAnimation == JavaClient.PreAnimationType.ALL ||
                              aPane.getSelectedIndex() == 0) ) {
                            final String msg = "Running \"" + client.getTabbedPane().getTitleAt(i) + "\"";
                            // The outer runnable, when it runs on the event thread, posts the real
                            // work again. The hide runnable below is nested the same way and
                            // posted after all of these, so in FIFO order its inner part runs
                            // after every pane's execute call. Example with two panes: O1, O2 and
                            // H are posted; they run in turn and post I1, I2 and IH in that same
                            // order.
                            SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        SwingUtilities.invokeLater(
                                            new Runnable() {
                                                public void run() {
                                                    RunningDlg dlg = getRunningDlg();
                                                    if ( dlg != null ) {
                                                        dlg.setMessage(msg);
                                                    }
                                                    // Each pane gets a connection from the client just
                                                    // before it executes.
                                                    Connection conn = client.getConnectionWithPrompting();
                                                    ((QueryPane)aPane).execute(conn);
                                                }
                                            } );
                                    }
                                } );
                        }
                    }

                    // Posted even when the loop ended early because of a stop, so the dialog is
                    // hidden either way; the null check covers runs where go() opened no dialog.
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                SwingUtilities.invokeLater(
                                    new Runnable() {
                                        public void run() {
                                            RunningDlg dlg = getRunningDlg();
                                            if ( dlg != null ) {
                                                dlg.setVisible(false);
                                            }
                                        }
                                    } );
                            }
                        } );

                    break;
                case SQL:
                    // Same queuing as ALL, but only QueryPanes whose selected index is 0 are
                    // executed.
                    for (int i=0; i<count && !getStopping(); i++ ) {
                        final EntrancePane aPane = (EntrancePane)client.getTabbedPane().getComponentAt(i);
                        if ( aPane instanceof QueryPane &&
                             aPane.getSelectedIndex() == 0 ) {
                            final String msg = "Running \"" + client.getTabbedPane().getTitleAt(i) + "\"";
                            SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        SwingUtilities.invokeLater(
                                            new Runnable() {
                                                public void run() {
                                                    RunningDlg dlg = getRunningDlg();
                                                    dlg.setMessage(msg);
                                                    Connection conn = client.getConnectionWithPrompting();
                                                    ((QueryPane)aPane).execute(conn);
                                                }
                                            } );
                                    }
                                } );
                        }
                    }

                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                SwingUtilities.invokeLater(
                                    new Runnable() {
                                        public void run() {
                                            RunningDlg dlg = getRunningDlg();
                                            if ( dlg != null ) {
                                                dlg.setVisible(false);
                                            }
                                        }
                                    } );
                            }
                        } );

                    break;
                // Any other type, such as NO, runs no queries, and construct() returns 0.
                default:
                    break;
            }
            return 0;
        }

        public void finished() {
            // The starting tab follows the direction of travel: the last tab when reversed, the
            // first otherwise.
            if ( getClient().isReverseAnimationOrder() ) {
                client.lastTab();
            } else {
                client.firstTab();
            }

            ActionListener taskPerformer = new ActionListener() {
                public void actionPerformed( ActionEvent evt ) {
                    if ( getClient().isReverseAnimationOrder() ) {
                        // leftTab()/rightTab() return false when no tab is left in that direction.
                        // The run then wraps to the other end when looping, or stops the timer and
                        // calls animationFinished().
                        if ( !getClient().leftTab() ) {
                            // we're at the first tab
                            if ( getClient().isLoop() ) {
                                getClient().lastTab();

                            } else {
                                // we're done
                                getTimer().stop();
                                getClient().animationFinished();
                            }
                        }
                    } else {
                        if ( !getClient().rightTab() ) {
                            // we're at the last tab
                            if ( getClient().isLoop() ) {
                                getClient().firstTab();

                            } else {
                                // we're done
                                getTimer().stop();
                                getClient().animationFinished();
                            }
                        }
                    }
                }
            };

            // Stored before the stopping check: a stop() made before the check makes this method
            // return without starting the timer, and a stop() made after setTimer can find the
            // timer and stop it.
            this.animateX.setTimer( new Timer( client.getDelay(), taskPerformer ) );
            if ( getStopping() ) {
                return;
            }
            getTimer().start();
        }
    }
}
