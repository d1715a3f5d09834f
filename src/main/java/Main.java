/*
 * Builds and shows the game window on the Swing event thread, with one Rityta panel as its only
 * content.
 */
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Main {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("FAC-MAN");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            Rityta rityta = new Rityta();
            frame.add(rityta);
            // 1000 × 1000 för labyrinten plus kolumnen till höger (poäng, liv, level, topplista)
            frame.setSize(1220, 1060);
            frame.setVisible(true);
            // Requested after setVisible, since a component that is not yet showing cannot take
            // focus.
            rityta.requestFocusInWindow();
        });
    }
}
