/*
 * Modal dialog that lists the database's tables from a "show tables;" query and lets the user pick
 * one or more of them. The constructor runs the query and closes it, builds the list, lays out the
 * controls, preselects a default and centres a 300-pixel-wide window on screen. Showing the dialog
 * blocks until OK or Cancel disposes it. The caller then reads okClicked() and getTableName() or
 * getTableNames().
 */
package com.dralano.entrance;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableChooser extends JDialog 
{
    JPanel        panel1         = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JList         dbList; 
    JButton       okButton       = new JButton();
    JButton       cancelButton   = new JButton();
    JPanel        spacer         = new JPanel();
    boolean       okClicked;     


    public TableChooser(String title, Frame owner, Connection conn, String defaultSelect)
    {
        super(owner, title, true);

        // Raw Vector of table names, handed straight to the JList.
        Vector  theList        = new Vector();
        Statement stmt         = null;
        ResultSet tablesRs     = null;

        try
        {
            // Query for a list of tables
            stmt        = conn.createStatement();
        
            tablesRs    = stmt.executeQuery("show tables;");
            // Rewinds before reading; the first column of each row is taken as a table name.
            tablesRs.beforeFirst();
            while (tablesRs.next())
            {
                tablesRs.getString(1);  
                theList.add ( tablesRs.getString(1) );
            }
        }
        catch ( Exception e )
        {
            System.err.println( e.getMessage() );
        }
        finally
        {
            // The statement and result set are closed even on failure; the list then holds
            // whatever was read, possibly nothing.
            Utilities.closeThem(null, stmt, tablesRs);
        }

        dbList = new JList(theList);
        okClicked   = false;
                
        try  
        {
            jbInit();
            // Selects and scrolls to the default table; a name that is not in the list leaves
            // nothing selected.
            dbList.setSelectedValue(defaultSelect, true);
            dbList.updateUI();
            pack();

            Dimension  screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension  frameSize  = this.getSize();

            // Width is fixed at 300 after pack() while the packed height is kept; frameSize is set
            // to match for the centring below.
            this.setSize(new Dimension(300, frameSize.height));
            frameSize.width = 300;

            // These clamps only affect the position maths, not the dialog size; with a 1920x1080
            // screen and a 300x400 dialog the location is (810, 340).
            if (frameSize.height > screenSize.height) 
            {
                frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) 
            {
                frameSize.width = screenSize.width;
            }

            this.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        }
        catch (Exception ex) 
        {
            System.err.println (ex.getMessage());
        }

        // Enter activates OK.
        this.getRootPane().setDefaultButton(okButton);
    }


    void jbInit() throws Exception 
    {
        panel1.setLayout(gridBagLayout1);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent event)
                  {
                      okButton_actionPerformed(event);
                  }
                }                             );

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent event)
                  {
                      cancelButton_actionPerformed(event);
                  }
                }                             );

        this.getContentPane().add(panel1);
        // The list spans all three columns and takes all extra space; the weighted spacer in
        // column 0 of the button row absorbs spare width, so OK and Cancel sit on the right.
        panel1.add( new JScrollPane(dbList),  
                    new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,   new Insets( 8, 8, 8, 8), 0, 0));
        panel1.add( okButton,     
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,   new Insets( 0, 0, 0, 0), 0, 0));
        panel1.add( cancelButton, 
                    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,  GridBagConstraints.NONE,   new Insets( 4, 4, 4, 4), 0, 0));
        panel1.add( spacer,       
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  new Insets( 0, 0, 0, 0), 0, 0));
    }


    void okButton_actionPerformed(ActionEvent event)
    {
        // The flag is set before dispose, so it is ready when the modal show returns.
        okClicked = true;
        this.dispose();
    }


    void cancelButton_actionPerformed(ActionEvent event)
    {
        okClicked = false;
        this.dispose();
    }


    /**
     * Stays false unless OK was pressed, including when the dialog is closed from its title bar.
     */
    public boolean okClicked()
    {
        return okClicked;
    }

    public String getTableName()
    {
        // First selected table name, or null when nothing is selected.
        return (String)dbList.getSelectedValue();
    }

    public Object[] getTableNames()
    {
        // All selected names; JList allows multiple selection by default.
        return dbList.getSelectedValues();
    }

}
