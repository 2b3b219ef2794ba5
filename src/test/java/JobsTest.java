/*
 * These tests drive the gpuls sketch's per-frame draw, its addp spawn and its collider without
 * opening a window, by pointing the sketch's graphics at an offscreen Java2D renderer sized 800 by
 * 800. Each test builds pdot instances through dot or placed, puts them in the sketch's shared
 * dots list, runs one job, and then checks the list and the dots' fields.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;

/** The frame, spawn and collide jobs, drawn into an offscreen renderer instead of a window. */
class JobsTest {

    gpuls sketch;
    PGraphicsJava2D canvas;

    /**
     * Runs before every test, so each test gets a fresh sketch and canvas. Width and height are
     * set by hand because no window sizes the sketch.
     */
    @BeforeEach
    void offscreenSketch() {
        sketch = new gpuls();
        canvas = new PGraphicsJava2D();
        canvas.setParent(sketch);
        canvas.setPrimary(false);
        canvas.setSize(800, 800);
        canvas.beginDraw();
        sketch.g = canvas;
        sketch.width = 800;
        sketch.height = 800;
    }

    /**
     * Colour is red, 100, then 255 minus red, so red 80 gives 80, 100, 175, as the spawn test
     * expects.
     */
    gpuls.pdot dot(float x, float y, int red) {
        return sketch.new pdot(0.5F, 0.01F, 100, 0.05F, 3, x, y, red, 100, 255 - red);
    }

    /**
     * Steps the dot once before adding it, so spawn and collide see a dot that has already moved.
     */
    gpuls.pdot placed(float x, float y, int red) {
        gpuls.pdot d = dot(x, y, red);
        d.step();
        sketch.dots.add(d);
        return d;
    }

    // Frame

    @Test
    void drawStepsEveryDotAlongItsLine() {
        gpuls.pdot a = dot(200, 200, 0);
        gpuls.pdot b = dot(600, 600, 0);
        sketch.dots.add(a);
        sketch.dots.add(b);
        sketch.draw();
        sketch.draw();
        for (gpuls.pdot d : List.of(a, b)) {
            assertEquals(2, d.age);
            // Two frames at age 2 put the end point at 100 times sin(0.51) times sin(0.05) from
            // the start, with 0.51 being the first argument 0.5 plus 0.01.
            assertEquals(d.xpos + 100 * PApplet.sin(0.51F) * PApplet.sin(0.05F), d.fxpos, 1e-3);
            assertEquals(d.ypos + 100 * PApplet.cos(0.51F) * PApplet.sin(0.05F), d.fypos, 1e-3);
        }
    }

    @Test
    void drawRemovesDotsPastAge500() {
        gpuls.pdot young = dot(200, 200, 0);
        gpuls.pdot old = dot(600, 600, 0);
        young.age = 499;
        old.age = 500;
        sketch.dots.add(young);
        sketch.dots.add(old);
        // After one frame, the dot at age 499 remains and the one at 500 is gone, which fixes the
        // cutoff between those ages.
        sketch.draw();
        assertEquals(List.of(young), sketch.dots);
    }

    @Test
    void fadeComesOnThe61stFrame() {
        // On a white background, the centre pixel stays at red 255 through 60 frames and drops
        // only on the 61st.
        canvas.background(255);
        for (int i = 0; i < 60; i++) {
            sketch.draw();
        }
        assertEquals(255, sketch.red(canvas.get(400, 400)), 0);
        sketch.draw();
        assertTrue(sketch.red(canvas.get(400, 400)) < 255);
    }

    // Spawn

    @Test
    void childLandsAboveItsParentWithItsMotionAndColour() {
        gpuls.pdot parent = placed(400, 400, 80);
        // The seed makes the child's random offset repeatable: x within 12 of the parent, y
        // between 12 and 36 above it.
        sketch.randomSeed(1);
        sketch.addp(parent);
        assertEquals(2, sketch.dots.size());
        gpuls.pdot child = sketch.dots.get(1);
        assertTrue(Math.abs(child.xpos - 400) <= 12, "x " + child.xpos);
        assertTrue(child.ypos <= 400 - 12 && child.ypos >= 400 - 36, "y " + child.ypos);
        assertEquals(parent.angle, child.angle);
        assertEquals(parent.changle, child.changle);
        assertEquals(parent.rate, child.rate);
        assertEquals(List.of(80, 100, 175), List.of(child.r, child.g, child.b));
        // The child's span and radius are one below the parent's 100 and 3.
        assertEquals(98, child.span);
        assertEquals(2, child.radius);
    }

    @Test
    void noChildPastTheTopBound() {
        // A parent at y 55 is high enough that addp adds nothing.
        gpuls.pdot parent = placed(400, 55, 80);
        sketch.addp(parent);
        assertEquals(List.of(parent), sketch.dots);
    }

    // Collide

    gpuls.pdot survivorOf(float strengthA, int ageA, float strengthB, int ageB) {
        sketch.dots.clear();
        gpuls.pdot a = placed(400, 400, 0);
        gpuls.pdot b = placed(401, 400, 200);
        a.strength = strengthA;
        a.age = ageA;
        b.strength = strengthB;
        b.age = ageB;
        sketch.collider();
        assertEquals(1, sketch.dots.size());
        return sketch.dots.get(0);
    }

    @Test
    void weakerOfDifferentRedGoesAndAnOldSurvivorGetsYounger() {
        // The stronger dot wins. A survivor aged 200 comes out at 180 whichever side wins, while
        // one aged 100 keeps its age.
        gpuls.pdot survivor = survivorOf(10, 300, 20, 200);
        assertEquals(200, survivor.r);
        assertEquals(180, survivor.age);
        survivor = survivorOf(30, 200, 20, 300);
        assertEquals(0, survivor.r);
        assertEquals(180, survivor.age);
        survivor = survivorOf(30, 100, 20, 300);
        assertEquals(100, survivor.age);
    }

    @Test
    void overlappingDotsOfTheSameRedBothStay() {
        gpuls.pdot a = placed(400, 400, 50);
        gpuls.pdot b = placed(401, 400, 50);
        sketch.collider();
        assertEquals(List.of(a, b), sketch.dots);
    }

    @Test
    void dotsAtTheSamePointBothGo() {
        placed(400, 400, 50);
        placed(400, 400, 50);
        gpuls.pdot apart = placed(600, 600, 50);
        // Identical positions remove both dots even with equal red, while the distant third dot is
        // untouched.
        sketch.collider();
        assertEquals(List.of(apart), sketch.dots);
    }
}
