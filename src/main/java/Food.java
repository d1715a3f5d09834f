public class Food {
    int x, y, size;
    java.awt.Color color;

    public Food(java.awt.Color color, int x, int y, int size) {
        this.color = color;
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public void Rita(java.awt.Graphics g) {
        // En liten prick mitt i rutan, en femtedel av rutans storlek
        g.setColor(color);
        g.fillOval(x + size * 2 / 5, y + size * 2 / 5, size / 5, size / 5);
    }
}
