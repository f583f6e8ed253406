/* Empty base class of Placeholder. */
package unnamed;

public class BaseObject {
}
