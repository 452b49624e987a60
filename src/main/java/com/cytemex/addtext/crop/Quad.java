/*
 * Four corner points; transform returns a new Quad whose corners are each mapped through the
 * matrix, leaving this one unchanged, and all four corners must be non-null.
 */
package com.cytemex.addtext.crop;

import android.graphics.Matrix;

public class Quad {
    public Vector2 topLeft;
    public Vector2 topRight;
    public Vector2 bottomRight;
    public Vector2 bottomLeft;

    public Quad transform(Matrix m) {
        Quad result = new Quad();
        result.topLeft = new Vector2(topLeft.transformed(m));
        result.topRight = new Vector2(topRight.transformed(m));
        result.bottomRight = new Vector2(bottomRight.transformed(m));
        result.bottomLeft = new Vector2(bottomLeft.transformed(m));
        return result;
    }
}
