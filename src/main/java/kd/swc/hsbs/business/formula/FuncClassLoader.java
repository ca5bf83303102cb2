/*
 * Bare child loader that gives each generated function class its own namespace.
 */
package kd.swc.hsbs.business.formula;

class FuncClassLoader extends ClassLoader {

	public FuncClassLoader(ClassLoader parent) {
		super(parent);
	}
}
