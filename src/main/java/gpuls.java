/*
 * A Processing sketch in which coloured dots swing back and forth along slowly turning lines, age,
 * bud offspring, fade, and fight when they overlap. Each draw call steps and paints every pdot in
 * the shared dots list, drops dots that are too old, lets some of them spawn children through
 * addp, then runs collider on the whole list. The constructor fills dots through initFields before
 * setup seeds the first 20 dots.
 */
import java.util.ArrayList;

import processing.core.PApplet;

public class gpuls extends PApplet {

    ArrayList<pdot> dots;
    int frame_ctr;

    public void settings() {
        size(800, 800, OPENGL);
    }

    public void setup() {
        frameRate(35);
        noStroke();
        hint(ENABLE_NATIVE_FONTS);

        background(0);
        for (int i = 0; i < 20; i++) {
            dots.add(new pdot(random(width), random(height)));
        }
    }

    public void draw() {
        frame_ctr++;
        // The screen is never cleared. About every 61 frames a translucent black rectangle dims
        // the trails a little.
        if (frame_ctr > 60) {
            fill(0, 10);
            rect(0, 0, width, height);
            frame_ctr = 0;
        }

        int dot_ctr = dots.size();
        pdot a;

        for (int i = 0; i < dot_ctr; i++) {
            a = dots.get(i);
            a.step();
            // Green falls as the dot ages: at age 100 it is 205, and by age 500 it is 5.
            fill(a.r, 255 - a.age / 2, a.b, 38);
            ellipse(a.fxpos, a.fypos, a.radius * 0.5F, a.radius * 0.5F);
            if (a.age > 500) {
                dots.remove(dots.indexOf(a));
                dot_ctr = dots.size();
                // Stepping i back means the dot that moved into slot i is still visited.
                i--;
            }
            // A dot can spawn only between ages 121 and 289, with a 10% chance per frame, and only
            // until 30 of its placements have succeeded.
            if (a.age > 120 && a.age < 290 && random(1) > 0.9F && a.birth < 30) {
                addp(a);
            }
        }
        collider();
    }

    public void addp(pdot b) {
        float rr = b.radius * 4;
        float xx = b.fxpos + random(rr * 2) - rr;
        // A child lands within rr of the parent sideways and between rr and 3rr above it. With
        // radius 3, rr is 12 and the child lands 12 to 36 pixels higher.
        float yy = b.fypos - random(rr * 2) - rr;

        if (50 < xx & xx < width & 50 < yy & yy < height) {
            b.birth++;
            if (random(1) > 0.99F) {
                dots.add(new pdot(xx, yy));
            } else {
                // A child inherits its parent's motion and colour, with span 2 shorter and radius
                // 1 smaller.
                dots.add(new pdot(b.angle, b.changle, b.span - 2, b.rate, b.radius - 1, xx, yy, b.r, b.g, b.b));
            }
        }
    }

    public void collider() {
        pdot a;
        pdot b;
        float x1;
        float y1;
        float dist;

        int a1_ctr = dots.size();
        int a2_ctr = a1_ctr;

        for (int i = 0; i < a1_ctr; i++) {
            for (int j = i + 1; j < a2_ctr; j++) {
                a = dots.get(i);
                b = dots.get(j);
                x1 = b.fxpos - a.fxpos;
                y1 = b.fypos - a.fypos;
                dist = x1 * x1 + y1 * y1;
                // This is a squared distance, so the test means the two dots are less than 0.02
                // pixels apart, and both are removed.
                if (dist < 0.0004F) {
                    dots.remove(dots.indexOf(a));
                    dots.remove(dots.indexOf(b));
                    a2_ctr = a1_ctr = dots.size();
                    // Setting j back to i restarts the inner scan after the list has shifted.
                    j = i;
                } else if (dist < a.radius * a.radius + b.radius * b.radius & a.r != b.r) {
                    if (a.strength < b.strength) {
                        dots.remove(dots.indexOf(a));
                        fill(0, 40);
                        for (int k = 0; k < 5; k++) {
                            ellipse(a.fxpos + random(20) - 10, a.fypos + random(20) - 10, a.radius * 1.5F + random(5), a.radius * 1.5F + random(5));
                        }
                        if (b.age > 120) {
                            b.age -= 20;
                        }
                        a2_ctr = a1_ctr = dots.size();
                        j = i;
                    } else {
                        dots.remove(dots.indexOf(b));
                        if (a.age > 120) {
                            a.age -= 20;
                        }
                        a2_ctr = a1_ctr = dots.size();
                        // The dot at index j was removed, so j is decremented and the next dot,
                        // now in slot j, is checked.
                        j--;
                    }
                }
            }
        }
    }

    public static void main(String args[]) {
        PApplet.main(new String[] { "gpuls" });
    }

    private void initFields() {
        dots = new ArrayList<>();
        frame_ctr = 0;
    }

    public gpuls() {
        initFields();
    }

    class pdot {

        public void step() {
            // The dot swings along a line through its anchor point with amplitude span. Since
            // angle drifts by changle each step, that line turns.
            fxpos = xpos + span * sin(angle) * sin(tpos);
            fypos = ypos + span * cos(angle) * sin(tpos);
            tpos += rate;
            age++;
            angle += changle;
            // For example, radius 4, span 100 and age 20 give a strength of 400 minus 100, which
            // is 300.
            strength = radius * span - age * 5;
        }

        pdot(float _xpos, float _ypos) {
            xpos = _xpos;
            ypos = _ypos;
            angle = random(TWO_PI);
            changle = random(TWO_PI / 100) - PI / 100;
            span = random(190) + 10F;
            tpos = 0.0F;
            age = 0;
            // rate takes one of ten steps from 0.002 to 0.056.
            rate = (int) random(10) * 0.006F + 0.002F;
            // The smaller the span, the larger the radius. The base part runs from about 1.67 up
            // to about 4.55, and random adds up to 5 more.
            radius = 500F / (span + 100F) + random(5);
            strength = radius * span - age * 5;
            birth = 0;
            r = (int) random(255);
            g = (int) random(255);
            b = 255 - r;
            // These are the two ends of the swing line, fixed when the dot is created.
            x1 = xpos + span * sin(angle);
            x2 = xpos - span * sin(angle);
            y1 = ypos + span * cos(angle);
            y2 = ypos - span * cos(angle);
        }

        pdot(float _angle, float _changle, float _span, float _rate, float _radius, float _xpos, float _ypos, int _r, int _g, int _b) {
            xpos = _xpos;
            ypos = _ypos;
            angle = _angle;
            changle = _changle;
            span = _span;
            tpos = 0.0F;
            rate = _rate;
            radius = _radius;
            age = 0;
            r = _r;
            g = _g;
            b = _b;
            x1 = xpos + span * sin(angle);
            x2 = xpos - span * sin(angle);
            y1 = ypos + span * cos(angle);
            y2 = ypos - span * cos(angle);
        }

        float xpos;
        float ypos;
        float fxpos;
        float fypos;
        float angle;
        float changle;
        float span;
        float tpos;
        float rate;
        float radius;
        float strength;
        float x1;
        float y1;
        float x2;
        float y2;
        int age;
        int birth;
        int r;
        int g;
        int b;
    }
}
