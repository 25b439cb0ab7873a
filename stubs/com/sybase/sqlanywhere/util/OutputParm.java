/* Stand-in for the framework's holder of a value that a method hands back through a parameter. */
package com.sybase.sqlanywhere.util;

public class OutputParm<T> {
	public T value;

	public OutputParm() {
	}

	public OutputParm(T value) {
		this.value = value;
	}
}
