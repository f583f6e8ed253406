/* Shadow renderer handed to DrawNode.draw. */
package unnamed;

import com.google.android.material.shadow.ShadowRenderer;

public class RenderState extends ShadowRenderer {
}
