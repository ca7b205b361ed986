/*
 * An abstract type whose only concrete logic is the static c. c rejects a non-null superCall with
 * UnsupportedOperationException, otherwise forwards to b on the given instance.
 */
package s4;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KClass;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationStrategy;

public abstract class b_2 {
	/**
	 * Subclasses can reach only the public constructor that takes a DefaultConstructorMarker.
	 */
	private b_2() {
	}

	public b_2(DefaultConstructorMarker marker) {
		this();
	}

	public abstract void a(d_2 collector);

	// Bridge for b that substitutes an empty type-argument list when bit 2 of mask is set
	public static KSerializer c(b_2 module, KClass kClass, List typeArguments, int mask, Object superCall) {
		if (superCall != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContextual");
		}

		// With mask 2, b receives an empty list whatever typeArguments holds. With mask 0,
		// typeArguments passes through unchanged.
		return module.b(kClass, (mask & 2) != 0 ? CollectionsKt.emptyList() : typeArguments);
	}

	public abstract KSerializer b(KClass kClass, List typeArguments);

	public abstract DeserializationStrategy d(KClass kClass, String name);

	public abstract SerializationStrategy e(KClass kClass, Object value);
}
