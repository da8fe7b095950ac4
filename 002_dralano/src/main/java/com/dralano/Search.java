package com.dralano;

import com.dralano.entrance.JavaClient;

import java.util.List;

import net.sf.cotta.TFile;

/**
 * Methods for doing searches for content and names.
 */
public interface Search {

  /**
   * Find files from their file names.
   * 
   * @param j
   * @param phrase
   * @return The matching TFile.
   */
  public TFile searchByFileName(JavaClient j, List<String> phrase);
  
  /**
   * Find content from contents of file contents.
   * 
   * @param j
   * @param content
   * @return Array of matching TFiles.
   */
  public TFile[] searchByContent(JavaClient j, List<String> content);

}
