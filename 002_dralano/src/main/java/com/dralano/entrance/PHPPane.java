/*
 * A two-tab editor pane for a PHP script: the first tab edits the text and the second shows the
 * output of the last run. runScript saves the editor text to a temporary file through saveScript
 * and runs php on it. It puts the output in a fresh text area in the results tab, then enables and
 * selects that tab. The modified flag is set on the first key release, which also refreshes the
 * client toolbar. file holds the file the pane was opened from, or null for a new script.
 */
package com.dralano.entrance;

import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.os.OS;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PHPPane extends EntrancePane implements ScriptRunner
{
    private JEditorPane editor;
    private boolean modified;
    /**
     * Null for a new, unsaved pane; init reads it to choose between loading the file and creating
     * an empty editor.
     */
    private File file;
    private boolean debug = false;

    PHPPane(JavaClient client,ArrayList listOfMaps)
    {
        super(client);

        init(null);
    }
    
    PHPPane(JavaClient client, File file)
    {
        super(client);

        init(file);
    }
    
    private void init(File initFile)
    {
        // Must come before the getFile check below, which decides how the editor is built.
        setFile(initFile);
        
        setTabPlacement(SwingConstants.BOTTOM);

        if ( !OS.isMacintosh() )
        {
            setFont(getClient().getOS().getUIFont());
        }

        // Both branches go through the client's editor manager; a new script gets an editor for
        // SqlEditorKit.CONTENT_TYPE.
        if ( getFile() != null )
        {
            editor = Utilities.loadFile(getClient().getEditorManager(), getFile());
        }
        else
        {
            editor = getClient().getEditorManager().createEditor( SqlEditorKit.CONTENT_TYPE );
        }

        MouseAdapter mouseAdapter = new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                // The menu opens on the platform popup trigger, or on a release with Meta or
                // Control held.
                if (    e.isPopupTrigger()
                     || e.isMetaDown()
                     || e.isControlDown() )
                {
                    JPopupMenu p = new JPopupMenu();

                    p.add(new AbstractAction("Page setup...")
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            getClient().pageSetupAction();
                        }
                    });

                    p.add(new AbstractAction("Print...")
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            getClient().printAction();
                        }
                    });

                    p.addSeparator();

                    p.add(new AbstractAction("Save query")
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            getClient().saveAction();
                        }
                    });

                    p.add(new AbstractAction("Save query as...")
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            getClient().saveQueryAsAction();
                        }
                    });

                    p.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };

        editor.addMouseListener(mouseAdapter);

        editor.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent keyEvent) {}
            public void keyPressed(KeyEvent keyEvent) {}

            public void keyReleased(KeyEvent keyEvent)
            {
                // Only the first key release changes anything, so the toolbar is refreshed once
                // rather than on every key.
                if ( ! modified )
                {
                    modified=true;
                    getClient().updateToolbar();
                }
            }
        });

        // Tab order matters here. This scroll pane is component 0, which saveScript reads back,
        // and the results pane is index 1, which runScript uses.
        add("PHP", new JScrollPane( editor ));

        getClient().copyEditorSettings(editor, getClient().getEditorStyle());

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        add("Results",       new JScrollPane( panel ));
        // Results stay disabled until a run reaches the final step that enables them.
        setEnabledAt(1, false);
    }

    public void runScript()
    {
        if ( debug )
        {
            System.out.println("Run, php, run");
        }
        
        // Each run discards earlier output by emptying the panel and adding a new text area styled
        // like the editor.
        JScrollPane jScrollPane  = (JScrollPane)getComponentAt(1);
        JViewport   jViewport    = jScrollPane.getViewport();
        JPanel      panel        = (JPanel)jViewport.getView();
        panel.removeAll();
        JTextArea textArea = new JTextArea();
        getClient().copyEditorSettings(textArea, getClient().getEditorStyle());
        panel.add(textArea);

        BufferedReader in = null;
        File scriptFile = null;

        try
        {
            // The temp file has prefix entrance and suffix php. The finally block deletes it on
            // every path, including the early return when saving fails.
            scriptFile = File.createTempFile("entrance", "php");

            // Returning here also skips the tab switch at the end, so a failed save leaves the
            // results tab as it was.
            if ( ! saveScript(scriptFile) )
            {
                return;
            }
            
            // Runs "php" from the PATH with the script path as its argument. Its error output is
            // merged into the standard output read below, so neither pipe can fill and block it.
            Process p = new ProcessBuilder("php", scriptFile.getAbsolutePath()).redirectErrorStream(true).start();
            
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line;
            // The separator is empty for the first line, so output lines a and b become a,
            // newline, b, with no trailing newline.
            String separator = "";

            try
            {
                // readLine blocks until php writes or closes its output, so the loop holds the
                // calling thread until the process output ends.
                while ((line = in.readLine()) != null)
                {
                    textArea.append(separator + line);
                    separator = "\n";
                }
            }
            catch (IOException e)
            {
                System.err.println(e);
            }
        }
        catch ( Exception e )
        {
           Utilities.showMessage("Entrance Error", e.toString(), getClient());
        }
        finally
        {
            Utilities.closeIt(in);
            if ( scriptFile != null )
            {
                scriptFile.delete();
            }
        }

        // Deferred to the Swing event thread. It runs after a successful run or a caught
        // exception, but not after the early return above.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setEnabledAt(1, true);
                setSelectedIndex(1);
            }
        });
    }

    /**
     * Writes the current editor text to f and returns true, or reports the error and returns
     * false. It finds the editor through component 0's viewport rather than the editor field, so
     * it depends on the editor tab staying first. The writer is closed in finally even when write
     * throws.
     */
    public boolean saveScript(File f)
    {
        final JScrollPane  jScrollPane = (JScrollPane)getComponent(0);
        final JViewport    jViewport   = jScrollPane.getViewport();
        JEditorPane    jEditorPane = null;
        
        try
        {
            jEditorPane  = (JEditorPane) jViewport.getView();
            FileWriter fileWriter = new FileWriter(f);
            try
            {
                jEditorPane.write(fileWriter);
            }
            finally
            {
                fileWriter.close();
            }
            // Focus goes back to the editor only after a successful write.
            jEditorPane.requestFocusInWindow();
            return true;
        }
        catch ( Exception e )
        {
            Utilities.exceptionMsg(getClient(), e);
            return false;
        }
    }

    public boolean isRunning()
    {
        return false;
    }

    public void startPrinting(PageFormat f){}
    public int print(Graphics g, PageFormat f, int p) throws PrinterException {return 0;}
    
    public File getFile()
    {
        return file;
    }
    
    public void setFile(File file)
    {
        this.file = file;
    }

}
