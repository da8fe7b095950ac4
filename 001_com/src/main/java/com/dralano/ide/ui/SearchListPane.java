/*
 * Searchable list panel. Text typed in a field filters items loaded from a ListProvider without
 * regard to case, listing exact matches before prefix matches. Loading uses two daemon threads:
 * one runs provider.load(), and the other polls every 100 ms and queues work on the Swing event
 * thread. That work merges new items, updates the count label and reapplies the filter.
 * setListProvider must be called before startLoading because it creates the items list.
 */
package com.dralano.ide.ui;

import com.dralano.entrance.editor.ui.SwingForm;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchListPane<T> extends JPanel {
	
	private ListProvider<T> provider;
	
	private JTextField searchField;
	private JList list;
	/**
	 * Created by setListProvider and filled only through updateItems.
	 */
	private List<StringItem> items;
	private JLabel listLabel;
	private BulkListModel listModel;
	/**
	 * Written by the loader thread and by cancel, and read by the polling thread.
	 */
	private volatile boolean listLoaded;
	
	public SearchListPane() {
		super();
		searchField = new JTextField();
		list = new JList();
		listLabel = new JLabel();
		listLoaded = false;
		init();
	}
	
	private void init() {
		
		listModel = new BulkListModel();
		
		list.setModel(listModel);
		list.setFont(list.getFont().deriveFont(Font.PLAIN));
		list.setCellRenderer(new DefaultListCellRenderer() {
			
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
		        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// The model holds only StringItem values, so this cast holds.
				setText(((StringItem)value).getDisplayValue());
		        return this;
			}
		});

		DocumentListener documentListener = new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				search();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				search();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				search();
			}
		};
		searchField.getDocument().addDocumentListener(documentListener);
		
		listLabel.setText("Result:");
		listLabel.setDisplayedMnemonic('R');
		listLabel.setLabelFor(list);
		
		SwingForm form = new SwingForm(this);
		
		form.addRow(form.row(searchField).withLabel("Search:", 'S'));
		form.addRow(form.row(listLabel));
		form.addRow(form.mainRow(new JScrollPane(list)));
		
		form.build();
	}
	
	private void search() {
		String searchString = searchField.getText().trim();
		
		// An empty or blank query shows the full items list itself, not a copy.
		List<StringItem> resultList = searchString.length() == 0 ? items : search(searchString);
		listModel.setList(resultList);
		
		if (!resultList.isEmpty()) {
			list.setSelectedIndex(0);
		}
	}
	
	/**
	 * For example, with items "foo", "foobar" and "barfoo", the query "Foo" becomes "foo". "foo"
	 * is an exact match and "foobar" a prefix match, while "barfoo" is dropped, so the result is
	 * [foo, foobar].
	 */
	private List<StringItem> search(String searchString) {
		searchString = searchString.toLowerCase();
		int size = items.size();
		List<StringItem> equalsRes = new ArrayList<>();
		List<StringItem> startRes = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			StringItem item = items.get(i);
			if (searchString.equals(item.getStringValue())) {
				equalsRes.add(item);
			} else if (item.getStringValue().startsWith(searchString)) {
				startRes.add(item);
			}
		}
		equalsRes.addAll(startRes);
		return equalsRes;
	}
	
	public void setListProvider(ListProvider<T> provider) {
		this.provider = provider;
		items = new ArrayList<>();
	}
	
	public void startLoading() {
		// Reset before the threads start so the poller runs at least one pass.
		listLoaded = false;
		Runnable tLoad = new Runnable() {
			
			@Override
			public void run() {
				provider.load();
				listLoaded = true;
			}
		};
		
		Runnable tUpdate = new Runnable() {
			
			@Override
			public void run() {
				// Each pass sleeps 100 ms, ignoring any interrupt, then queues a merge and a
				// refresh that shows the running count.
				while (!listLoaded) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateItems();
							listLabel.setText("Result:(" + items.size() + " loaded)");
							search();
						}
					});
				}

				// A final merge picks up the last batch and restores the plain label once loading
				// ends or is cancelled.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateItems();
						listLabel.setText("Result:");
						search();
					}
				});
			}
		};
		
		start(tLoad);
		start(tUpdate);
	}
	
	private void updateItems() {
		// Appends whatever the provider hands back. A provider that returns each item once keeps
		// items free of duplicates.
		List<T> loadedItems = provider.getLoadedList();
		for (T item : loadedItems) {
			items.add(new StringItem(item));
		}
		
	}

	private void start(Runnable r) {
		Thread t = new Thread(r);
		// Daemon threads do not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}
	
	public void cancel() {
		provider.cancelLoading();
		// Setting the flag makes the poller stop and do its final update even if load is still
		// running.
		listLoaded = true;
	}
	
	public T gettSelected() {
		StringItem selected = (StringItem)list.getSelectedValue();
		return selected == null ? null : selected.getItem();
	}
	
	private class StringItem {
		
		private T item;
		private String stringValue;
		private String displayValue;
		
		public StringItem(T item) {
			this.item = item;
			// Lower-cased once here so that search only needs to lower-case the query.
			this.stringValue = provider.getStringValue(item).toLowerCase();
			this.displayValue = provider.getDisplayVlaue(item);
		}

		public T getItem() {
			return item;
		}

		public String getStringValue() {
			return stringValue;
		}

		public String getDisplayValue() {
			return displayValue;
		}
		
	}

	private class BulkListModel extends AbstractListModel {
		
		private List<StringItem> list;
		public BulkListModel() {
			list = Collections.emptyList();
		}
		
		public void setList(List<StringItem> newList) {
			list = newList;
			// Signals the whole range as changed so the list repaints in full after each filter.
			fireContentsChanged(this, 0, list.size());
		}

		@Override
		public int getSize() {
			return list.size();
		}

		@Override
		public StringItem getElementAt(int index) {
			return list.get(index);
		}
		
	}
	
}
