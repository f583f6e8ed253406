package unnamed;

public final class KotlinReflectionFallback implements KClassProvider {
	public KotlinReflectionFallback() {
		super();
	}

	@Override
	public final Class getJavaClass() {
		return androidx.activity.b.class;
	}

	@Override
	public final boolean equals(Object other) {
		return other instanceof KotlinReflectionFallback && androidx.activity.b.class.equals(androidx.activity.b.class);
	}

	@Override
	public final int hashCode() {
		return androidx.activity.b.class.hashCode();
	}

	@Override
	public final String toString() {
		return String.valueOf(androidx.activity.b.class) + " (Kotlin reflection is not available)";
	}
}
