/*
 * Shows one Report as read-only HTML in an editor pane, with a context menu to export its result
 * set as HTML or CSV, copy it as tab-separated text, set up the page and print it. The constructor
 * renders the report once and styles the pane from the report's colours and font. Every later
 * action goes back to the same Report and its ResultSet, and reaches the JavaClient through
 * queryPane. File choice goes through selectFile, which uses AWT or Swing dialogs depending on the
 * client's OS object. close() releases the statement and result set behind the report.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.ExportDlg2;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.printing.EntranceBookMaker;
import com.dralano.entrance.printing.Printing;
import com.dralano.reports.Report;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

public class ReportPanel extends JPanel 
{
    /**
     * Set to true to print a trace line on each mouse release over the pane.
     */
    private static boolean debug = false;
    
    /**
     * Source of the HTML, colours, font and result set; the popup actions and printing all work on
     * this same object.
     */
    protected Report   report;
    /**
     * Only used to reach the JavaClient through getClient(), which supplies dialog parents, OS
     * settings and printing.
     */
    protected QueryPane   queryPane;
    
    public ReportPanel(QueryPane queryPane, Report report)
    {
        this.queryPane = queryPane;
        this.report    = report;
        
        this.setLayout(new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS));
        
        JEditorPane  ep = new JEditorPane();
        this.add(ep);
        
        ep.setContentType("text/html");
        // The HTML is generated once, here, with an empty argument; the pane is not updated if the
        // report changes later.
        String html = report.generateHTML("");
        ep.setText(html);
        ep.setForeground(report.getForeground());
        ep.setBackground(report.getBackground());
        
        this.setBackground(report.getBackground());      // Control permeation

        ep.setFont( new Font(report.getFontFamily(), report.getFontStyle(), report.getFontSize()) );
        // Read-only, so the report cannot be edited in place, though its text can still be
        // selected.
        ep.setEditable(false); 
        
        MouseAdapter madapter = new MouseAdapter() 
            {
                public void mouseReleased(MouseEvent e) 
                {
                    if ( debug ) System.out.println("POP!  (up)");

                    // The menu opens on the platform popup trigger, on the right button (which
                    // reports meta down) or on a control-click, so a one-button mouse can reach it
                    // too.
                    if ( e.isPopupTrigger() ||
                            e.isMetaDown()   ||
                            e.isControlDown()
                       )
                    {
                            // A new menu is built on each click and shown at the click point
                            // inside the pane.
                            constructControlClickPopup().show(e.getComponent(), e.getX(), e.getY());
                    }
                }
                    
     
            };  // end madapter

        ep.addMouseListener(madapter);

    }
    
    public void close()
    {
        // Closes the Statement that produced the report's ResultSet together with the ResultSet;
        // any failure, including a null result set, is only reported on stderr.
        if ( this.report != null )  // shouldn't be null!?
        {
            try
            {
                ResultSet  result = report.getRs();
                Utilities.closeThem(null, result.getStatement(), result);
            }
            catch ( Exception e )
            {
                System.err.println("ReportPanel.close():  Unable to close.");
            }
            
        }
    }
    
    /**
     * The page index becomes an image-name suffix: 1 or lower gives an empty suffix, so i = 1
     * gives "" and i = 3 gives "3".
     */
    public String generateStylesHTML(int i)
    {
        String imgName = ( i > 1 ) ? Integer.toString(i) : "";
        return this.report.generateStylesHTML(imgName);
    }
    
    /**
     * Uses the same index-to-suffix rule as generateStylesHTML, so the styles and the body of one
     * page get the same suffix.
     */
    public String generateBodyHTML(int i)
    {
        String imgName = (i > 1)? Integer.toString(i) : "";
        return this.report.generateBodyHTML(imgName);
    }

    /**
     * Builds the context menu: an export submenu (HTML, CSV), a copy submenu, then page setup and
     * print after a separator. Each action looks up the report and client when it fires, not when
     * the menu is built.
     */
    private JPopupMenu constructControlClickPopup()
    {
        JPopupMenu popup = new JPopupMenu();

        JMenu menu = new JMenu("Export this ResultSet" );
        menu.add(new AbstractAction(" as HTML...") {
            public void actionPerformed(ActionEvent event)
            {
                File  outFile       = selectFile("Export HTML");
                if ( outFile != null )
                {
                    // A name with no dot gets the extension appended, so "summary" becomes
                    // "summary.html"; "summary.v2" is left alone because it already has a dot.
                    if ( outFile.getName().indexOf(".") == -1 )
                    {
                        try
                        {
                            outFile= new File(outFile.getCanonicalPath() + ".html");
                        }
                        catch (IOException e)
                        {
                            System.err.println(e);
                            return;
                        }
                    }

                    // Asks before overwriting; any answer other than Yes cancels the export.
                    if ( outFile.exists() )
                    {
                        if (
                            (!Utilities.showYesNoDialog
                                ( "File Exists", 
                                "File \"" + 
                                outFile.getName() + 
                                "\" exists.  Overwrite it?",
                                getClient())
                                )
                                .isYes()
                            )
                        {
                            return;
                        }
                    }
                    try
                    {
                        // Writes the HTML table for the report's result set to the canonical path;
                        // errors only go to stderr.
                        exportSimpleHTML( getReport().getRs(), outFile.getCanonicalPath() );
                    }
                    catch (Exception e)
                    {
                        System.err.println(e);
                    }
                }       
            }
        }           );

        menu.add(new AbstractAction(" as CSV...") {
            public void actionPerformed(ActionEvent event)
            {
                File  outFile       = selectFile("Export CSV");
                if ( outFile != null )
                {
                    // Same extension rule as the HTML export, appending ".csv" here.
                    if ( outFile.getName().indexOf(".") == -1 )
                    {
                        try
                        {
                            outFile= new File(outFile.getCanonicalPath() + ".csv");
                        }
                        catch (IOException e)
                        {
                            System.err.println(e);
                            return;
                        }
                    }

                    if ( outFile.exists() )
                    {
                        if (
                            (!Utilities.showYesNoDialog
                                ( "File Exists", 
                                "File \"" + 
                                outFile.getName() + 
                                "\" exists.  Overwrite it?",
                                getClient())
                                )
                                .isYes()
                            )
                        {
                            return;
                        }
                    }
                    try
                    {
                        // The CSV export takes the File itself, while the HTML export takes a path
                        // string.
                        exportSimpleCSV( getReport().getRs(), outFile );
                    }
                    catch (Exception e)
                    {
                        System.err.println(e);
                    }
                }       
            }       
        }           );
                 
        popup.add(menu);

        // Reuses the variable for a second submenu; the first one is already attached to the
        // popup.
        menu = new JMenu("Copy this table");

        menu.add(new AbstractAction(" as tabbed") {
          public void actionPerformed(ActionEvent event)
          {
              copyTabbedToClipboard();
          }
        });

        popup.add(menu);

        popup.addSeparator();

        popup.add(new AbstractAction("Page setup...") {
            public void actionPerformed(ActionEvent event)
            {
                // Page setup is handled by the client, which also supplies the Printing object
                // used in printThisReport.
                getClient().pageSetupAction();
            }
        });

        popup.add(new AbstractAction("Print...") {
            public void actionPerformed (ActionEvent event)
            {
                printThisReport();
            }
        });

        return popup;
    }
    
    /**
     * Switches the report to tabbed output with blanks off, puts the generated text on the
     * clipboard, then restores the previous type and blank setting, so the report's own output
     * mode is the same afterwards.
     */
    private void copyTabbedToClipboard()
    {
        Report.OutputType  type    = this.report.getType();
        boolean            doBlank = this.report.getDoBlank();
        
        this.report.setType(Report.OutputType.TABBED);
        this.report.setDoBlank(false);
        Utilities.putStringOnClipboard(this.report.generateText());
        this.report.setType(type);
        this.report.setDoBlank(doBlank);
    }
    
    private File selectFile(String title) 
    {
       // The client's OS object chooses between the AWT save dialog and a Swing JFileChooser; both
       // start in the documents folder.
       if ( this.getClient().getOS().useAWTFileDialogs() )
       {
            FileDialog fd = new FileDialog(this.getClient(),title,FileDialog.SAVE);
            fd.setDirectory(OS.getDocumentsFolder());
            fd.setVisible(true);
            String fileName = fd.getFile();
            // FileDialog gives a null file name when the user cancels.
            if (fileName == null)
                 return null;
            // This branch does not prompt about overwriting; the export actions ask afterwards.
            return new File(fd.getDirectory(), fileName);
       }
       else
       {
            JFileChooser chooser = new JFileChooser(OS.getDocumentsFolder());
            chooser.setDialogTitle("Save");
            // The filter accepts everything, so every file is listed under "All Files".
            chooser.setFileFilter(new FileFilter()
                {
                    public boolean accept(File f)
                    {
                        return true;
                    }
                    public String getDescription()
                    {
                        return "All Files";
                    }
                }
            );

            chooser.setMultiSelectionEnabled(false);
            int result = chooser.showSaveDialog(this.getClient());
            if (result == JFileChooser.APPROVE_OPTION)
            {
                File f = chooser.getSelectedFile();
                // This branch asks about overwriting here, with Ok as consent, and returns null if
                // the user declines.
                if (f.exists() && (!Utilities.showYesNoDialog
                                          ("Save", 
                                           "Overwrite file \"" + f.getName() + "\"?", 
                                           this.getClient()).isOk()))
                    return null;
                return f;
            }
            // Cancel or closing the chooser returns null.
            return null;
       }
    }
    
    /**
     * Builds an HTML table in a buffer from the given result set and its metadata, then writes the
     * buffer to the named file.
     */
    public void exportSimpleHTML(ResultSet rs, String filename) 
    {
        StringBuffer      content = new StringBuffer();
        
        try 
        {
            this.getReport().generateHTMLTable(content, rs, rs.getMetaData());
        } 
        catch (SQLException ex) 
        {
            // An SQLException is logged and the buffer, possibly empty, is still written to the
            // file below.
            Logger.getLogger(ReportPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
            
        // Write it all to a file
        Utilities.writeStringToFile(filename, content.toString());
    }
    
    /**
     * Hands the result set and target file to ExportDlg2 with the flag true; any exception is
     * logged, not rethrown.
     */
    public void exportSimpleCSV(ResultSet rs, File out)
    {
        try 
        {
            ExportDlg2.exportCSVtoFile(rs, true, out);
        } 
        catch (Exception ex) 
        {
            Logger.getLogger(ReportPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /** Prints this report through an EntranceBookMaker.
     */
    private void printThisReport()
    {
        // The page format is read from the client's Printing object each time printing starts.
        Printing        printing =  this.getClient().getPrinting();
        PageFormat      pf       =  printing.getFormat();
        EntranceBookMaker      ebm      =  new EntranceBookMaker(pf);
        
        ebm.addReportPanel(this, 0);
        // finish() completes the book, and its result is passed to Printing.print.
        printing.print(ebm.finish());
    }
    
    /**
     * Assumes queryPane is non-null; every dialog parent, OS lookup and Printing lookup goes
     * through here.
     */
    private JavaClient  getClient()
    {
        return this.queryPane.getClient();
    }
    
    public Report getReport()
    {
        return this.report;
    }
    
}
