/*
 * Panel for finding text in files under a set of directories, optionally limited by the extension
 * field, and listing the matching files. SearchInPathProcess does the searching and receives the
 * list, button and label to update; this pane starts and stops it and switches the button between
 * Start and Stop. The dialog listener stops the process when the dialog is dismissed, and
 * getSelectedFiles hands the chosen matches to the caller.
 */
package com.dralano.entrance.ide.editor.search;

import com.dralano.entrance.editor.ui.CommonDialog;
import com.dralano.entrance.editor.ui.CommonDialogListener;
import com.dralano.entrance.editor.ui.LabeledFormRow;
import com.dralano.entrance.editor.ui.SwingForm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.sf.cotta.TDirectory;
import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;

public class SearchInPathPane extends JPanel implements CommonDialogListener {
    private JTextField searchField;
    private JTextField extensionField;
    private JList matchList;
    private SearchInPathProcess process;
    /**
     * Turns each directory path string into a TDirectory for the process.
     */
    private TFileFactory factory = new TFileFactory();
    private JButton searchButton;
    private JLabel matchLabel;

    public SearchInPathPane(List<String> dirs) {
        List<TDirectory> directories = new ArrayList<TDirectory>(dirs.size());
        for (String dir : dirs) {
            directories.add(factory.dir(dir));
        }
        init(directories);
    }

    private void init(List<TDirectory> directories) {
        searchField = new JTextField();
        searchField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Only Enter acts, and it always restarts: a running search is stopped first,
                // whereas the button toggles.
                if (e.getKeyCode() != KeyEvent.VK_ENTER) {
                    return;
                }
                if (process.isRunning()) {
                    stopSearch();
                }
                startSearch();
            }
        });
        extensionField = new JTextField();
        matchLabel = new JLabel("Result:");
        matchLabel.setDisplayedMnemonic('R');
        matchList = new JList();
        matchLabel.setLabelFor(matchList);

        SwingForm sf = new SwingForm(this);

        LabeledFormRow labeled = sf.row(searchField).withLabel("Search Text:", 'S');
        // The same button starts or stops a search, depending on whether the process is running.
        searchButton = labeled.setButton("Start", 't');
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (process.isRunning()) {
                    stopSearch();
                } else {
                    startSearch();
                }
            }
        });
        sf.addRow(labeled);
        sf.addRow(sf.row(extensionField).withLabel("Extension:", 'E'));
        sf.addRow(sf.row(matchLabel));
        JScrollPane jscroll = new JScrollPane(matchList);
        Dimension prefSize = jscroll.getPreferredSize();
        // The result list is sized to ten lines of the label font.
        prefSize.height = 10 * matchList.getFontMetrics(matchLabel.getFont()).getHeight();
        jscroll.setPreferredSize(new Dimension(prefSize));
        sf.addRow(sf.mainRow(jscroll));
        sf.build();
        // Created last because it takes the button and label; the listeners reach the process only
        // when events fire, after this line has run.
        process = new SearchInPathProcess(directories, matchList, searchButton, matchLabel);
    }

    private void startSearch() {
        String queryStr = searchField.getText();
        // An empty query is ignored and the button keeps its Start label.
        if (queryStr.length() == 0) {
            return;
        }
        process.start(queryStr, extensionField.getText());
        searchButton.setText("Stop");
        // The mnemonic is set again after the label changes; 't' is in both "Start" and "Stop".
        searchButton.setMnemonic('t');
    }

    private void stopSearch() {
        process.stop();
        searchButton.setText("Start");
        searchButton.setMnemonic('t');
        matchLabel.setText("Result:");
    }

    public TFile[] getSelectedFiles() {
        Object[] selected = matchList.getSelectedValues();
        TFile[] selectedFiles = new TFile[selected.length];
        for (int i = 0; i < selectedFiles.length; i++) {
            // Each selected value is cast to TFile, as the list is expected to hold the files the
            // process found.
            selectedFiles[i] = (TFile) selected[i];
        }

        return selectedFiles;
    }

    public JButton getSearchButton() {
        return searchButton;
    }

    /**
     * Stops any running search when the dialog closes.
     */
    public void dialogDimissed(CommonDialog dialog) {
        process.stop();
    }

    /**
     * Nothing is done when the dialog opens.
     */
    public void dialogOpened(CommonDialog dialog) {
    }
}
