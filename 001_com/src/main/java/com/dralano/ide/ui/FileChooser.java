/*
 * Swing panel for choosing one file from every file found under a list of directories. It wraps a
 * SearchListPane and gives it a ListProvider that walks the directories breadth-first, filling a
 * shared buffer that the pane drains in batches. Opening the dialog starts loading, and dismissing
 * it cancels the walk.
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

public class FileChooser extends JPanel implements CommonDialogListener{

	private SearchListPane<TFile> searchList;
	private List<String> directories;
	
	public FileChooser(List<String> directories) {
		super();
		this.directories = directories;
		init();
	}
	
	private void init() {
		JPanel mainPane = new JPanel();
		mainPane.setLayout(new GridBagLayout());
		searchList = new SearchListPane<TFile>();
		searchList.setListProvider(fileListProvider());	
		mainPane.add(searchList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(4, 4, 4, 4), 0, 0));
		
		this.setLayout(new GridBagLayout());
		this.add(mainPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}
	
	private ListProvider<TFile> fileListProvider() {
		return new ListProvider<TFile>() {
			
			// Volatile so that cancelLoading, called from another thread, stops the walk at its
			// next directory.
			private volatile boolean loop = true;
			private ArrayList<TFile> loadedFiles = new ArrayList<TFile>();
			private TFile prototype = null;
			
			// Swaps in a fresh buffer and returns the old one, so each file is handed over once.
			// For example, if five files were added since the last call, it returns those five and
			// the next call returns an empty list. It synchronizes with the addAll in load.
			@Override
			public synchronized List<TFile> getLoadedList() {
				ArrayList<TFile> res = loadedFiles;
				loadedFiles = new ArrayList<>();
				return res;
			}
			
			@Override
			public void load() {
				List<TDirectory> dirsToLoad = new LinkedList<TDirectory>();
				for (String directory : directories) {
					dirsToLoad.add(new TFileFactory().dir(directory));
				}
				
				// Ends when cancelled or when no directories are left.
				while (loop && !dirsToLoad.isEmpty()) {
					TDirectory dir = dirsToLoad.remove(0);
					try {
						TFile[] files = dir.listFiles();
						updatePrototype(files);
						synchronized (this) {
							loadedFiles.addAll(Arrays.asList(files));
						}
						// Subdirectories go to the back of the queue, so each level is listed
						// before deeper ones.
						dirsToLoad.addAll(Arrays.asList(dir.listDirs()));
					} catch (TIoException e) {
						; // just ignore
					}
				}
			}
			
			// Keeps the file with the longest path seen so far; on a tie the earlier file stays.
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

			@Override
			public String getStringValue(TFile item) {
				return item.name();
			}

			@Override
			public String getDisplayVlaue(TFile item) {
				return item.name() + " (" + item.path() + ")";
			}
		};
	}
	
	public TFile getSelectedFile() {
		// Returns null when nothing is selected.
		return (TFile)searchList.gettSelected();
	}
	
	public void startLoading() {
		searchList.startLoading();
	}
	
	public void cancel() {
		searchList.cancel();
	}

	@Override
	public void dialogDimissed(CommonDialog sender) {
		cancel();
	}

	@Override
	public void dialogOpened(CommonDialog sender) {
		startLoading();
	}
	

}
