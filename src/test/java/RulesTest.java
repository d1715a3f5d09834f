/*
 * Checks the rules that the features rest on. PathFinder, Sprite and ScoreEntry are tested on
 * their own, then edge cases of the running game go through Harness: broken score files,
 * extra-life thresholds, the tunnel and ghost-house door, ghost points, fruit timing and restarts
 * with unnamed players.
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.JDialog;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends Harness {

    @Test
    void pathFinderGoesAroundWallsAndStaysWithoutARoute() {
        List<Wall> walls = new ArrayList<>();
        // A wall column at x 80 over rows 0 to 3 of a 5 × 5 grid of 40-pixel tiles leaves row 4 as
        // the only way past.
        for (int row = 0; row < 4; row++) walls.add(new Wall(80, row * 40, 40));
        PathFinder open = new PathFinder(5, 5, walls, 40);
        // From (40, 0) to (160, 0) the route goes down first, so the next step is (40, 40).
        assertEquals(new Point(40, 40), open.nextStep(40, 0, 160, 0, 40), "down toward the gap in row 4");
        assertEquals(new Point(40, 40), open.nextStep(40, 40, 40, 40, 40), "already on the target");
        walls.add(new Wall(80, 160, 40));
        PathFinder closed = new PathFinder(5, 5, walls, 40);
        // Without a route the start comes back as given, (45, 3), not snapped to a tile.
        assertEquals(new Point(45, 3), closed.nextStep(45, 3, 160, 0, 40), "no route: the start pixels");
    }

    @Test
    void spriteTickStopsOnItsTarget() {
        // Velocity (6, -6) from (38, 42) would overshoot to (44, 36); tick must land exactly on
        // (40, 40).
        Sprite s = new Sprite(38, 42);
        s.targetX = 40;
        s.targetY = 40;
        s.velX = 6;
        s.velY = -6;
        s.tick();
        assertTrue(s.atCentre());
    }

    @Test
    void scoreEntryJsonAndKey() {
        ScoreEntry e = ScoreEntry.fromJson(new ScoreEntry("Ada", 120).toJson());
        assertEquals("Ada", e.name);
        assertEquals(120, e.score);
        assertTrue(e.verifyKey());
        assertFalse(ScoreEntry.fromJson("{\"name\":\"Bo\",\"score\":120,\"key\":5}").verifyKey());
        // Missing fields take defaults: an empty name, and a key of 0 that fails verification.
        ScoreEntry partial = ScoreEntry.fromJson("{\"score\":7}");
        assertEquals("", partial.name);
        assertEquals(7, ScoreEntry.fromJson(new ScoreEntry("", 7).toJson()).score, "an empty name");
        assertFalse(partial.verifyKey(), "a missing key is 0");
    }

    @Test
    void brokenScoresFileGivesAnEmptyBoard() throws Exception {
        int before = err.size();
        // A truncated file is reported on stderr and gives an empty board instead of failing
        // start-up.
        Rityta r = start("[");
        assertTrue(r.scoreList.isEmpty());
        assertTrue(err.toString().substring(before).contains("Could not load scores"));
        assertTrue(start("[]").scoreList.isEmpty());
    }

    @Test
    void pelletOnVeryEasyAndExtraLives() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            key(r, VK_W, 'w');
            key(r, VK_W, 'w');
            play(r);
            ghostsAway(r);
            // Two W presses from NORMAL select VERY EASY, where a pellet is worth 2: 4999 becomes
            // 5001, crossing 5000 for a fourth life.
            r.score = 4999;
            place(r.pacman, 80, 40);
            frame(r);
            assertEquals(5001, r.score, "2 a pellet on VERY EASY");
            assertEquals(4, r.lives);
            r.score = 16000;
            // 16000 passes 10000 and 15000 in one call, adding two lives and moving the next
            // threshold to 20000.
            r.checkLifeGive();
            assertEquals(6, r.lives, "two thresholds at once");
            assertEquals(20000, r.scoreLife);
        });
        CompletableFuture<Void> done = keyLater(r, VK_R, 'r');
        answer("Ada");
        done.get(10, TimeUnit.SECONDS);
        edt(() -> {
            r.pacmanTimer.stop();
            r.score = 4999;
            place(r.pacman, 80, 40);
            frame(r);
            // The restart puts the threshold back at 5000, so the same crossing adds a life again.
            assertEquals(4, r.lives, "a new game starts counting at 5000 again");
        });
    }

    @Test
    void pacmanTunnelAndGhostHouseDoor() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            // Row y 440 is the tunnel: leaving left at x 0 lands at 960, and leaving right at 960
            // lands at 0.
            place(r.pacman, 0, 440);
            key(r, VK_A, 'a');
            ticks(r, 1);
            assertEquals(960, r.pacman.x, "out on the left, in on the right");
            place(r.pacman, 960, 440);
            key(r, VK_D, 'd');
            ticks(r, 1);
            assertEquals(0, r.pacman.x);
            place(r.pacman, 480, 440);
            key(r, VK_S, 's');
            ticks(r, 1);
            assertEquals(440, r.pacman.y, "the door blocks Pac-Man");
            assertEquals(0, r.pacman.velY);
        });
    }

    @Test
    void randomGhostNeverReversesExceptAtADeadEnd() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            // With Pac-Man at (40, 200), monster1 heading right keeps on to x 240, while monster2
            // heading down at (480, 520) can only turn back to 480.
            place(r.pacman, 40, 200);
            place(r.monster1, 200, 40);
            r.monster1.velX = 8;
            place(r.monster2, 480, 520);
            r.monster2.velY = 8;
            ticks(r, 1);
            assertEquals(240, r.monster1.targetX, "on along row 1, not back");
            assertEquals(480, r.monster2.targetY, "the ghost-house floor turns it round");
        });
    }

    @Test
    void ghostPointsDoubleAndResetWhenFrightEnds() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            r.lives = 99;
            PowerUp p = r.powerUpList.get(0);
            place(r.pacman, p.x, p.y);
            frame(r);
            place(r.pacman, 40, 200);
            frame(r);
            // Each ghost eaten doubles the reward, 200 up to 1600. The fifth contact is monster1
            // after its respawn, which earns nothing, and 99 lives keep the game going.
            Monster[] ghosts = {r.monster1, r.monster2, r.monster3, r.monster4, r.monster1};
            int[] points = {200, 400, 800, 1600, 0};
            for (int i = 0; i < ghosts.length; i++) {
                int before = r.score;
                place(ghosts[i], r.pacman.x, r.pacman.y);
                ticks(r, 1);
                assertEquals(points[i], r.score - before, "ghost " + (i + 1));
                ghostsAway(r);
            }
            place(r.monster2, 920, 40);
            // With r.tick at 168 monster2 is painted white, flashing. Flee still holds at 248 and
            // ends on 249, and the next paint resets the reward to 100 and the count to 0.
            ticks(r, 168 - r.tick);
            assertEquals(Color.WHITE.getRGB(), image.getRGB(r.monster2.x + 20, r.monster2.y + 8), "flashing");
            ticks(r, 248 - r.tick);
            assertTrue(r.flee);
            ticks(r, 1);
            assertFalse(r.flee);
            frame(r);
            assertEquals(100, r.pointsPerGhost);
            assertEquals(0, r.ghostsSlain);
        });
    }

    @Test
    void cherryBoostEndsAndUneatenFruitGoes() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            // A cherry doubles NORMAL's speed of 8 to 16.
            r.fruits.add(new Fruit(80, 40, "cherry", 40));
            place(r.pacman, 80, 40);
            frame(r);
            assertEquals(16, r.PACMAN_SPEED);
            r.fruits.add(new Fruit(r.pacman.x, r.pacman.y, "cherry", 40));
            frame(r);
            assertEquals(16, r.PACMAN_SPEED, "a second cherry does not double again");
            // With boostTick set to 250 the next tick ends the boost.
            r.boostTick = 250;
            ticks(r, 1);
            assertEquals(8, r.PACMAN_SPEED);
            assertFalse(r.pacmanBoosted);
            r.fruits.add(new Fruit(920, 40, "strawberry", 40));
            // An uneaten fruit at age 349 survives one tick and is removed on the next.
            r.fruits.get(0).age = 349;
            ticks(r, 1);
            assertEquals(1, r.fruits.size());
            ticks(r, 1);
            assertTrue(r.fruits.isEmpty(), "gone after 350 ticks");
            // A cherry eaten just before the level ends still leaves level 2's plain speed of 9.
            r.fruits.add(new Fruit(r.pacman.x, r.pacman.y, "cherry", 40));
            frame(r);
            r.matList.clear();
            frame(r);
            assertEquals(9, r.PACMAN_SPEED, "a running boost ends with the level");
        });
    }

    @Test
    void restartAfterGameOverAndNamesThatAreNotGiven() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            r.lives = 1;
            place(r.monster1, 40, 40);
            // One collision tick plus 50 ticks of the death animation reach the stopped GAME OVER
            // state.
            ticks(r, 51);
            assertTrue(r.stop && !r.dying);
            // A score of 0 is not saved and R restarts without a name dialog, so the key can be
            // pressed inside edt().
            r.score = 0;
            key(r, VK_R, 'r');
            r.pacmanTimer.stop();
            assertFalse(r.stop);
            assertTrue(r.scoreList.isEmpty(), "a score of 0 is not saved");
            ready(r);
            r.lives = 1;
            place(r.monster1, r.pacman.x, r.pacman.y);
            ticks(r, 1);
            assertTrue(r.dying, "the death animation plays again");
        });
        // A blank name and a cancelled dialog are both saved as Anonymous; the first R comes while
        // the death animation still runs.
        for (String name : new String[]{"  ", null}) {
            edt(() -> r.score = 30);
            CompletableFuture<Void> done = keyLater(r, VK_R, 'r');
            answer(name);
            done.get(10, TimeUnit.SECONDS);
        }
        edt(() -> {
            r.pacmanTimer.stop();
            // 151 ticks take the restarted game past READY!.
            ticks(r, 151);
            assertFalse(r.stop || r.dying, "R during the death animation gives a game that moves");
            assertEquals(2, r.scoreList.size());
            for (ScoreEntry e : r.scoreList) assertEquals("Anonymous", e.name);
        });
        // The second start reads back the file this test wrote.
        Rityta next = start(java.nio.file.Files.readString(SCORES));
        assertEquals(2, next.scoreList.size(), "saved scores load on the next start");
    }

    @Test
    void searchWithNoNameDoesNothing() throws Exception {
        Rityta r = start(JobsTest.BOARD);
        // A blank or cancelled search opens no second dialog.
        for (String name : new String[]{" ", null}) {
            CompletableFuture<Void> done = keyLater(r, VK_H, 'h');
            answer(name);
            done.get(10, TimeUnit.SECONDS);
            for (Window w : Window.getWindows()) assertFalse(w instanceof JDialog && w.isShowing());
        }
    }
}
