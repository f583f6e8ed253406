/*
 * Creates Editable instances: once editableClass has been set, text is wrapped in a
 * SpannableBuilder with that watcher class; otherwise the platform's default factory builds it.
 */
package unnamed;

import android.text.Editable;

public final class CustomEditableFactory extends Editable.Factory {
    public static volatile CustomEditableFactory instance;
    public static Class editableClass;
    public static final Object lock = new Object();

    @Override
    public final Editable newEditable(CharSequence text) {
        Class cls = editableClass;
        if (cls != null) {
            return androidx.emoji2.text.SpannableBuilder.create(cls, text);
        }
        return super.newEditable(text);
    }
}
