/**
 * Base for moving figures: tick adds velocity to the position and clamps any overshoot onto the
 * target, and atCentre reports arrival.
 */
public class Sprite {
    /** Hastigheten för rörelse. */
    public static int SPEED = 6;

    public int x, y;
    public int targetX, targetY;  // Nästa mål
    public int velX = 0, velY = 0;

    public Sprite(int x, int y) {
        this.targetX = x;
        this.x = x;
        this.targetY = y;
        this.y = y;
    }

    public void tick() {
        x += velX;
        y += velY;

        // Klipp x mot target
        if ((velX < 0 && x < targetX) ||
                (velX > 0 && x > targetX)) {
            // With x 14, target 16 and velX 4, x becomes 18 and is clamped to 16.
            x = targetX;
        }
        // Klipp y mot target
        if ((velY < 0 && y < targetY) ||
                (velY > 0 && y > targetY)) {
            y = targetY;
        }
    }

    public boolean atCentre() {
        return x == targetX && y == targetY;
    }
}
