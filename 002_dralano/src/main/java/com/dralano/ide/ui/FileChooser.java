/*
 * Panel for picking a file by name from the given directories: a SearchListPane shows the files
 * while a provider walks the directory trees breadth-first. Opening the dialog starts the walk and
 * dismissing it cancels it, through the CommonDialogListener callbacks. The selected file is read
 * back with getSelectedFile.
 */
package com.dralano.ide.ui;

import com.dralano.entrance.editor.ui.CommonDialog;
import com.dralano.entrance.editor.ui.CommonDialogListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import net.sf.cotta.TDirectory;
import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.TIoException;

public class FileChooser extends JPanel implements CommonDialogListener {
  private SearchListPane<TFile> searchList;
  private List<String> directories;

  public FileChooser(List<String> directories) {
    this.directories = directories;
    init();
  }

  private void init() {
    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());
    searchList = new SearchListPane<TFile>();
    searchList.setListProvider(fileListProvider());
    // The inner panel fills all the space with a 4-pixel margin, and the outer layout stretches it
    // over the whole chooser.
    p.add(searchList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                            , GridBagConstraints.CENTER, GridBagConstraints.BOTH
                                            , new Insets(4,4,4,4), 0,0));
    this.setLayout(new GridBagLayout());
    add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                            , GridBagConstraints.CENTER, GridBagConstraints.BOTH
                                            , new Insets(0,0,0,0), 0,0));
  }

  private ListProvider<TFile> fileListProvider() {
    return new ListProvider<TFile>() {
      // Cleared by cancelLoading from another thread and checked before each directory, so the
      // walk stops between directories.
      private volatile boolean loop = true;
      // Files found since the last getLoadedList call; the loader adds to it and the UI side swaps
      // it out, both under this object's lock.
      private ArrayList<TFile> loadedFiles = new ArrayList<TFile>();
      private TFile prototype = null;

      @Override
      public synchronized List<TFile> getLoadedList() {
        // Swaps rather than clears, so the caller owns the returned list while loading goes on
        // into a new one.
        ArrayList<TFile> list = loadedFiles;
        loadedFiles = new ArrayList<TFile>();
        return list;
      }

      @Override
      public void load() {
        // The queue is seeded with every configured path; removing from the head and appending at
        // the tail makes the walk breadth-first, so shallow files show up first.
        List<TDirectory> dquee = new LinkedList<TDirectory>();
        for (String path : directories) {
          dquee.add(new TFileFactory().dir(path));
        }
        while (loop && !dquee.isEmpty()) {
          TDirectory dir = dquee.remove(0);
          // A directory that cannot be listed is skipped together with everything below it,
          // because its subdirectories are never queued.
          try {
            TFile[] files = dir.listFiles();
            updatePrototype(files);
            synchronized (this) {
              loadedFiles.addAll(Arrays.asList(files));
            }
            dquee.addAll(Arrays.asList(dir.listDirs()));
          } catch (TIoException e) {
            // ignore
          }
        }
      }

      private void updatePrototype(TFile[] files) {
        for (TFile f : files) {
          if (prototype == null || prototype.path().length() < f.path().length()) {
            prototype = f;
          }
        }
      }

      @Override
      public void cancelLoading() {
        loop = false;
      }

      // Filtering uses only the file name, so a search never matches the directory part of the
      // path.
      @Override
      public String getStringValue(TFile item) {
        return item.name();
      }

      // Shows the name followed by the path in parentheses, which tells apart files that share a
      // name.
      @Override
      public String getDisplayVlaue(TFile item) {
        return item.name() + " (" + item.path() + ")";
      }
    };
  }

  /**
   * Returns null when no entry is selected.
   */
  public TFile getSelectedFile() {
    return searchList.gettSelected();
  }

  public void startLoading() {
    searchList.startLoading();
  }

  public void cancel() {
    searchList.cancel();
  }

  /**
   * Stops the background walk when the dialog closes.
   */
  public void dialogDimissed(CommonDialog dialog) {
    cancel();
  }

  public void dialogOpened(CommonDialog dialog) {
    startLoading();
  }
}
