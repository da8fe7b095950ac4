import com.dralano.api.data.Data;
import com.dralano.api.data.ResultSetData;
import com.dralano.api.data.TFileData;
import com.dralano.charts.Chart;
import com.dralano.entrance.ChartPanel;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.ExportDlg2;
import com.dralano.entrance.tools.EntranceExtension;

import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;

/**
 * <p>
 * Puts any Chart into it's own window.
 * </p>
 * 
 * <p>
 * <b>This is what it does:</b>
 * </p>
 * <ul>
 * <li>Exports the chart's result set to a temporary CSV file.</li>
 * <li>Puts the current chart into a new window.</li>
 * </ul>
 */
public class TearOffX implements EntranceExtension
{

   /**
    * Works only on a boxed ChartPanel. A chart whose data is not ResultSetData gets no window and
    * no message.
    */
   public void go(JavaClient client)
   {
      JPanel cp = client.getBoxedPanel();
      // instanceof is false for null, so a null panel also gets this message.
      if (cp instanceof ChartPanel == false || cp == null) {
         Utilities.showMessage("TearOffX","Do \"Box these\" from the chart popup first.",client);
         return;
      }
      final Chart chart = ((ChartPanel) cp).getChart();
      Data data = chart.getData();
      if (data instanceof ResultSetData) {

         ResultSet rs = ((ResultSetData) data).getResultSet();

         // Make a temp file to dump the CSV in to
         File f = null;
         try {
            f = File.createTempFile("entrance", ".csv");
         } catch (IOException e) {
            System.err.println(e);
            return;
         }
         // Trash me on application shutdown
         f.deleteOnExit();
         TFile tf = TFileFactory.file(f);

         // Dump the CSV to the temp file
         ExportDlg2.exportCSVtoFile(rs, true, tf.toJavaFile(), null);

         // Wrap the CSV file as chart data; the chart keeps its current data
         new TFileData(tf, true);
         // The chart is given back its own data, so the new window draws the same data as before.
         chart.setData(data);

         // Put the chart in it's own window
         JFrame t = new JFrame() {
           @Override
           public void paint(Graphics g) {
              // paint is overridden on the frame itself, so every repaint, including a resize,
              // redraws the chart at full frame size, 20 pixels down from the top edge.
              chart.setPage(0,20,this.getWidth(),this.getHeight());
              chart.draw(g);
           }
         };
         t.setSize(300,400);
         t.setVisible(true);         
         
      }

   }

}
