import java.util.List;

public class Wall {
    int x, y, size;

    Wall(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public void Rita(java.awt.Graphics g, List<Wall> walls, int level) {
        // --- Bestäm väggfärg baserat på level ---
        java.awt.Color wallColor = switch (level % 5) {
            case 0 -> java.awt.Color.magenta;   // level 5
            case 1 -> java.awt.Color.blue;      // level 1
            case 2 -> java.awt.Color.cyan;      // level 2
            case 3 -> java.awt.Color.orange;    // level 3
            case 4 -> java.awt.Color.green;     // level 4
            default -> java.awt.Color.blue;
        };

        g.setColor(wallColor);

        // Neighbours are found on a grid of size pixels by an exact top-left match.
        boolean up = walls.stream().anyMatch(w -> w.x == this.x && w.y == this.y - size);
        boolean down = walls.stream().anyMatch(w -> w.x == this.x && w.y == this.y + size);
        boolean left = walls.stream().anyMatch(w -> w.x == this.x - size && w.y == this.y);
        boolean right = walls.stream().anyMatch(w -> w.x == this.x + size && w.y == this.y);

        // Rita bakgrund svart
        g.setColor(java.awt.Color.black);
        g.fillRect(x, y, size, size);

        // Rita kanter där grannar saknas
        g.setColor(wallColor);
        // A 5-pixel edge is drawn only on sides with no neighbouring wall, so joined walls merge
        // into one outlined block.
        if (!up) g.fillRect(x, y, size, 5);
        if (!down) g.fillRect(x, y + size - 5, size, 5);
        if (!left) g.fillRect(x, y, 5, size);
        if (!right) g.fillRect(x + size - 5, y, 5, size);
    }
}
