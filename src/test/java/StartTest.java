/*
 * Launches the real sketch with PApplet.runSketch and waits up to 30 seconds for ten frames. It
 * then checks the 800 by 800 size, the P3D renderer with its PGraphics3D surface, and that dots is
 * not empty.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.opengl.PGraphics3D;

class StartTest {

    @Test
    void mainStartsAnOpenGlWindowWithDots() throws Exception {
        gpuls sketch = new gpuls();
        PApplet.runSketch(new String[] { "gpuls" }, sketch);
        try {
            long end = System.currentTimeMillis() + 30000;
            // frameCount advances on the sketch's own thread, so this loop polls it every 50 ms.
            while (sketch.frameCount < 10 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(sketch.frameCount >= 10, "frames drawn: " + sketch.frameCount);
            assertEquals(800, sketch.width);
            assertEquals(800, sketch.height);
            assertEquals(PConstants.P3D, sketch.sketchRenderer());
            assertTrue(sketch.g instanceof PGraphics3D);
            assertFalse(sketch.dots.isEmpty());
        } finally {
            // Runs in finally so the window is disposed even when an assertion fails.
            sketch.dispose();
        }
    }
}
