// Stand-in for the host desktop tool's lazily made value: made on first get.
package com.welvitro.ready.util.ui;

public abstract class LazyInitialization<T> {
	private T value;

	protected abstract T initialize();

	public synchronized T get() {
		if (value == null) {
			value = initialize();
		}
		return value;
	}
}
