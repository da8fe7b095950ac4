/*
 * Lets a component tell whether it supports tabs for a given JavaClient.
 */
package com.dralano.extensions;

import com.dralano.entrance.JavaClient;

public interface SupportsTab {
  public boolean supportsTab(JavaClient dralaNo);
}
