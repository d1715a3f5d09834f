/*
 * Runs A* over a tile grid whose blocked cells come from wall positions and returns only the first
 * step of the best path. The grid is built once in the constructor; each nextStep call converts
 * pixels to tiles by integer division, searches with unit-cost four-way moves, and turns the
 * chosen tile back into its top-left pixel.
 */
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

public class PathFinder {
    private final int rows, cols;
    private final boolean[][] walkable;

    public PathFinder(int cols, int rows, List<Wall> walls, int tileSize) {
        this.rows = rows;
        this.cols = cols;
        walkable = new boolean[rows][cols];
        for (int r = 0; r < rows; r++) Arrays.fill(walkable[r], true);
        for (Wall w : walls) {
            int c = w.x / tileSize;
            int r = w.y / tileSize;
            // Each wall blocks the tile holding its top-left corner; a wall beyond cols or rows
            // throws ArrayIndexOutOfBoundsException.
            walkable[r][c] = false;
        }
    }

    private static class Node implements Comparable<Node> {
        int r, c, g, f;
        Node parent;

        Node(int r, int c, int g, int f, Node p) {
            this.r = r;
            this.c = c;
            this.g = g;
            this.f = f;
            parent = p;
        }

        public int compareTo(Node o) {
            return Integer.compare(this.f, o.f);
        }
    }

    private int heuristic(int r, int c, int tr, int tc) {
        // Manhattan distance never overestimates the step count for four-way unit moves, so the
        // target's first poll carries a shortest path.
        return Math.abs(r - tr) + Math.abs(c - tc);
    }

    public java.awt.Point nextStep(int startX,
                                   int startY,
                                   int targetX,
                                   int targetY,
                                   int tileSize) {
        int sc = startX / tileSize, sr = startY / tileSize;
        int tc = targetX / tileSize, tr = targetY / tileSize;

        PriorityQueue<Node> open = new PriorityQueue<>();
        boolean[][] closed = new boolean[rows][cols];

        open.add(new Node(sr, sc, 0, heuristic(sr, sc, tr, tc), null));

        while (!open.isEmpty()) {
            Node cur = open.poll();
            // A tile can be queued several times with different costs; only its first, cheapest
            // poll is expanded.
            if (closed[cur.r][cur.c]) continue;
            closed[cur.r][cur.c] = true;

            if (cur.r == tr && cur.c == tc) {
                // Walk back to the first step after the start
                while (cur.parent != null && cur.parent.parent != null) {
                    cur = cur.parent;
                }
                return new java.awt.Point(cur.c * tileSize, cur.r * tileSize);
            }

            int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
            for (int[] d : dirs) {
                int nr = cur.r + d[1], nc = cur.c + d[0];
                if (nr < 0 || nr >= rows || nc < 0 || nc >= cols) continue;
                if (!walkable[nr][nc]) continue;
                if (closed[nr][nc]) continue;

                int g2 = cur.g + 1;
                int f2 = g2 + heuristic(nr, nc, tr, tc);
                open.add(new Node(nr, nc, g2, f2, cur));
            }
        }
        // When no path exists, including when the target tile is blocked, the mover stays at its
        // given pixel position.
        return new java.awt.Point(startX, startY);
    }
}
