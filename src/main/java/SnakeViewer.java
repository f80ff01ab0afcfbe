import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

/**
 * Stands in for the applet host (a browser plug-in or appletviewer), which nothing serves for
 * Java 17. It does the host's part and no more: the name=value arguments play the page's param
 * tags, init() runs before the applet can paint, then start(); closing the window calls stop()
 * and destroy() and ends the program.
 */
public class SnakeViewer implements AppletStub {

  Hashtable parameters = new Hashtable();
  SnakeParam applet = new SnakeParam();
  Frame frame = new Frame("Snake");

  public SnakeViewer(String[] args) {
    for (int i = 0; i < args.length; ++i) {
        int split = args[i].indexOf('=');
        if (split > 0) {
            parameters.put(args[i].substring(0, split), args[i].substring(split + 1));
          } //end of if ()
      } //end of for
    applet.setStub(this);
    // 500 by 300 board plus its border; paint() clears 506 by 306.
    applet.setPreferredSize(new Dimension(506, 306));
    frame.add(applet);
    // paint() reads the food that init() adds, so init() comes before the frame is packed.
    applet.init();
    applet.start();
    frame.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent event) {
        // init()'s own requestFocus() takes no effect while nothing is shown.
        applet.requestFocus();
      }

      public void windowClosing(WindowEvent event) {
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
      }
    });
    frame.setResizable(false);
    frame.pack();
    frame.setVisible(true);
  }

  public static void main(String[] args) {
    new SnakeViewer(args);
  }

  public String getParameter(String name) {
    return (String) parameters.get(name);
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return null;
  }

  public URL getCodeBase() {
    return null;
  }

  public AppletContext getAppletContext() {
    return null;
  }

  public void appletResize(int width, int height) {
  }
} //end of class
