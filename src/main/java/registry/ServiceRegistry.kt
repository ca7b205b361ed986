package registry

import startup.ServiceInitializer

/** Runs the app's launch services when they are registered. */
object ServiceRegistry {
    fun register(initializer: ServiceInitializer) = initializer.initialize()
}
