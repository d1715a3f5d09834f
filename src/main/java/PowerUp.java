public class PowerUp {
    int x, y, size;

    public PowerUp(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    /**
     * Draws in whatever colour g holds, so the caller can make it blink.
     */
    public void Rita(java.awt.Graphics g) {
        // En stor prick mitt i rutan, halva rutans storlek
        g.fillOval(x + size / 4, y + size / 4, size / 2, size / 2);
    }
}
