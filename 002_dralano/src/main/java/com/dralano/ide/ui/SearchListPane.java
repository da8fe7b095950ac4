/*
 * Panel with a search field over a result list that filters the items supplied by a ListProvider.
 * setListProvider must be called before startLoading. Loading then runs on one daemon thread,
 * while a second thread posts a task to the event thread every 100 ms; that task drains newly
 * loaded items into items and reruns the filter. Typing in the field reruns the filter at once,
 * and cancel stops the provider and ends the polling.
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

/**
 * This class provides UI part for searching in lists.
 */
public class SearchListPane<T> extends JPanel {
  private ListProvider<T> provider;

  private JTextField searchField = new JTextField();
  private JList list = new JList();
  /**
   * Wrapped items accumulated so far; they are appended only inside invokeLater tasks, where
   * search also reads them.
   */
  private List<StringItem> items;
  private JLabel listLabel = new JLabel();

  private BulkListModel listModel;
  /**
   * Set by the loader thread or by cancel and polled by the updater thread, hence volatile; true
   * ends the polling loop.
   */
  private volatile boolean listLoaded = false;

  public SearchListPane() {
    init();
  }

  private void init() {
    listModel = new BulkListModel();
    list.setModel(listModel);
    list.setFont(list.getFont().deriveFont(Font.PLAIN));
    // Renders each cell with the item's display text instead of the value's toString.
    list.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
              boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(((StringItem) value).getDisplayValue());
        return this;
      }
    });
    // Any edit to the field, whether an insert, a removal or an attribute change, refilters
    // immediately.
    searchField.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) { search(); }

      public void insertUpdate(DocumentEvent e){ search(); }

      public void removeUpdate(DocumentEvent e){ search(); }
    });
    listLabel.setText("Result:");
    listLabel.setDisplayedMnemonic('R');
    listLabel.setLabelFor(list);

    SwingForm f = new SwingForm(this);
    f.addRow(f.row(searchField).withLabel("Search:", 'S'));
    f.addRow(f.row(listLabel));
    f.addRow(f.mainRow(new JScrollPane(list)));
    f.build();
  }

  /**
   * Blank or whitespace-only text shows every loaded item. The first result is selected, so
   * gettSelected returns it without a click.
   */
  private void search() {
    String searchText = searchField.getText().trim();
    List<StringItem> result = searchText.length() == 0 ? items : search(searchText);
    listModel.setList(result);
    if (!result.isEmpty()) {
      list.setSelectedIndex(0);
    }
  }

  /**
   * Matching ignores case because both sides are lowercased. Exact matches come first, then prefix
   * matches, each in load order; searching "Main" over main.sql, main, xmain gives main, then
   * main.sql, and xmain is dropped.
   */
  private List<StringItem> search(String text) {
    text = text.toLowerCase();
    int size = items.size();
    List<StringItem> exact = new ArrayList<StringItem>();
    List<StringItem> inexact = new ArrayList<StringItem>();
    for (int i = 0; i < size; ++i) {
      StringItem item = items.get(i);
      if (text.equals(item.getStringValue())) {
        exact.add(item);
      } else if (item.getStringValue().startsWith(text)) {
        inexact.add(item);
      }
    }
    exact.addAll(inexact);
    return exact;
  }

  /**
   * Sets the provider from which the items will be loaded and clears the current items.
   */
  public void setListProvider(ListProvider<T> provider) {
    this.provider = provider;
    this.items = new ArrayList<StringItem>();
  }

  public void startLoading() {
    // Reset first so that a flag left true by an earlier load or cancel does not end the new
    // polling loop at once.
    listLoaded = false;
    start(new Runnable() {
      public void run() {
        provider.load();
        listLoaded = true;
      }
    });
    start(new Runnable() {
      public void run() {
        // Each pass posts an update even when nothing new arrived, and the label shows the running
        // count.
        while (!listLoaded) {
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            // ignore
          }
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              updateItems();
              listLabel.setText("Result:(" + items.size() + " loaded)");
              search();
            }
          });
        }
        // One last drain after the loader finishes picks up files added since the previous tick
        // and restores the plain label.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            updateItems();
            listLabel.setText("Result:");
            search();
          }
        });
      }
    });
  }

  /**
   * getLoadedList hands over and clears the provider's buffer, so each item is wrapped only once.
   */
  private void updateItems() {
    List<T> loaded = provider.getLoadedList();
    for (T item : loaded) {
      items.add(new StringItem(item));
    }
  }

  private void start(Runnable r) {
    Thread t = new Thread(r);
    // Daemon threads do not keep the JVM alive if the application exits during a load.
    t.setDaemon(true);
    t.start();
  }

  /**
   * Setting the flag here stops the polling thread even while the provider's load is still
   * returning.
   */
  public void cancel() {
    provider.cancelLoading();
    listLoaded = true;
  }

  /**
   * Returns null when nothing is selected, for example when the result is empty.
   */
  public T gettSelected() {
    StringItem selected = (StringItem) list.getSelectedValue();
    return selected == null ? null : selected.getItem();
  }

  /**
   * Model whose whole content is swapped at once by setList, with a single change event instead of
   * one per item.
   */
  private class BulkListModel extends AbstractListModel {
    private List<StringItem> list = Collections.emptyList();

    public void setList(List<StringItem> list) {
      this.list = list;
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

  /**
   * Caches the lowercased filter string and the display text at construction, so the provider is
   * asked only once per item.
   */
  private class StringItem {
    private T item;
    private String stringValue;
    private String displayValue;

    public StringItem(T item) {
      this.item = item;
      stringValue = provider.getStringValue(item).toLowerCase();
      displayValue = provider.getDisplayVlaue(item);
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
}
