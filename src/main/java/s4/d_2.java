/*
 * Declares three abstract methods, each taking a KClass plus either a KClass and KSerializer, or a
 * Function1.
 */
package s4;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;

public interface d_2 {
	void a(KClass kClass, KClass otherClass, KSerializer serializer);

	void b(KClass kClass, Function1 provider);

	void c(KClass kClass, Function1 provider);
}
