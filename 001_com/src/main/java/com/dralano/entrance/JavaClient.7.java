package com.dralano.entrance;
import com.dralano.charts.Chart;
import com.dralano.entrance.dialogs.AboutCommunityDlg;
import com.dralano.entrance.dialogs.AboutDlg;
import com.dralano.entrance.dialogs.AddColumnDlg;
import com.dralano.entrance.dialogs.CalculateMeanMedianDlg;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.ExportDlg2;
import com.dralano.entrance.dialogs.PasteDataDlg;
import com.dralano.entrance.dialogs.PreferencesDlg;
import com.dralano.entrance.dialogs.ReferenceTableDlg;
import com.dralano.entrance.dialogs.ToolPanel;
import com.dralano.entrance.dialogs.YesNoStopDlg;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.os.OS;
import com.dralano.reports.Report;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/**
  * The main Entrance frame.  It holds the tree of hosts on the left and the tabbed
  * query, table and HTML panes on the right, and carries out the menu and toolbar actions.
   */

public class JavaClient extends JFrame implements Serializable, MenuListener,ChangeListener {
       private JMenuBar menuBar;                //top menu bar
	private ToolPanel toolPanel;             //right above main tabbedPane(JTabbedPane)
	TreePanel treePanel;              //contains hierarchical display of all hosts
	private JTabbedPane tabbedPane;          //contains many Query and Table Panes and JEditorPane
	private JToolBar statusBar;              //lower status bar

        // records where the user has been, for the back and forward buttons
        private WindowHistory history = new WindowHistory( this );

        /**
         * Never displayed; it only holds the table look that preferences copy to the table panes.
         */
        private JTable tableDefaults = new JTable();          //just a place to store table defaults
	private EditorManager editorManager;
	private String browserString = "";               //internal Web Browser name
	/**
	 * Default number of rows to fetch; the setter accepts any int without checks.
	 */
	private int rowsToFetch = 300;           //number of rows to fetch
	String queryDirectoryPath = "";          //path of directory we've been working on
        /**
         * When true, stateChanged also checks whether open files were changed on disk.
         */
        private boolean checkModifiedTime = true;//verify if a file has been updated

	private Action copyDataAction;           //copy data from Table Pane to system clipboard

        private OS os;
        private boolean trial = true;

	/**
	  * A file filter that accepts every file.
	  */

        public static class AllFilesFilter extends FileFilter {
		/** used to accept all files */
		public boolean accept(File f) {
			return true;
	        }//AllFilesFilter.accept()

		/** @return description of this constant filter */
		public String getDescription() {
			return "All Files";
                }//AllFilesFilter.getDescription()
	}//inner class AllFilesFilter()
	

    public WelcomePane welcomeHTMLPane() {
	File someFile=null;
        String title;

        setRightStatus("Ready    ");
        title="Welcome";
        try {
           // A mypage.html in the system directory wins over welcome.html; with neither present no
           // pane is added and null is returned.
           someFile=new File(getSysDir().getCanonicalPath()+File.separator+"mypage.html");
           if (! someFile.exists()) {
               someFile=new File(getSysDir().getCanonicalPath()+File.separator+"welcome.html");
	   }//if
           if (! someFile.exists()) return null;
 	   title="Welcome";

           final WelcomePane htmlPane = new WelcomePane(this,title,someFile.toURL());
           htmlPane.addChangeListener(this);
  	   tabbedPane.add(title,htmlPane);
           // indexOfTab picks the first tab with this title, so an older tab of the same name
           // would be the one selected.
           tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
	   return htmlPane;
	} catch (Exception ex) { 
	   Utilities.showMessageWithIcon("","Could not make thw Welcome pane.",this);
           return null;
        }//try 
    }//JavaClient.welcomeHTMLPane()


    public PHPPane newPHPPane(File phpFile) {
	String title;

        setRightStatus("Ready    ");
        PHPPane htmlPane = new PHPPane(this,phpFile);
        htmlPane.addChangeListener(this);
        if (phpFile==null) {
             title = getUntitled();
	}else {
            // A directory is treated like no file at all and gets an untitled label; a real file
            // gets its name without extension, made unique among the tabs.
            if (phpFile.isDirectory()) {
               title = getUntitled();
               phpFile=null;
	    }else {
               title = uniqueLabel(zapExtension(phpFile.getName())); 
	    }//if
	}//if
        tabbedPane.add(title,htmlPane);
        tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
        return htmlPane;
    }//JavaClient.newPHPPane(File)


       /** open the chosen files into new QueryPanes */

    public void openQueryDlg() {
            File[] files=null;
            // The AWT dialog gives one file at most; the Swing chooser allows several. Cancelling
            // either returns with nothing opened.
            if (os.useAWTFileDialogs() ) {
                FileDialog fileDialog = new FileDialog(this, "Open SQL File", FileDialog.LOAD);
                fileDialog.setDirectory(queryDirectoryPath);
                fileDialog.setVisible(true);
                String name = fileDialog.getFile();
                if (name==null) return;
                String path = fileDialog.getDirectory() + name;
                files = new File[1];
                files[0] =  new File(path);
            } else {
                JFileChooser jfc = new JFileChooser(new File(queryDirectoryPath));
                jfc.setFileFilter(new AllFilesFilter());
                jfc.setMultiSelectionEnabled(true);
                if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                    files = jfc.getSelectedFiles();
                }
                if (files == null || files.length == 0) 
                    return;
            }

            if (files.length > 0) {
                // The next open dialog starts in the folder of the first chosen file.
                queryDirectoryPath = files[0].getParent();
            }

        for(int i=0; i<files.length; i++) 
            newQueryPane(files[i]);

    }//JavaClient.openQueryDlg()


        /**
          * Loads a query file, runs it and waits for it to finish.
          */
        public synchronized void loadAndWaitToRun(String queryFileName) {
              // Blocks the caller until the query finishes, while holding the frame's lock.
              QueryPane qp = loadAndRun(queryFileName);
              if(qp!=null) qp.waitToFinish();
	}//JavaClient.loadAndWaitToRun(String)

       /**
         * Loads <code>queryFileName</code> from the file folder named <code>hostAndDbName</code>,
         * runs it and waits for it to finish.
         */
        public void loadAndWaitToRun(String hostAndDbName, String queryFileName) {
               QueryPane qp = loadAndRun(hostAndDbName, queryFileName);
               if(qp!=null) qp.waitToFinish();
	}//JavaClient.loadAndWaitToRun(String,String)


        /**
          * Loads <code>queryFileName</code> from the file folder named <code>hostAndDbName</code> and runs it;
          * returns the QueryPane, or null if the folder is not found.
	  */
        public QueryPane loadAndRun(String hostAndDbName, String queryFileName) {
              // hostAndDbName must match a file folder in the tree; otherwise nothing is opened
              // and null is returned.
              FileFolderNode dbn = getTreePanel().lookupFolderName(hostAndDbName);
              if (dbn == null ) {
                   System.err.println("File folder node \""+hostAndDbName+"\" not found.");
                   return null;
	      }//if
              return loadAndRun(dbn.getFileName()+File.separator+queryFileName);
	}//JavaClient.loadAndRun(String,String)
	

        public QueryPane loadAndRun(String queryFilePath) {
            QueryPane np = newQueryPane(new File(queryFilePath));
            if(np==null) {       
                System.err.println("No query node for  \""+queryFilePath+"\".");
	    }else {
                // runAction works on the selected tab, so this relies on the new query pane being
                // the selected one.
                runAction();
	    }//if
            return np;
	}//JavaClient.loadAndRun(String)


        /**
          * records ALL <code>QueryPane</code>,<code>TablePane</code>, and
          * <code>HTMLPane</code>'s into a file. 
          */

         private void recordAllOpenTabs(PrintWriter p) {
		QueryPane qp;
                int  n=tabbedPane.getTabCount();
                EntrancePane ep;

                // Tabs are written from last to first, one tab-separated line each, such as
                // "table\t" followed by the table path; a query pane with no file is not recorded.
                while (n>0) {
                   n--;
                   ep = (EntrancePane) tabbedPane.getComponentAt(n);
                   if (p == null) continue;
		   if (ep instanceof QueryPane) {
			qp = (QueryPane) ep;
			if (qp.getFile() != null) {
			   recordQueryPane(p,qp);
		        }//if
		   } else if (ep instanceof TablePane) {
                        p.println("table\t"+((TablePane) ep).getTableNode().getTablePath());
		   } else if (ep instanceof WelcomePane) {
			// ignore that one
		   } else if (ep instanceof ExtendedHTMLPane) {
                       try {
                        p.println("extendedhtmlpane\t"+ep.getURL().toString());
		       } catch (Exception ex) {
		       }//try

		   } else if (ep instanceof HTMLPane) {
                       try {
                        p.println("htmlpane\t"+ep.getURL().toString());
		       } catch (Exception ex) {
                         Utilities.showMessageWithIcon(ex.getClass().getName(),"Can't record an HTML pane.",this);
		       }//try
		   }//if
                }//while;
		p.close();
	}//JavaClient.recordAllOpenTabs()

        /**
	  * save all modified query files; returns false if a save failed
	  */
    
	public boolean saveAllAction() {
                QueryPane qp;
		int n=tabbedPane.getTabCount();
		EntrancePane ep;
		// Walks the tabs from last to first and stops at the first failed save, so lower-index
		// queries are left unsaved and the toolbar is not updated.
		while (n > 0) {
		   n--;
		   ep = (EntrancePane) tabbedPane.getComponentAt(n);
		   if (((ep instanceof QueryPane)) && ((ep.isModified()))) {
		       tabbedPane.setSelectedIndex(n);
		       tabbedPane.updateUI();
		       // Modified is checked again after the tab is selected and redrawn, and only a pane
		       // that is still modified gets saved.
		       if (ep.isModified()) {
                         ep.setSelectedIndex(0);
                         if (!((QueryPane) ep).save()) return false;
		       }//if
    		   }//if
		}//while
                updateToolbar();
		return true;
	}//JavaClient.saveAllAction()


        /**
          * Schedules every tab to be closed on the event thread; always returns true.
	  */

        public boolean closeEverything() {
		int n = tabbedPane.getTabCount();
                final JavaClient jc=this;

		while(n>0) {
                    n--;
	            final int n2=n;
                    SwingUtilities.invokeLater(
                             new Runnable() {
                                  public void run() {
  		                       EntrancePane ep;
			               // n2 is a final copy of the index because the anonymous Runnable can
			               // only capture final locals; the tabs are queued from last to first, so
			               // each close runs before any lower index is touched and the remaining
			               // indices stay valid.
			               ep = (EntrancePane) jc.tabbedPane.getComponentAt(n2);			
  	                               ep.close();
                                  }//run()
			     });//invokeLater
		}//while
	// Returns before any tab has closed: the closes only run later on the event thread, so callers
	// cannot read this as "everything is closed".
	return true;
	}//JavaClient.closeEverything()


	/**
	  * save file associated with query screen
	  */
	
        public void saveAction() {
		EntrancePane ep = getSelected();
		if ((ep instanceof QueryPane)) {
                   QueryPane qp = (QueryPane) ep;
           		if (qp.save()) { 
                           // After a successful save the tab takes the file name without its
                           // extension.
                           tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(),zapExtension(qp.getFile().getName()));
                           updateToolbar();
			}
           }
	}//JavaClient.saveAction()



	/**
	  * This method returns the current editorManager
	  */

        public EditorManager getEditorManager() {
               return editorManager;
	}//JavaClient.getEditorManager()
	
	/**
	  * save file associated with query screen as another name
	  */
	
        public void saveQueryAsAction() {
       	       EntrancePane ep = getSelected();
               if (ep instanceof QueryPane) {
        	        QueryPane qp = (QueryPane) ep;
			String s = qp.saveQueryAs(tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()));

                	// A null name leaves the tab title unchanged; the query folder still follows
                	// the pane's file when it has one.
                	if (s != null) {
                    		tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(),zapExtension(s));
			}//if
                        if (qp.getFile() != null) {
                            queryDirectoryPath =  qp.getFile().getParent();
                        }//if
                        toolPanel.getSaveButton().setEnabled(qp.isModified());
                }//if
		updateToolbar();
	}//JavaClient.saveQueryAsAction()

	/**
	  * stop the query on the way
	  */
	
        public void stopQueryAction() {
                QueryPane qp=getSelectedQueryPane();

		if (qp == null) return;
		qp.stop();
		// stateChanged is called with a null event to refresh the toolbar after the stop.
		stateChanged(null);
	}//JavaClient.stopQueryAction()

	/**
	 * run the selected query pane or script
	 */

	public void runAction() {
		EntrancePane ep = getSelected();

                if (ep == null) {
                   System.err.println("runAction():  null pane?");
		   return;
		}//if
		if ((ep instanceof QueryPane)) {
			Connection con = getConnectionWithPrompting();

			if (con == null) return;
                        // Run is disabled and Stop enabled before the query starts, so the query
                        // cannot be started twice from the toolbar.
                        toolPanel.getRunButton().setEnabled(false);
                        toolPanel.getStopButton().setEnabled(true);
			((QueryPane) ep).execute(con);
		} else if ((ep instanceof ScriptRunner)) {
                          ((ScriptRunner) ep).runScript();
		}//if
	}//JavaClient.runAction()


        /**
	  * copy the data of the selected table pane to the clipboard
	  */
	
        public void copyDataAction() {
            TablePane tp = getSelectedTablePane();

        if (tp == null) return;
            tp.copyTableToClipboard();
    }//JavaClient.copyDataAction()


        /**
          * doubles every backslash in the string
          */

        public String deescape(String s) {
            // Returns the same string when there is no backslash. Example: a\b becomes a\\b. A
            // null s throws NullPointerException.
            if (s.indexOf('\\') == -1) return s;
            StringBuffer sb = new StringBuffer();
            for(int i=0; i<s.length(); i++) {
               if (s.charAt(i) == '\\') sb.append('\\');
               sb.append(s.charAt(i));
	    }//for
            return sb.toString();
    }//JavaClient.deescape(String)


        public void pasteDataAction() {
        final PasteDataDlg pdd;
            
        pdd = new PasteDataDlg(this,true);
        pdd.setVisible(true);
    }//JavaClient.pasteDataAction()

    public void calculateMeanMedianDlg() {
    final CalculateMeanMedianDlg cmm;
            
            cmm = new CalculateMeanMedianDlg(this);
            cmm.setVisible(true);
    }//JavaClient.calculateMeanMedianDlg()

    public void referenceTableDlg() {
         new ReferenceTableDlg(this,true).setVisible(true);
    }//JavaClient.referenceTableDlg()


    public void exportDlg() {
    String currentTableName="";
    Connection con=null;

            EntrancePane ep = (EntrancePane) tabbedPane.getSelectedComponent();
    
            // A table pane exports through its own database connection with its table name; any
            // other pane, or none, asks for a connection and passes an empty table name.
            if ((ep instanceof TablePane)) {
                TablePane mtp = (TablePane) ep;
                TableNode tn = mtp.getTableNode();
                currentTableName = mtp.getTableName();
                con = tn.getDatabaseNode().getConnection();
                if (con == null) return;
	    } else {
                con = getConnectionWithPrompting();
                if (con == null) return; 
	    }//if if

            new ExportDlg2(this,currentTableName,con).setVisible(true);
            // The connection is closed as soon as setVisible returns.
            Utilities.closeConnection(con);
    }//JavaClient.exportDlg()

    public void valueChanged(TreeSelectionEvent tse) {
            updateConnectToolbarbutton();
       }//JavaClient.valueChanged(TreeSelectionEvent)    


    public void copyPathAction() {
        EntrancePane ep = getSelected();

        if ((ep == null) || (!(ep instanceof QueryPane))) return;

        QueryPane qp = (QueryPane) ep;
        File f = qp.getFile();

        if (f==null) return;

        try {
            Utilities.putStringOnClipboard(f.getCanonicalPath());
        } catch (Exception ex) {
            System.err.println("JavaClient.copyPathAction():"+ex.toString());
	}//try
    }//JavaClient.copyPathAction()

    public void duplicateAction() {
        EntrancePane ep = getSelected();
            
        if ((ep == null) || (!(ep instanceof TablePane))) return;
            ((TablePane) ep).getTableNode().duplicateAction();
    }//JavaClient.duplicateAction()

    public void explainAction() {
        EntrancePane ep = getSelected();

        if ((ep == null) || (!(ep instanceof TablePane))) return;
            ((TablePane) ep).getTableNode().explainTable();
    }//JavaClient.explainAction()

    public void closeThisWindowAction() {
        EntrancePane ep = getSelected();

        if (ep==null) return;

        if (ep instanceof QueryPane && ep.isModified()) {
            YesNoStopDlg dlg = new YesNoStopDlg(this);
            dlg.setMessage("Your changes haven't been saved.  Save them now?");
            dlg.setVisible(true);
            // Stop or a failed save keeps the tab open; No closes it without saving.
            if (dlg.isStop()) return;
            if (dlg.isOk()) {
                if (!((QueryPane) ep).save()) return;
	    }//if
	}//if

	ep.closeTab();
      }//JavaClient.closeThisWindowAction()


    public void newDatabaseAction() {
        Connection con = getConnectionWithPrompting();

        if (con == null) return;
    
        // The database is created on the prompted connection, then added as a folder under the
        // current host in the tree.
        final EntranceDialog entd = Utilities.showInputDialog("New Database", "Create a database named:", "",this);
        if(entd.isOk()) {
            Statement st = null;
            String s = entd.getInput();
            try { 
                st = con.createStatement();
                st.executeUpdate("create database "+ s +";");
                (treePanel.getCurrentHost()).addDatabaseFolder(s, true);
                treePanel.update();
            } catch (Exception ex) { 
                Utilities.showExceptionMessage(ex, this);
            } finally { 
                // Connection and statement are closed whether the create worked or failed.
                Utilities.closeThem(con, st);
            }//try
	}//if
    }//JavaClient.newDatabaseAction()
    
    
    /**
      * set this pane as selected one
      */
    
        public void setPane(EntrancePane ep) {
       	     int n = tabbedPane.getTabCount();
             int i;

      	     for (i = 0; i < n; i++) {
         	    // Panes are compared by identity; when ep is not in the tabbed pane the selection
         	    // does not change.
         	    if (((EntrancePane) tabbedPane.getComponentAt(i)) == ep) {
                	tabbedPane.setSelectedIndex(i);
                	tabbedPane.invalidate();
                 break;
	     }//if
           }//for
    }//JavaClient.setPane(EntrancePane)    
 
   /**
      * Get the current WindowHistory
      */

     public synchronized WindowHistory getHistory() {
         return history;
    }//JavaClient.getHistory()

/**
  * Goes back in history to get the last EntrancePane, if it exists, shows it.
  */

     public synchronized void goBack() {

          // The pane is shown only when the history really moved.
          if ( history.goBack() ) setPane(history.getPane());

     }//JavaClient.goBack()
    /**
      * Goes forward in history to get the next EntrancePane, if it exists, shows it.
      */

     public synchronized void goForward() {
         if ( history.goForward() ) setPane(history.getPane());
    }//JavaClient.goForward()

   /**
      * Close all panes except the selected one.
      */
    
    public boolean closeAllOtherWindowsAction() {
            return closeWindowsOtherThan(tabbedPane.getSelectedIndex());
    }//JavaClient.closeAllOtherWindowsAction()

   /**
      * Close all panes.
      */
    
    public boolean closeAllWindowsAction() {
            return closeWindowsOtherThan(-1);
    }//JavaClient.closeAllWindowsAction()

        /**
          * Marks every QueryPane as needing a full rerun.
          */

        private void markTabsForRerun() {
      	    int n =  tabbedPane.getTabCount();
	    Component c;

            for(int i=0; i<n; i++) {
              c=tabbedPane.getComponent(i);
              if(c instanceof QueryPane) 
                  ((QueryPane) c).setNeedFullRerun(true);
	    }//for

	}//JavaClient.markTabsForRerun()


         /* closes every pane except the one at index skip, offering to save modified queries */
        
         private boolean closeWindowsOtherThan(int skip) {
        	    int n = tabbedPane.getTabCount();
	            Component c;

                    // Counts down so that closing a tab never shifts the index of a tab not yet
                    // visited; a skip of -1 matches no index, so every tab is closed.
                    while (n-- > 0) {
             	         if (n != skip) {
                             c = tabbedPane.getComponent(n);
              	             if ((c instanceof EntrancePane)) {
                                 if ((c instanceof QueryPane)) {
					if (((QueryPane) c).isModified()) {
						YesNoStopDlg yesnostop = new YesNoStopDlg(this);
                			      	yesnostop.setMessage("Your changes haven't been saved.  Save them now?");
                      					// The tab is selected before the dialog so the user can
                      					// see which query the question is about.
                      					tabbedPane.setSelectedIndex(n);
                      					yesnostop.setVisible(true);
                      					if (yesnostop.isOk()) {
                          					// Yes saves and a failed save aborts; Stop aborts; No
                          					// falls through and closes without saving. Tabs closed
                          					// before an abort stay closed.
                          					if (!((QueryPane) c).save()) return false;
							}//if
							else if (yesnostop.isStop()) return false;
                      					}//if
						}//if
   				   ((EntrancePane) c).closeTab();
		       		}//if
 	        	}//if
		}//while
      		return true;
	}//JavaClient.closeWindowsOtherThan(int)

    /**
      * Updates the UI of the toolbar, status bar, tree, menu bar and tabbed pane.
      */

    public void updateEverything() {
        toolPanel.updateUI();
        statusBar.updateUI();
        treePanel.getTree().updateUI();
        menuBar.updateUI();
        tabbedPane.updateUI();
    }//JavaClient.updateEverything()
    
    
        /**
         * cut from the selected pane.
         */

        public void cutAction() {
                EntrancePane ep=getSelected();

                if(ep!=null) ep.cut();
        }//JavaClient.cutAction()

        /**
         * copy from the selected pane.
         */

         public void copyAction() {
               EntrancePane ep=getSelected();

               if(ep!=null) ep.copy();
        }//JavaClient.copyAction()


        /**
         * paste into the selected pane.
         */

          public void pasteAction() {
              EntrancePane ep=getSelected();

              if(ep!=null) ep.paste();
        }//JavaClient.pasteAction()


        /**
         * paste from the clip ring into the selected query pane
         */

        public void pasteRingAction() {
         EntrancePane ep=getSelected();

            if(ep!=null && ep instanceof QueryPane) ((QueryPane) ep).pasteRing();
        }//JavaClient.pasteRingAction()

        
        /** show the preferences dialog and apply the table defaults to open table panes */
        
        public void preferencesAction() {
                PreferencesDlg dlg = new PreferencesDlg(this);
                dlg.setVisible(true);

        if (dlg.isOk()) {
                    Component c;
                    int n=tabbedPane.getTabCount();
            JEditorPane jep;

           // The table defaults are copied to every open table pane after OK; Cancel leaves them
           // as they are.
           for (int i = 0; i < n; i++) {
              c = tabbedPane.getComponentAt(i);
              if (c instanceof TablePane) {
                 copyTableSettings(((TablePane) c).getJTable(),tableDefaults);
                 ((TablePane) c).updateUI();
              }//if
            }//for
            jep = getSelectedEditor();

            if(jep != null) {
               jep.invalidate();
               jep.repaint();
	    }//if
	}//if
     }//JavaClient.preferencesAction()

     public void aboutAction() {
          if(isIDE()) {
              (new AboutDlg(this)).setVisible(true);
          } else {
              (new AboutCommunityDlg(this)).setVisible(true);
	  }//if
    }//JavaClient.aboutAction()

    //cuts the string off at the first " ("

    String zapNumbers(String s) {
         // Example: "Query (2)" gives "Query"; a string without " (" comes back unchanged. A null
         // s throws NullPointerException.
         int x=s.indexOf(" (");

         if(x<0) return s;

         return s.substring(0,x);
    }//JavaClient.zapNumbers(String)


    /** 
      * sets the Locale of reports and charts
      * @param lo -- the Locale object to apply 
      */
    public void setEntranceLocale(Locale lo) {
       Report.setLocale(lo);
       Chart.setLocale(lo);
    }//JavaClient.setEntranceLocale(Locale)

    /**
      *get the Locale which had been set
      */

    public Locale getEntranceLocale() {return Report.getLocale();}//JavaClient.getEntranceLocale()


    /**
      * Sets the browser name
      * @param s -- the browser name
      */
    public synchronized void setBrowserString(String s) {browserString = s;}//JavaClient.setBrowserString(String)

    /**
      * get the browser set by the <code>JavaClient.setBrowserString(String)</code> method
      */

    public synchronized String getBrowserString() {return browserString;}//JavaClient.getBrowserString()

    public void setRowsToFetch(int i) { rowsToFetch = i; }

    public int getRowsToFetch() { return rowsToFetch; }
    
    public void copyEditorSettings(JTextComponent c, SharedSourceStyle ss) {
	c.setFont(ss.getFont());
	c.setBackground(ss.getBackground());
	c.setForeground(ss.getForeground());
    }//JavaClient.copyEditorSettings(JTextComponent,SharedSourceStyle)
    
    public void copyTableSettings(JTable jt, JTable defaultJt) {
	// Only the width of the default spacing is used, for both directions: a default of 3 by 1
	// gives 3 by 3 here.
	int gap = (int) defaultJt.getIntercellSpacing().getWidth();
	jt.setIntercellSpacing(new Dimension(gap, gap));
	jt.setRowHeight(defaultJt.getRowHeight());
	jt.getTableHeader().setForeground(defaultJt.getTableHeader().getForeground());
	jt.getTableHeader().setBackground(defaultJt.getTableHeader().getBackground());
	jt.getTableHeader().setFont(defaultJt.getTableHeader().getFont());
	jt.setForeground(defaultJt.getForeground());
	jt.setBackground(defaultJt.getBackground());
	jt.setFont(defaultJt.getFont());
	jt.setGridColor(defaultJt.getGridColor());
	jt.setShowHorizontalLines(defaultJt.getShowHorizontalLines());
	jt.setShowVerticalLines(defaultJt.getShowVerticalLines());
    }

    public void refreshAction() {
         treePanel.refreshTree();
         // checkModifiedTime is forced on only for this stateChanged call and then put back, so a
         // refresh always checks file times without changing the user's setting.
         boolean check = checkModifiedTime;
         checkModifiedTime = true;
         stateChanged(null);
         checkModifiedTime = check;
    }//JavaClient.refreshAction()

    public String addColumnAction(String selectedTableCol, TablePane tp) {
  	String newColName = "";
    	AddColumnDlg acd = new AddColumnDlg(this,true);

    	// All column names of the table model are passed to the dialog.
    	int len = tp.getJTable().getModel().getColumnCount();
    	int c=0;
    	ArrayList list = new ArrayList();

    	while(c < len) {
    		list.add(tp.getJTable().getModel().getColumnName(c++));
		}//while
    	
    	acd.setColumnNames(selectedTableCol,list);
    	acd.setVisible(true);
    
    	Connection con=null;
    	Statement st=null;
    
    	if(acd.isOk()) {
            	try {
			con = tp.getTableNode().getDatabaseNode().getConnection();
	    		// Returns an empty string when the dialog is cancelled, when no connection is
	    		// available, or when the statement fails.
	    		if (con == null) return "";
	    		st= con.createStatement();
                	String s = acd.getSQL(tp.getTableNode().getTableName(),selectedTableCol);
                	// The new name is read before the statement runs and is cleared again on
                	// failure.
                	newColName = acd.getNewColName();
			st.execute(s);
			tp.refreshTable();
		} catch (Exception ex) {
		Utilities.showExceptionMessage(ex,this);
                newColName = "";
		}finally{
		Utilities.closeThem(con,st);
		}//try
        }//if
	return newColName;
    }//JavaClient.addColumnAction(String,TablePane)

    public void removeColumnAction(String selectedTableCol, TablePane tp) {
    Connection con = null;
    Statement st = null;
    
    try {
      // The connection is obtained before the user confirms; the drop only runs after Yes.
      con = (getConnectionWithPrompting());
    
      if(con == null) return;

      st = con.createStatement();
      String s = "alter table "+tp.getTableNode().getDatabaseName()+ '.'+tp.getTableNode().getTableName()+" drop "+selectedTableCol;
      if(Utilities.showYesNoDialog("Delete Column","Column '"+selectedTableCol+"' is about to be deleted permanently.   Continue?", this).isYes()) {
          st.executeUpdate(s);
          tp.refreshTable();
	  }//if
    }catch(Exception ex) {
	// Any failure, including one while getting the connection, shows the same short message.
	Utilities.showErrorMessage("Unable to delete column.",this);
    }finally {
	Utilities.closeThem(con,st);
    }//try
    }//JavaClient.removeColumnAction(String,TablePane)

    private void updateTitle() {
           // Title suffix: " - T" for the IDE edition in trial, nothing for the IDE edition out of
           // trial, " - C" for any other edition.
           setTitle("Entrance - 1.7.4" + (editorManager.isIdeEdition() ? (trial? " - T":"") : " - C"));
    }//JavaClient.updateTitle()



 }//CLASS JavaClient
