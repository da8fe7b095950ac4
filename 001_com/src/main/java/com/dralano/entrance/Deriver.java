/*
 * Picks a Deriver implementation at run time. createDeriver loads the ide Derive class if it is
 * present, otherwise the community one, creates it with its no-argument constructor and casts it
 * to Deriver. It returns null when neither class loads or when creation or the cast fails. The
 * four query methods in this base class all return empty strings.
 */
package com.dralano.entrance;

import com.dralano.charts.Chart;

public class Deriver {

   public static Deriver createDeriver() {
      Class<?> c = null;
      try {
         c = Class.forName("com.dralano.entrance.ide.Derive");
      }
      catch (ClassNotFoundException e) {
         try {
            c = Class.forName("com.dralano.entrance.community.Derive");
         }
         catch (ClassNotFoundException e1) {
            System.err.println("Neither the IDE nor the comunity Derive class is available.");
            c = null;
         }
      }
      Deriver deriver = null;
      if (c != null) {
         Object o = null;
         try {
            o = c.newInstance();
            deriver = (Deriver) o;
         }
         catch (Exception e) {
            deriver = null;
         }
      }
      return deriver;
   }

   public String lineBoxedQuery(Chart chart, String xColumn, int width, int height, int xDivideBy, int yDivideBy) { return ""; }

   public String rotatedBarBoxedQuery(Chart chart, String xColumn, int width, int height, int xDivideBy, int yDivideBy) { return ""; }

   public String xyBoxedQuery(Chart chart, String xColumn, int width, int height, int xDivideBy, int yDivideBy) { return ""; }

   public String datetimeYBoxedQuery(Chart chart, String xColumn, int width, int height, int xDivideBy, int yDivideBy) { return ""; }

}
