/*
 * Base for package-private suppliers of a T, each holding the factory that created it.
 */
package com.obtanex.yuexiangzhongyou.utils.injection;

abstract class ObjectSource<T> {
	DependencyInjectingObjectFactory dependencyInjectingObjectFactory;

	ObjectSource(DependencyInjectingObjectFactory provider) {
		this.dependencyInjectingObjectFactory = provider;
	}

	abstract T getObject();
}
