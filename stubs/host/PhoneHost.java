// Stand-in for the phone's host: the launcher that starts the editor the way the phone would
// (headless MicroEmulator device, the phone's file system, a Swing window with keys and host events).
package host;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileSystemListener;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.cldc.file.FileSystem;
import org.microemu.cldc.file.FileSystemRegistryDelegate;
import org.microemu.cldc.file.FileSystemRegistryImpl;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

import com.motorola.synerj.fw.Framework;
import com.motorola.synerj.fw.event.EventManager;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;

public class PhoneHost {
    private static boolean deviceReady;
    private static CardRegistry registry;
    private static volatile boolean cardPresent = true;

    /** File-system roots of the phone; leaves b/ out while the memory card is removed, keeps listeners. */
    private static class CardRegistry extends FileSystemRegistryImpl {
        volatile FileSystemRegistryImpl inner;
        final Vector listeners = new Vector();

        public Enumeration listRoots() {
            Vector v = new Vector();
            for (Enumeration e = inner.listRoots(); e.hasMoreElements();) {
                Object root = e.nextElement();
                if (cardPresent || !"b/".equals(root)) v.addElement(root);
            }
            return v.elements();
        }

        public boolean addFileSystemListener(FileSystemListener l) {
            if (!listeners.contains(l)) listeners.addElement(l);
            return true;
        }

        public boolean removeFileSystemListener(FileSystemListener l) { return listeners.removeElement(l); }
    }

    /** The MicroEmulator device (once) and the phone's file system under fsRoot (a/, b/ = card, c/). */
    public static synchronized void setUp(File fsRoot) {
        if (!deviceReady) {
            EmulatorContext ctx = new EmulatorContext() {
                DeviceDisplay dd;
                FontManager fm = new J2SEFontManager();
                InputMethod im = new J2SEInputMethod();

                public DisplayComponent getDisplayComponent() { return null; }

                public InputMethod getDeviceInputMethod() { return im; }

                public synchronized DeviceDisplay getDeviceDisplay() {
                    if (dd == null) dd = new J2SEDeviceDisplay(this);
                    return dd;
                }

                public FontManager getDeviceFontManager() { return fm; }

                public InputStream getResourceAsStream(String name) { return PhoneHost.class.getResourceAsStream(name); }

                public boolean platformRequest(String url) { return false; }
            };
            try {
                DeviceFactory.setDevice(DeviceImpl.create(ctx, PhoneHost.class.getClassLoader(),
                        DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("MicroEmulator device: " + e);
            }
            // Without a current MIDlet, MicroEmulator's Image.createImage(String) cannot see the
            // class path; an empty MIDlet of this class loader stands in for the running program.
            MIDletBridge.setCurrentMIDlet(new MIDlet() {
                protected void startApp() {
                }

                protected void pauseApp() {
                }

                protected void destroyApp(boolean unconditional) {
                }
            });
            deviceReady = true;
        }
        String[] dirs = { "a", "b", "c/mobile/picture", "c/mobile/system/stamps", "c/mobile/system/borders" };
        for (int i = 0; i < dirs.length; i++) new File(fsRoot, dirs[i]).mkdirs();
        Map m = new HashMap();
        m.put("fsRoot", fsRoot.getAbsolutePath());
        new FileSystem().registerImplementation(m);
        // File URLs name a file's '%' as %25, as the phone's file connections read them.
        final ConnectorDelegate files = ImplFactory.getCGFImplementation("file:///");
        ImplFactory.registerGCF("file", new ConnectorAdapter() {
            public Connection open(String url, int mode, boolean timeouts) throws java.io.IOException {
                return files.open(url.replaceAll("%25", "%"), mode, timeouts);
            }
        });
        if (registry == null) registry = new CardRegistry();
        registry.inner = new FileSystemRegistryImpl(fsRoot.getAbsolutePath(), null);
        ImplFactory.register(FileSystemRegistryDelegate.class, registry);
    }

    /** The memory card (root b/) is inserted or removed; listeners hear of it only on a change. */
    public static void setCardPresent(boolean present) {
        Object[] ls;
        synchronized (PhoneHost.class) {
            if (cardPresent == present) return;
            cardPresent = present;
            ls = registry == null ? new Object[0] : registry.listeners.toArray();
        }
        int type = present ? FileSystemListener.ROOT_ADDED : FileSystemListener.ROOT_REMOVED;
        for (int i = 0; i < ls.length; i++) ((FileSystemListener) ls[i]).rootChanged(type, "b/");
    }

    // ---------------------------------------------------------------- the launcher

    private static final ExecutorService host = Executors.newSingleThreadExecutor();
    private static final BufferedImage shown = new BufferedImage(176, 220, BufferedImage.TYPE_INT_RGB);
    private static final int[] pixels = new int[176 * 220];
    private static PrimaryDisplay lastShown;
    private static long lastSeen;
    private static JComponent screen;

    /** args[0]: picture path as the phone names it, e.g. c/mobile/picture/photo.jpg. */
    public static void main(String[] args) throws Exception {
        setUp(new File(System.getProperty("phone.root", "phone")));
        SwingUtilities.invokeAndWait(PhoneHost::openWindow);
        Class.forName("unnamed.Application").getDeclaredConstructor().newInstance();
        EventManager.postEvent("IMED_EDIT", 0, args.length > 0 ? args[0] : "");
    }

    private static void openWindow() {
        JFrame frame = new JFrame("Phone");
        screen = new JComponent() {
            protected void paintComponent(java.awt.Graphics g) {
                g.drawImage(shown, 0, 0, 352, 440, null);
            }
        };
        screen.setPreferredSize(new Dimension(352, 440));
        screen.setFocusable(true);
        screen.setFocusTraversalKeysEnabled(false);
        screen.addKeyListener(new Keys());
        frame.setJMenuBar(phoneMenu());
        frame.add(screen);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
        screen.requestFocusInWindow();
        new Timer(100, e -> refresh(frame)).start();
    }

    /** ~10 times a second: render the foreground display when needed; exit ~1 s after the last one stops. */
    private static void refresh(JFrame frame) {
        PrimaryDisplay d = PrimaryDisplay.getForeground();
        long now = System.currentTimeMillis();
        if (d == null) {
            if (lastShown != null && now - lastSeen > 1000) {
                frame.dispose();
                System.exit(0);
            }
            return;
        }
        lastSeen = now;
        if (d == lastShown && !d.isDirty()) return;
        lastShown = d;
        try {
            Image img = d.render();
            img.getRGB(pixels, 0, 176, 0, 0, 176, 220);
            shown.setRGB(0, 0, 176, 220, pixels, 0, 176);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        screen.repaint();
    }

    private static PrimaryView topView() {
        PrimaryDisplay d = PrimaryDisplay.getForeground();
        return d == null ? null : d.getTopView();
    }

    /** Runs r on the host thread with the foreground display (if any). */
    private static void onHost(java.util.function.Consumer<PrimaryDisplay> r) {
        host.execute(() -> {
            try {
                PrimaryDisplay d = PrimaryDisplay.getForeground();
                if (d != null) r.accept(d);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private static void event(Runnable r) {
        host.execute(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private static class Keys extends KeyAdapter {
        private final Set held = new HashSet();
        private static int phoneCode(int vk) {
            switch (vk) {
                case KeyEvent.VK_UP: return -1;
                case KeyEvent.VK_DOWN: return -6;
                case KeyEvent.VK_LEFT: return -2;
                case KeyEvent.VK_RIGHT: return -5;
                case KeyEvent.VK_ENTER: return -20;
                case KeyEvent.VK_ESCAPE: return -8;
                case KeyEvent.VK_BACK_SPACE: return 8;
                default: return 0;
            }
        }

        public void keyPressed(KeyEvent e) {
            int vk = e.getKeyCode();
            boolean repeat = !held.add(new Integer(vk));
            if (vk == KeyEvent.VK_F1 || vk == KeyEvent.VK_F2) {
                if (!repeat) onHost(d -> d.softKey(vk == KeyEvent.VK_F1));
            } else if (vk == KeyEvent.VK_F3) {
                held.remove(new Integer(vk)); // the menu takes the key's release
                if (!repeat) showMenu();
            } else {
                int code = phoneCode(vk);
                if (code != 0) onHost(d -> { if (repeat) d.keyRepeated(code); else d.keyPressed(code); });
            }
        }

        public void keyReleased(KeyEvent e) {
            if (!held.remove(new Integer(e.getKeyCode()))) return; // pressed elsewhere (e.g. in a menu)
            int code = phoneCode(e.getKeyCode());
            if (code != 0) onHost(d -> d.keyReleased(code));
        }

        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();
            if (c >= 32 && c != 127 && c != KeyEvent.CHAR_UNDEFINED) {
                onHost(d -> {
                    d.keyPressed(c);
                    d.keyReleased(c);
                });
            }
        }
    }

    /** F3: the top view's menu (commands under 13134; commands with children become sub-menus). */
    private static void showMenu() {
        PrimaryView v = topView();
        if (v == null) return;
        JPopupMenu popup = new JPopupMenu();
        addCommands(popup, v, 13134);
        if (popup.getComponentCount() > 0) popup.show(screen, 20, 60);
    }

    private static void addCommands(JComponent menu, PrimaryView v, int parent) {
        Vector cmds = v.getCommands(parent);
        for (int i = 0; i < cmds.size(); i++) {
            PrimaryView.Command c = (PrimaryView.Command) cmds.elementAt(i);
            JMenuItem item;
            if (v.getCommands(c.id).isEmpty()) {
                item = new JMenuItem(c.label);
                int id = c.id;
                item.addActionListener(e -> onHost(d -> d.command(id)));
            } else {
                item = new JMenu(c.label);
                addCommands(item, v, c.id);
            }
            item.setEnabled(c.enabled);
            menu.add(item);
        }
    }

    private static JMenuBar phoneMenu() {
        JMenu m = new JMenu("Phone");
        item(m, "Language change...", () -> {
            String code = ask("Language code", "en");
            if (code != null) event(() -> com.motorola.synerj.svc.user.Settings.getInstance().changeLanguage(code));
        });
        item(m, "Skin change", () -> event(() -> com.motorola.synerj.ui.settings.Settings.getInstance().changeSkin()));
        item(m, "Suspend", () -> event(Framework::suspend));
        item(m, "Memory card removed", () -> event(() -> setCardPresent(false)));
        item(m, "Memory card inserted", () -> event(() -> setCardPresent(true)));
        item(m, "Focus lost", () -> onHost(d -> d.setFocus(false)));
        item(m, "Focus gained", () -> onHost(d -> d.setFocus(true)));
        item(m, "Display destroyed", () -> onHost(PrimaryDisplay::destroy));
        item(m, "IMED_ABORT", () -> event(() -> EventManager.postEvent("IMED_ABORT", 0, null)));
        item(m, "IMED_EDIT...", () -> {
            String path = ask("Picture path", "c/mobile/picture/");
            if (path != null) event(() -> EventManager.postEvent("IMED_EDIT", 0, path));
        });
        JMenuBar bar = new JMenuBar();
        bar.add(m);
        return bar;
    }

    private static String ask(String question, String initial) {
        String answer = (String) JOptionPane.showInputDialog(screen, question, "Phone",
                JOptionPane.QUESTION_MESSAGE, null, null, initial);
        screen.requestFocus();
        return answer;
    }

    private static void item(JMenu menu, String label, Runnable r) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(e -> r.run());
        menu.add(item);
    }
}
