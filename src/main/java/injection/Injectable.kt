package injection

import dagger.internal.Factory

/**
 * The type of the generated holders that provide one dependency through a static method; as in
 * Dagger's generated factories, each is a Factory of what it provides.
 */
interface Injectable : Factory<Any>
