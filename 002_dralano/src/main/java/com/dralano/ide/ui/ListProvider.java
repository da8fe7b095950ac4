package com.dralano.ide.ui;

import java.util.List;

/**
 * List loading interface for SearchListPane.
 */
public interface ListProvider<T> {
  /**
   * Called on a background thread; cancelLoading asks it to stop early.
   */
  public void load();
  public void cancelLoading();
  /**
   * @return loaded values, delete the list values loaded previously.
   */
  public List<T> getLoadedList();
  /**
   * @return value used to filter list
   */
  public String getStringValue(T item);
  /**
   * @return text visible to user
   */
  public String getDisplayVlaue(T item);
}
