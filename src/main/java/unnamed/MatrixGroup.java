/*
 * A drawing node that holds child nodes together with a single matrix. Drawing it draws each child
 * in list order.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class MatrixGroup extends DrawNode {
    public final ArrayList<DrawNode> children;
    public final Matrix matrix;

    /**
     * The list and matrix are stored as given, so later changes made by the caller show up in the
     * next draw.
     */
    public MatrixGroup(ArrayList<DrawNode> arrayList, Matrix matrix) {
        super();
        this.children = arrayList;
        this.matrix = matrix;
    }

    @Override
    public final void draw(Matrix parentMatrix, RenderState state, int elevation, Canvas canvas) {
        ArrayList<DrawNode> children = this.children;
        // The size is read once at the start, so children added during the draw are not visited in
        // this pass.
        int size = children.size();
        int index = 0;
        while (index < size) {
            // Later children draw after earlier ones and so can paint over them.
            DrawNode child = children.get(index);
            index++;
            // Children are drawn with this group's own matrix.
            child.draw(this.matrix, state, elevation, canvas);
        }
    }
}
