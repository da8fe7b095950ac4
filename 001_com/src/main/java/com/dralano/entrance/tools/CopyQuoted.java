package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.Utilities;

import java.util.StringTokenizer;

/**
 *  Tool for copying something and exposing it inside quotes to be pasted into java code. 
 *
 */

public class CopyQuoted implements EntranceExtension {

  /** Copy the selected text of this QueryPane into Java format in the clipboard. */
  public void go(JavaClient jc) {
    QueryPane qp = jc.getSelectedQueryPane();
    if (qp == null)
      return;
    String selected = qp.getEditor().getSelectedText();
    if (selected != null) {
      StringTokenizer tok = new StringTokenizer(selected, "\n");
      StringBuffer output = new StringBuffer();
      boolean first = true;
      while (tok.hasMoreTokens()) {
        output.append("    ");
        if (!first) {
          output.append("+ ");
        }
        first = false;
        output.append("\"" + tok.nextToken().replace("\\", "\\\\").replace("\"", "\\\"") + "\"\n");
      }
      Utilities.putStringOnClipboard(output.toString());
    }
  }
}
