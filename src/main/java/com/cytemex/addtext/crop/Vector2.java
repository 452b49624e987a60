/*
 * Mutable 2D float point with helpers for distances, angles, midpoints and mapping through an
 * android.graphics.Matrix. The mapping methods read the matrix's nine values and apply only its
 * first two rows, so any perspective part is ignored; the inverse variants invert the matrix
 * first. offset and set change the vector in place, while transformed and the static helpers
 * return new objects.
 */
package com.cytemex.addtext.crop;

import android.graphics.Matrix;
import android.graphics.Point;

public class Vector2 {
    public float x;
    public float y;

    public Vector2() {
        x = 0;
        y = 0;
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Doubles are narrowed to float, losing precision beyond float range.
     */
    public Vector2(double x, double y) {
        this.x = (float)x;
        this.y = (float)y;
    }

    public Vector2(Vector2 v) {
        x = v.x;
        y = v.y;
    }

    // Distance between two points.
    public static float distance(Point p1, Point p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    public static float distance(Vector2 p1, Vector2 p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    // Transforms point in the given matrix.
    public static Point mapPoint(Point p, Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        // With values 2, 0, 10 in the first row and 0, 2, 5 in the second, (3, 4) maps to (16,
        // 13); the int cast truncates toward zero, so 1.9 becomes 1.
        int x = (int)(p.x * values[0] + p.y * values[1] + values[2]);
        int y = (int)(p.x * values[3] + p.y * values[4] + values[5]);
        return new Point(x, y);
    }

    // Transforms a vector by the transformation matrix.
    public Vector2 transformed(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        float resultX = x * values[0] + y * values[1] + values[2];
        float resultY = x * values[3] + y * values[4] + values[5];
        return new Vector2(resultX, resultY);
    }

    // Transforms a vector by an inverted matrix.
    public Vector2 transformedInverse(Matrix m) {
        Matrix inverted = new Matrix();
        // If m can't be inverted, invert leaves the new identity matrix untouched, so the vector
        // comes back unchanged.
        m.invert(inverted);
        return transformed(inverted);
    }

    public static Point mapPointInverse(Point p, Matrix m) {
        Matrix inverted = new Matrix();
        m.invert(inverted);
        return mapPoint(p, inverted);
    }

    /**
     * Returns (sin, cos) of the turn from the direction c→a to c→b: a = (1, 0), b = (0, 1) and c =
     * (0, 0) give cross 1, dot 0 and length product 1, so the result is (1, 0); if a or b equals
     * c, the length product is 0 and the components become NaN or infinite.
     */
    public static Vector2 angle(Vector2 a, Vector2 b, Vector2 c) {
        float ax = a.x - c.x;
        float ay = a.y - c.y;
        float bx = b.x - c.x;
        float by = b.y - c.y;
        float cross = ax * by - ay * bx;
        float dot = ax * bx + ay * by;
        float dist = (float)Math.sqrt(ax * ax + ay * ay);
        dist = dist * (float)Math.sqrt(bx * bx + by * by);
        return new Vector2(cross / dist, dot / dist);
    }

    public static Vector2 midpoint(Vector2 a, Vector2 b) {
        Vector2 result = new Vector2();
        result.set((a.x + b.x) / 2, (a.y + b.y) / 2);
        return result;
    }

    public static Vector2 directionOf(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        // unit vector derived from the matrix's rotation
        float scale = (float)Math.sqrt(values[0] * values[0] + values[1] * values[1]);
        // For rotation θ with uniform scale s, values[0] is s·cosθ and values[1] is -s·sinθ, so
        // the result is (sinθ, cosθ); for example, 90° at scale 2 gives values 0 and -2 and the
        // vector (1, 0).
        float x = -values[1] / scale;
        float y = values[0] / scale;
        return new Vector2(x, y);
    }

    public static Vector2 difference(Vector2 a, Vector2 b) {
        Vector2 diff = new Vector2();
        // The result points from a to b (b minus a), so swapping the arguments reverses it.
        diff.x = b.x - a.x;
        diff.y = b.y - a.y;
        return diff;
    }

    public void offset(float x, float y) {
        this.x += x;
        this.y += y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(double x, double y) {
        this.x = (float)x;
        this.y = (float)y;
    }

    public void set(Vector2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    public String toString() {
        // Prints a leading space, then x and y separated by a space, e.g. " 1.0 2.0".
        return " " + x + " " + y;
    }
}
