package com.obtanex.yuexiangzhongyou.utils.injection;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one object per registered type: a registered object as it is, a registered class as a
 * single instance made on first request, with its @Dependency fields filled from this factory.
 * An unregistered type gives null.
 */
public class DependencyInjectingObjectFactory {

	private final Map<Class<?>, ObjectSource<?>> sources = new HashMap<Class<?>, ObjectSource<?>>();

	public <T> void registerImplementationClass(Class<T> type, final Class<? extends T> implementation) {
		sources.put(type, new ObjectSource<T>(this) {
			private T instance;

			@Override
			T getObject() {
				if (instance == null) {
					instance = dependencyInjectingObjectFactory.newInstance(implementation);
				}
				return instance;
			}
		});
	}

	public <T> void registerImplementationObject(Class<T> type, final T object) {
		sources.put(type, new ObjectSource<T>(this) {
			@Override
			T getObject() {
				return object;
			}
		});
	}

	public <T> T getObject(Class<T> type) {
		ObjectSource<?> source = sources.get(type);
		return source == null ? null : type.cast(source.getObject());
	}

	<T> T newInstance(Class<T> implementation) {
		try {
			T object = implementation.getDeclaredConstructor().newInstance();
			for (Field field : implementation.getDeclaredFields()) {
				if (field.isAnnotationPresent(Dependency.class)) {
					field.setAccessible(true);
					field.set(object, getObject(field.getType()));
				}
			}
			return object;
		} catch (Exception e) {
			throw new RuntimeException("Cannot create " + implementation.getName(), e);
		}
	}
}
