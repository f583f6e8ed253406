/* A drawing step drawn with a matrix, a render state and an elevation. */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class DrawNode {
    public abstract void draw(Matrix matrix, RenderState state, int elevation, Canvas canvas);
}
