/*
 * A KClassProvider that always reports HandlesHolder as its Java class. All instances are equal,
 * share that class's hash code, and their string says Kotlin reflection is unavailable.
 */
package unnamed;

public final class KotlinReflectionFallback implements KClassProvider {
	public KotlinReflectionFallback() {
		super();
	}

	@Override
	public final Class getJavaClass() {
		return HandlesHolder.class;
	}

	@Override
	public final boolean equals(Object other) {
		return other instanceof KotlinReflectionFallback && HandlesHolder.class.equals(HandlesHolder.class);
	}

	@Override
	public final int hashCode() {
		return HandlesHolder.class.hashCode();
	}

	@Override
	public final String toString() {
		return String.valueOf(HandlesHolder.class) + " (Kotlin reflection is not available)";
	}
}
