/*
 * Runs a background text search over every file in a list of directory trees and shows the
 * matching files in a Swing list. start launches two threads. One walks the trees and counts the
 * files whose extension passes the filter into totoalCount. The other walks them again, reads each
 * such file line by line, and adds it to the list on its first line containing the search term.
 * Both walks share the shouldContinue flag, which stop clears before joining both threads. Every
 * Swing change is posted to the event thread with invokeLater, and when the search thread ends it
 * sets the button text back to "Start".
 */
package com.dralano.entrance.ide.editor.search;

import java.awt.Component;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import net.sf.cotta.TDirectory;
import net.sf.cotta.TFile;
import net.sf.cotta.TIoException;
import net.sf.cotta.io.InputManager;
import net.sf.cotta.io.InputProcessor;

public class SearchInPathProcess {
    private List<TDirectory> directories;
    private javax.swing.JList list;
    private DefaultListModel listModel;
    /**
     * Non-null while a search is active, and isRunning reads exactly this; the search thread
     * clears it itself in its finally block.
     */
    private Thread searchThread = null;
    private Thread countingThread = null;
    /**
     * Checked between top-level directories, and in search also between files and subdirectories;
     * clearing it makes the walks return early.
     */
    private boolean shouldContinue = true;
    /**
     * Entry with the longest path added so far; passed to the list as its prototype cell value, so
     * JList sizes every cell from it instead of measuring each element.
     */
    private TFile prototype = null;
    private JButton searchButton;
    private JLabel matchLabel;

    /**
     * Incremented by the search thread while the counting thread fills totoalCount, so the shown
     * total may still be growing during a search.
     */
    private int searchedCount;
    private int totoalCount;

    /**
     * Replaces the list's model with a new DefaultListModel owned by this object; the renderer
     * casts each value to TFile, and only addItem fills the model.
     */
    public SearchInPathProcess(List<TDirectory> directories, javax.swing.JList list, JButton searchButton, JLabel matchLabel) {
        this.directories = directories;
        this.list = list;
        listModel = new DefaultListModel();
        this.list.setModel(listModel);
        this.searchButton = searchButton;
        this.matchLabel = matchLabel;

        list.setCellRenderer(new DefaultListCellRenderer() {

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                TFile file = (TFile) value;
                setText(file.name() + " (" + file.path() + ")");
                return this;
            }
        });
    }

    public synchronized boolean isRunning() {
        return searchThread != null;
    }

    /**
     * Ignored while a search runs; otherwise resets the flag and both counters, then starts the
     * counting thread and the search thread, which run concurrently.
     */
    public synchronized void start(final String searchTerm, String extensions) {
        if (isRunning()) {
            return;
        }
        // Parsed once and shared read-only by both threads.
        final Set<String> extensionSet = constructExtensionSet(extensions);
        shouldContinue = true;
        searchedCount = 0;
        totoalCount = 0;
        countingThread = new Thread(new Runnable() {
            public void run() {
                try {
                    count(extensionSet);
                } catch (TIoException e) {
                    e.printStackTrace();
                } finally {
                    countingThread = null;
                }
            }
        });
        countingThread.start();
        searchThread = new Thread(new Runnable() {
            public void run() {
                try {
                    search(searchTerm, extensionSet);
                } catch (TIoException e) {
                    e.printStackTrace();
                } finally {
                    // Clearing this lets isRunning report false so a later start can proceed; the
                    // button change must run on the event thread.
                    searchThread = null;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            searchButton.setText("Start");
                        }
                    });
                }
            }
        });
        searchThread.start();
    }

    /**
     * Blocks the caller until both walks notice the cleared flag and finish.
     */
    public synchronized void stop() {
        shouldContinue = false;
        join(searchThread);
        join(countingThread);
    }

    /**
     * Accepts null for a thread that was never started or has already cleared itself; an interrupt
     * ends the wait without an error.
     */
    private void join(Thread thread) {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ie) {
                // ignore
            }
        }
    }

    private void count(Set<String> extensions) throws TIoException {
        for (TDirectory directory : directories) {
            if (!shouldContinue) {
                return;
            }
            count(extensions, directory);
        }
    }

    /**
     * Counts matching files here, then recurses into every subdirectory; this recursion never
     * checks shouldContinue, so stop takes effect only between top-level directories.
     */
    private void count(Set<String> extensions, TDirectory directory) throws TIoException {
        TFile[] files = directory.listFiles();
        for (TFile file : files) {
            if (extensions.isEmpty() || extensions.contains(file.extname())) {
                totoalCount++;
            }
        }
        TDirectory[] dirs = directory.listDirs();
        for (TDirectory dir : dirs) {
            count(extensions, dir);
        }
    }

    private void search(String searchTerm, Set<String> extensions) throws TIoException {
        // Posted before any addItem from this thread, so the event queue clears the old results
        // before new ones arrive.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                listModel.removeAllElements();
            }
        });
        for (TDirectory directory : directories) {
            if (!shouldContinue) {
                return;
            }
            search(searchTerm, directory, extensions);
        }
    }

    /**
     * Splits on commas and trims each part, e.g. "java, txt" becomes {"java", "txt"}; an empty
     * string gives an empty set, which matches every file.
     */
    private Set<String> constructExtensionSet(String text) {
        Set<String> extensionSet = new HashSet<String>();
        if (text.length() > 0) {
            for (String ext : Arrays.asList(text.split("\\,"))) {
                extensionSet.add(ext.trim());
            }
        }
        return extensionSet;
    }

    /**
     * Searches this directory's files before its subdirectories; a read error on one file is
     * printed and skipped so the walk continues.
     */
    private void search(String searchTerm, TDirectory directory, Set<String> extensions) throws TIoException {
        TFile[] files = directory.listFiles();
        for (TFile file : files) {
            if (!shouldContinue) {
                return;
            }
            if (extensions.isEmpty() || extensions.contains(file.extname())) {
                try {
                    search(searchTerm, file);
                } catch (TIoException e) {
                    e.printStackTrace();
                }
            }
        }
        // Refreshes the label once per directory, after its files are done.
        updateStatus();
        TDirectory[] dirs = directory.listDirs();
        for (TDirectory dir : dirs) {
            if (!shouldContinue) {
                return;
            }
            search(searchTerm, dir, extensions);
        }
    }

    private void search(final String searchTerm, final TFile file) throws TIoException {
        // Counted before reading, so a file that fails to read still counts as searched.
        searchedCount++;
        file.read(new InputProcessor() {

            public void process(InputManager manager) throws IOException {
                LineNumberReader reader = manager.lineNumberReader();
                String text = reader.readLine();
                while (text != null) {
                    if (text.contains(searchTerm)) {
                        addItem(file);
                        // Stops at the first hit, so each file is added at most once.
                        return;
                    }
                    text = reader.readLine();
                }
            }
        });
    }

    private void addItem(final TFile file) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A longer path replaces the prototype, e.g. 40 characters over 30; a path of
                // equal length keeps the older prototype.
                if (prototype == null || prototype.path().length() < file.path().length()) {
                    prototype = file;
                    list.setPrototypeCellValue(file);
                }
                listModel.addElement(file);
            }
        });
        // Queued after the add, so the label's listModel.getSize() already includes this file.
        updateStatus();
    }

    private void updateStatus() {
        // Copies the counters now; the label text is built later on the event thread from these
        // snapshots.
        final int searched = searchedCount;
        final int total = totoalCount;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                matchLabel.setText("Result: (" + listModel.getSize() + " found in " + searched + "/" + total + ")");
            }
        });
    }
}
