/*
 * Holds the version string and release timestamp as static constants.
 */
package com.dralano.entrance.versions;

public class Version {
  public final static String versionString = "1.3";
  public final static String releaseTimestamp = "2008-12-11";
}
