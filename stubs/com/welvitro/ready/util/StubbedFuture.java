// Stand-in for the host desktop tool's completed future.
package com.welvitro.ready.util;

import java.util.concurrent.CompletableFuture;

public class StubbedFuture<T> extends CompletableFuture<T> {
	public StubbedFuture(T value) {
		complete(value);
	}
}
