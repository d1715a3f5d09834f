/*
 * Drives the game end to end, one test per feature. Each test starts Main through Harness.start
 * with a chosen scores.json, then presses keys, advances the stopped timer by hand and paints
 * frames on the Swing thread. It asserts on Rityta's fields, on pixels of the painted image and on
 * the quoted strings that DebugGraphics logs. Keys whose handler opens a modal dialog go through
 * keyLater while the test thread answers the dialog.
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test for each job in jobs.md, through the window that Main opens. */
class JobsTest extends Harness {
    /**
     * Ranked Bo 90, ada 70, Ada 50. The two Ada names differ only in case, which the search test
     * uses, and each key is five times its score, as the restart test also expects for 120 and
     * 600.
     */
    static final String BOARD = "[{\"name\":\"Ada\",\"score\":50,\"key\":250},"
            + "{\"name\":\"Bo\",\"score\":90,\"key\":450},{\"name\":\"ada\",\"score\":70,\"key\":350}]";
    static final int YELLOW = Color.YELLOW.getRGB();

    /**
     * err copies stderr for the whole run and is never cleared, so one missing sound also fails
     * this check after every later test.
     */
    @AfterEach
    void everySoundIsThere() {
        assertFalse(err.toString().contains("Could not find"), err.toString());
    }

    @Test
    void start() throws Exception {
        Rityta r = start(BOARD);
        edt(() -> {
            JFrame f = (JFrame) SwingUtilities.getWindowAncestor(r);
            assertEquals("FAC-MAN", f.getTitle());
            assertTrue(f.isShowing());
            assertTrue(r.getWidth() >= 1150 && r.getHeight() >= 1000, r.getSize().toString());
            String s = frame(r);
            // Drawn text is logged in quotes, so the quoted EASY matches that line only and not
            // VERY EASY.
            for (String t : new String[]{"FAC-MAN", "Press ENTER to Start", "VERY EASY", "EASY", "NORMAL",
                    "HARD", "VERY HARD", "KEYBINDS:", "→ P: Pause / Resume", "Leaderboard", "1. Bo: 90", "3. Ada: 50"})
                assertTrue(s.contains("\"" + t + "\""), t);
            // NORMAL, index 2, is selected at start; the rows are 30 pixels apart, with EASY's
            // marker spot at y 422.
            assertEquals(YELLOW, image.getRGB(375, 452), "NORMAL is marked");
            assertNotEquals(YELLOW, image.getRGB(375, 422));
        });
    }

    @Test
    void chooseDifficulty() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            // Up and W subtract one, down and S add one, wrapping over five levels: from NORMAL
            // the selection runs 2, 1, 0, 4, 0, 1.
            key(r, VK_UP, CHAR_UNDEFINED);
            assertEquals(1, r.selectedDifficulty);
            key(r, VK_W, 'w');
            assertEquals(0, r.selectedDifficulty);
            key(r, VK_UP, CHAR_UNDEFINED);
            assertEquals(4, r.selectedDifficulty, "wraps to VERY HARD");
            key(r, VK_DOWN, CHAR_UNDEFINED);
            assertEquals(0, r.selectedDifficulty, "wraps back to VERY EASY");
            key(r, VK_S, 's');
            frame(r);
            assertEquals(YELLOW, image.getRGB(375, 422), "EASY is marked");
        });
    }

    @Test
    void startAGame() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            key(r, VK_DOWN, CHAR_UNDEFINED);
            key(r, VK_ENTER, '\n');
            assertFalse(r.showTitleScreen);
            assertEquals(9, r.PACMAN_SPEED);
            assertEquals(11, r.NORMAL_GHOST_SPEED);
            assertEquals(6, r.FLEE_GHOST_SPEED);
            String s = frame(r);
            assertTrue(s.contains("\"READY!\""));
            assertTrue(r.checkWalls(0, 0) && !r.checkWalls(40, 40));
            assertTrue(r.matList.size() > 300, "pellets on the open tiles");
            // The first paint lays out six power-ups; one on the start tile is eaten at once and
            // sets flee, leaving five.
            assertEquals(r.flee ? 5 : 6, r.powerUpList.size(), "one on the start tile is eaten at once");
            for (Monster m : new Monster[]{r.monster1, r.monster2, r.monster3, r.monster4}) assertTrue(m.alive);
            assertTrue(s.contains("r=255,g=165,b=0") && s.contains("r=0,g=255,b=255"), "orange and cyan ghosts");
            // READY! still shows after 150 ticks and is gone on the 151st, the count that ready()
            // ticks through.
            assertTrue(ticks(r, 150).contains("\"READY!\""));
            assertTrue(r.playedReadySound);
            assertEquals(480, r.monster1.x, "still during READY!");
            assertFalse(ticks(r, 1).contains("\"READY!\""));
        });
    }

    @Test
    void movePacman() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            key(r, VK_W, 'w');
            ticks(r, 1);
            assertEquals(40, r.pacman.y, "the wall above stops him");
            // At speed 8, five ticks cover one 40-pixel tile: y goes from 40 to 80.
            key(r, VK_S, 's');
            ticks(r, 5);
            assertEquals(80, r.pacman.y);
            // D is held while right is blocked; the next 15 ticks at 8 pixels take y from 80 to
            // 200, row 5, and the tick after that takes the turn.
            key(r, VK_D, 'd');
            ticks(r, 1);
            assertTrue(r.pacman.velY > 0 && r.pacman.velX == 0, "right is a wall: he keeps going down");
            ticks(r, 14);
            assertEquals(200, r.pacman.y);
            ticks(r, 1);
            assertTrue(r.pacman.velX > 0 && r.pacman.velY == 0, "turns right where row 5 opens");
            assertEquals('R', r.pacman.facingDirection);
            assertTrue(r.pacman.startAngle >= -6 && r.pacman.startAngle <= 30,
                    "mouth faces right: " + r.pacman.startAngle);
        });
    }

    @Test
    void eatPellets() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            assertEquals(10, r.score, "the pellet on the start tile");
            key(r, VK_D, 'd');
            // Five ticks at 8 pixels bring him to x 80, whose pellet adds 10.
            ticks(r, 5);
            assertEquals(80, r.pacman.x);
            assertFalse(r.checkFood(80, 40));
            assertEquals(20, r.score);
            assertEquals("20", scoreField(r));
        });
    }

    @Test
    void powerUp() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            PowerUp p = r.powerUpList.get(0);
            // Eating is checked while painting, so one frame without a tick takes the power-up.
            place(r.pacman, p.x, p.y);
            frame(r);
            assertTrue(r.flee);
            assertFalse(r.powerUpList.contains(p));
            place(r.pacman, 40, 200);
            String s = frame(r);
            assertTrue(s.contains("\"Flyr: 10\""));
            assertEquals(new Color(0, 0, 50).getRGB(), image.getRGB(1100, 900), "blue background");
            int before = r.score;
            // monster1 on Pac-Man's tile is eaten on the tick; monster2 is put far off so its
            // frightened colour can be sampled.
            place(r.monster1, 40, 200);
            place(r.monster2, 920, 40);
            s = ticks(r, 1);
            assertEquals(before + 200, r.score);
            assertTrue(s.contains("\"+200\""));
            assertTrue(r.monster1.alive);
            assertTrue(Math.abs(r.monster1.x - 480) + Math.abs(r.monster1.y - 480) <= 8, "back at its spawn");
            assertEquals(Color.BLUE.getRGB(), image.getRGB(r.monster2.x + 20, r.monster2.y + 8));
        });
    }

    @Test
    void ghostsChaseWhatTheySeeAndRemember() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            // monster1 sees Pac-Man at (40, 40) along open row 1 and steps one tile toward him,
            // 200 to 160; seeing him also stores his tile.
            place(r.monster1, 200, 40);
            ticks(r, 1);
            assertEquals(160, r.monster1.targetX, "A* step toward Pac-Man along row 1");
            assertTrue(r.memoryValid);
            ghostsAway(r);
            // monster2 at (200, 200) cannot see Pac-Man, so it paths toward the remembered tile;
            // its first step is (160, 200).
            place(r.monster2, 200, 200);
            ticks(r, 1);
            assertEquals(160, r.monster2.targetX, "heads for the last-seen tile it cannot see");
            assertEquals(200, r.monster2.targetY);
        });
    }

    @Test
    void fruit() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            // Fruit appears when the counter reaches 500, so 499 plus one tick spawns it.
            r.fruitSpawnTick = 499;
            tick(r);
            assertEquals(1, r.fruits.size());
            Fruit f = r.fruits.get(0);
            assertTrue(f.type.equals("strawberry") || f.type.equals("cherry"));
            assertFalse(r.checkWalls(f.x, f.y));
            f.type = "strawberry";
            // A pellet under the fruit is eaten in the same frame, so its 10 points join the
            // expected total; a strawberry adds 3000.
            int before = r.score + (r.checkFood(f.x, f.y) ? 10 : 0);
            place(r.pacman, f.x, f.y);
            String s = frame(r);
            assertTrue(r.fruits.isEmpty());
            assertEquals(before + 3000, r.score);
            assertTrue(s.contains("\"+3000\""));
        });
    }

    @Test
    void loseALifeThenGameOver() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            // A shared tile costs a life and sends Pac-Man back to x 40 without stopping the game.
            place(r.pacman, 80, 40);
            place(r.monster1, 80, 40);
            ticks(r, 1);
            assertEquals(2, r.lives);
            assertEquals(40, r.pacman.x);
            assertFalse(r.stop);
            r.lives = 1;
            // On the last life the collision starts the death animation and stops play; it runs
            // through 49 more ticks and ends on the 50th with GAME OVER.
            place(r.monster1, 40, 40);
            ticks(r, 1);
            assertTrue(r.dying && r.stop);
            ticks(r, 49);
            assertTrue(r.dying);
            String s = ticks(r, 1);
            assertFalse(r.dying);
            assertTrue(s.contains("\"GAME OVER\"") && s.contains("\"Score: " + r.score + "\""));
        });
    }

    @Test
    void nextLevel() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            assertEquals(Color.BLUE.getRGB(), image.getRGB(2, 2));
            place(r.monster1, 40, 200);
            // With no pellets left the next paint moves to level 2: NORMAL's Pac-Man speed goes
            // from 8 to 9 and the ghosts return to spawn.
            r.matList.clear();
            frame(r);
            assertEquals(2, r.level);
            assertEquals(9, r.PACMAN_SPEED);
            assertTrue(r.showReady);
            assertEquals(480, r.monster1.x);
            assertEquals(480, r.monster1.y);
            String s = frame(r);
            assertFalse(r.matList.isEmpty());
            assertEquals(6, r.powerUpList.size());
            assertEquals(Color.CYAN.getRGB(), image.getRGB(2, 2), "level 2 walls are cyan");
            assertTrue(s.contains("\"Level: 2\"") && s.contains("\"READY!\""));
        });
    }

    @Test
    void pause() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            key(r, VK_S, 's');
            ticks(r, 1);
            // The real timer is started so P has something to stop; after resuming it is stopped
            // again to keep ticks manual.
            r.pacmanTimer.start();
            key(r, VK_P, 'p');
            assertFalse(r.pacmanTimer.isRunning());
            assertTrue(frame(r).contains("\"PAUSED\""));
            int y = r.pacman.y;
            // Hand-given ticks move nothing while paused, so the pause lives in the game state,
            // not only in the stopped timer.
            ticks(r, 3);
            assertEquals(y, r.pacman.y);
            key(r, VK_P, 'p');
            assertTrue(r.pacmanTimer.isRunning());
            r.pacmanTimer.stop();
            ticks(r, 1);
            assertTrue(r.pacman.y > y);
        });
    }

    @Test
    void restartSavesTheScore() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            r.score = 120;
            r.lives = 1;
            r.level = 3;
            r.PACMAN_SPEED = 11; // level 3's speed on NORMAL
        });
        // The name dialog is modal, so pressing R inside edt() would not return until it closed;
        // keyLater presses it while this thread answers.
        CompletableFuture<Void> done = keyLater(r, VK_R, 'r');
        assertEquals("Ange ditt namn:", answer("Ada"));
        done.get(10, TimeUnit.SECONDS);
        edt(() -> {
            r.pacmanTimer.stop();
            assertTrue(r.score <= 10, "a new score: at most the start tile's pellet");
            assertEquals(1, r.level);
            assertEquals(8, r.PACMAN_SPEED, "NORMAL's speed again");
            assertEquals(3, r.lives);
            assertFalse(r.showTitleScreen);
            assertEquals("Ada", r.scoreList.get(0).name);
            assertTrue(Files.readString(SCORES).contains("{\"name\":\"Ada\",\"score\":120,\"key\":600}"));
        });
    }

    @Test
    void escapeGoesBackToTheMenu() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            ready(r);
            r.score = 70;
        });
        CompletableFuture<Void> done = keyLater(r, VK_ESCAPE, (char) 27);
        answer("Bo");
        done.get(10, TimeUnit.SECONDS);
        edt(() -> {
            r.pacmanTimer.stop();
            assertTrue(r.showTitleScreen);
            assertTrue(frame(r).contains("\"1. Bo: 70\""));
            assertTrue(Files.readString(SCORES).contains("\"name\":\"Bo\",\"score\":70"));
        });
    }

    @Test
    void leaderboard() throws Exception {
        StringBuilder json = new StringBuilder("[\n");
        // Sorted, the twelve rank p5 120, p1 110, p9 100, p7 90, p11 80, p2 70, p3 70, p10 60, p6
        // 50, p0 30, p8 20, p4 10.
        int[] scores = {30, 110, 70, 70, 10, 120, 50, 90, 20, 100, 60, 80};
        for (int i = 0; i < scores.length; i++)
            json.append(new ScoreEntry("p" + i, scores[i]).toJson()).append(i < scores.length - 1 ? ",\n" : "\n");
        Rityta r = start(json.append("]").toString());
        edt(() -> {
            for (int i = 1; i < r.scoreList.size(); i++)
                assertTrue(r.scoreList.get(i - 1).score >= r.scoreList.get(i).score);
            // Equal scores keep their file order, so p2 stays ahead of p3 at index 5.
            assertEquals("p2", r.scoreList.get(5).name, "of two 70s the first in the file ranks higher");
            String s = frame(r);
            assertTrue(s.contains("\"1. p5: 120\"") && s.contains("\"10. p0: 30\""));
            assertFalse(s.contains("\"11. "));
            play(r);
            s = frame(r);
            // During play the side column at x 1000 lists only the top five, ending with p11 at
            // 80.
            assertTrue(s.contains("\"5. p11: 80\" at: java.awt.Point[x=1000"));
            assertFalse(s.contains("\"6. "));
        });
    }

    @Test
    void searchTheLeaderboard() throws Exception {
        Rityta r = start(BOARD);
        CompletableFuture<Void> done = keyLater(r, VK_H, 'h');
        // Two dialogs open in turn: the search prompt, then the result message, which answer
        // dismisses with OK.
        assertEquals("Sök efter användare:", answer("ADA"));
        // Matching ignores case; of Ada and ada the one reported is ada, ranked second behind Bo.
        assertEquals("Player: ada\nScore: 70\nRank: #2", answer(""));
        done.get(10, TimeUnit.SECONDS);
        done = keyLater(r, VK_H, 'h');
        answer("Zed");
        assertEquals("Användare hittades inte.", answer(""));
        done.get(10, TimeUnit.SECONDS);
    }

    @Test
    void mute() throws Exception {
        Rityta r = start(null);
        edt(() -> {
            key(r, VK_M, 'm');
            assertTrue(r.muted);
            play(r);
            int before = err.size();
            ticks(r, 1);
            assertFalse(err.toString().substring(before).contains("sounds/"), "the start sound is not even tried");
            key(r, VK_M, 'm');
            assertFalse(r.muted);
        });
    }
}
