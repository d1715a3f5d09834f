import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import javax.swing.DebugGraphics;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Starts the game as Main does and drives it the way the window and its timer do. */
class Harness {
    static final Path SCORES = Path.of("scores.json");
    static final ByteArrayOutputStream err = new ByteArrayOutputStream();
    static BufferedImage image;

    static {
        PrintStream orig = System.err;
        System.setErr(new PrintStream(orig, true) {
            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (err) { err.write(b, off, len); }
                super.write(b, off, len);
            }
        });
    }

    /** Writes scores.json (or removes it when null), runs Main and owns the clock of its Rityta. */
    static Rityta start(String scores) throws Exception {
        if (scores == null) Files.deleteIfExists(SCORES);
        else Files.writeString(SCORES, scores);
        for (Window w : Window.getWindows()) SwingUtilities.invokeAndWait(w::dispose);
        Main.main(new String[0]);
        Rityta[] r = new Rityta[1];
        edt(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isDisplayable() && f instanceof JFrame j) r[0] = (Rityta) j.getContentPane().getComponent(0);
            r[0].pacmanTimer.stop();
        });
        return r[0];
    }

    interface Body { void run() throws Exception; }

    static void edt(Body body) throws Exception {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try { body.run(); } catch (Exception e) { throw new RuntimeException(e); }
            });
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error er) throw er;
            throw (RuntimeException) e.getCause();
        }
    }

    static void key(Rityta r, int code, char ch) {
        KeyEvent e = new KeyEvent(r, KeyEvent.KEY_PRESSED, 0, 0, code, ch);
        for (KeyListener l : r.getKeyListeners()) l.keyPressed(e);
    }

    /** Enter on the title screen, then a first frame: the level's pellets and power-ups exist. */
    static void play(Rityta r) {
        key(r, KeyEvent.VK_ENTER, '\n');
        frame(r);
    }

    /** Enter, then the 151 ticks of READY!, with the ghosts parked far away. */
    static void ready(Rityta r) {
        play(r);
        r.flee = false; // a power-up on the start tile would have been eaten at once
        ticks(r, 151);
        ghostsAway(r);
    }

    /** Paints one frame into image and returns what it drew, one call a line. */
    static String frame(Rityta r) {
        image = new BufferedImage(r.getWidth(), r.getHeight(), BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        DebugGraphics.setLogStream(new PrintStream(log));
        DebugGraphics g = new DebugGraphics(image.createGraphics());
        PrintStream e = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream())); // its "Enabling debug" line
        g.setDebugOptions(DebugGraphics.LOG_OPTION);
        System.setErr(e);
        r.paintComponent(g);
        return log.toString();
    }

    /** One timer tick, with no frame after it. */
    static void tick(Rityta r) {
        r.pacmanTimer.getActionListeners()[0].actionPerformed(
                new ActionEvent(r.pacmanTimer, ActionEvent.ACTION_PERFORMED, null));
    }

    /** n timer ticks, each followed by a frame as repaint gives; returns the last frame. */
    static String ticks(Rityta r, int n) {
        String last = "";
        for (int i = 0; i < n; i++) {
            tick(r);
            last = frame(r);
        }
        return last;
    }

    static void place(Sprite s, int x, int y) {
        s.x = s.targetX = x;
        s.y = s.targetY = y;
        s.velX = s.velY = 0;
    }

    /** Parks every ghost in the far corner, out of Pac-Man's way for a few tiles' time. */
    static void ghostsAway(Rityta r) {
        for (Monster m : new Monster[]{r.monster1, r.monster2, r.monster3, r.monster4}) place(m, 920, 920);
    }

    /** A key whose handler opens a dialog: pressed on the Swing thread, finished when it returns. */
    static CompletableFuture<Void> keyLater(Rityta r, int code, char ch) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> { key(r, code, ch); done.complete(null); });
        return done;
    }

    /** Waits for the open JOptionPane, returns its message and answers it: text, or cancel when null. */
    static String answer(String text) throws Exception {
        for (int i = 0; i < 500; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog d && d.isShowing()
                        && d.getContentPane().getComponent(0) instanceof JOptionPane p) {
                    String[] msg = new String[1];
                    edt(() -> {
                        msg[0] = String.valueOf(p.getMessage());
                        if (text != null) p.setInputValue(text);
                        p.setValue(text == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
                    });
                    return msg[0];
                }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog opened");
    }

    static String scoreField(Rityta r) {
        for (var c : r.getComponents()) if (c instanceof JTextField t) return t.getText();
        return null;
    }
}
