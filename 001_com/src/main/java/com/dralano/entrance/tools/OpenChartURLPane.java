/*
 * Small form for building a chart URL from host and port fields, with a label below them that
 * shows the result. The label is rebuilt after every key release in either field and after each
 * setter call, so it always matches the current inputs. show() fills in localhost, 8080 and a
 * path, shows the form in a common dialog, and opens the URL in a browser when that call returns
 * true.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.editor.ui.CommonDialog;
import com.dralano.entrance.editor.ui.SwingForm;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sf.cotta.TPath;

public class OpenChartURLPane extends JPanel
{
  private JTextField host = new JTextField();
  private JTextField port = new JTextField();
  private JLabel url = new JLabel();
  /**
   * Used until setPath is called.
   */
  private TPath path = TPath.parse(".");

  public OpenChartURLPane()
  {
    Dimension d = host.getMinimumSize();
    // Gives the host field a minimum width of 100 px, so the form cannot shrink it to nothing.
    d.width = 100;
    host.setMinimumSize(d);

    SwingForm form = new SwingForm(this);
    form.addRow(form.row(host).withLabel("Host", 'H'));
    form.addRow(form.row(port).withLabel("Port Number", 'P'));
    form.addRow(form.row(url));
    form.build();

    KeyAdapter keyListener = new KeyAdapter() {
      // keyReleased is used because by then the field already holds the typed character.
      public void keyReleased(KeyEvent e)
      {
        super.keyReleased(e);
        refreshUrl();
      }
    };

    host.addKeyListener(keyListener);
    port.addKeyListener(keyListener);
  }

  private void refreshUrl()
  {
    url.setText(getURL());
  }

  public void setPath(TPath path)
  {
    this.path = path;
    refreshUrl();
  }

  public void setHost(String h)
  {
    host.setText(h);
    refreshUrl();
  }

  public void setPort(int p)
  {
    port.setText(String.valueOf(p));
    refreshUrl();
  }

  public String getURL()
  {
    return constructURL(host.getText().trim(), port.getText().trim(), path);
  }

  public static String constructURL(String host, String port, TPath path)
  {
    StringBuilder sb = new StringBuilder("http://");
    sb.append(host);

    if(!"80".equals(port))
      sb.append(":").append(port);

    sb.append("/entrance/plot/src");
    sb.append(TPath.parse("/").join(path));
    sb.append("?draw");

    return sb.toString();
  }

  public static void show(JavaClient client, TPath path)
  {
    OpenChartURLPane pane = new OpenChartURLPane();
    pane.setHost("localhost");
    pane.setPort(8080);
    pane.setPath(path);

    if(CommonDialog.show(client, "Open Chart URL", pane))
      client.getOS().openInBrowser(pane.getURL());
  }

}
