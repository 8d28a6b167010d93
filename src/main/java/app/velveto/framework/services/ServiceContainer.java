/*
 * Holds service instances in one list plus a type-to-implementation map. Missing services are
 * built by reflection, with constructor parameters and @Injected fields resolved from the same
 * container. get prefers an exact class match, then the first assignable instance; otherwise it
 * builds, optionally initializes and stores a new one. The constructor lists the container itself
 * and maps ContextAccessor to ContextAccessorImpl. enable must precede get, create, init, inject,
 * lazy and tryCreate, and after release each of them throws.
 */
package app.velveto.framework.services;

import android.content.Context;

import app.velveto.framework.DsrException;
import app.velveto.framework.DsrRuntimeException;
import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.implementations.ContextAccessorImpl;
import app.velveto.framework.ui.MainActivityBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Service injector and dependency composer.
 * <p><b>IMPORTANT</b>
 * <ul>
 *     <li>Injects all marked fields with {@link Injected @Injected}.</li>
 * </ul>
 */
public class ServiceContainer implements ReleasableObject, ApplicationContextAccessor {
	/**
	 * Maps a requested type to its concrete class; unmapped types are built as themselves.
	 */
	private final Map<Class<?>, Class<?>> implementationMapping = new HashMap<>();
	/**
	 * Lookups return the first match in insertion order, so earlier entries win when several fit
	 * one type.
	 */
	private final List<Object> instances = new ArrayList<>();
	private final DsrApplicationBase		app;
	private final Logger log = LogUtil.forClass(ServiceContainer.class);

//#region Operation 'Enabled' Flags

	private boolean isEnabled = false;
	/**
	 * Only release sets this and nothing clears it, so calling enable again does not revive a
	 * released container.
	 */
	private boolean isReleased = false;
	private void assertEnabled() {
		if (isReleased){
			throw new DsrRuntimeException("This service container is released.");
		}

		if(!isEnabled) {
			throw new DsrRuntimeException("This service container is not enabled.");
		}
	}

//#endregion

//#region Private Methods

	private  <T> T build(Class<T> objType, Object[] auxParams) throws DsrException {
		try {
			// An unmapped interface cannot be constructed, so it is reported instead of built.
			Class<?> implementor = implementationMapping.getOrDefault(objType, objType);
			if(implementor.isInterface()) {
				throw new DsrException(String.format("%s has no implementation.", objType.getSimpleName()));
			}

			Constructor<T> initializer = findConstructor((Class<T>)implementor);
			Object[] params = collectArgumentsFor(initializer, auxParams);

			return initializer.newInstance(params);
		} catch(NoSuchMethodException e) {
			throw new DsrException(String.format("Composing constructor not found on type %s.", objType.getSimpleName()), e);
		} catch(InvocationTargetException | IllegalAccessException e) {
			throw new DsrException(String.format("Failed to invoke initializer on type %s.", objType.getSimpleName()), e);
		} catch(Exception e) {
			throw new DsrException(String.format("Initializer itself somehow failed on %s.", objType.getSimpleName()), e);
		}
	}

	/**
	 * Each parameter takes the first non-null auxiliary argument whose runtime class fits,
	 * otherwise get(parameterType), which may build and store dependencies recursively. Arguments
	 * are not consumed, so one can fill several parameters. Example: FileManager(ServiceContainer)
	 * with no arguments receives this container through the exact-class match.
	 */
	private Object[] collectArgumentsFor(Constructor<?> constructor, Object[] auxParams) {
		Class<?>[] parameterTypes = constructor.getParameterTypes();
		Object[] initParams = new Object[parameterTypes.length];
		Object[] params = Arrays.stream(auxParams).filter(Objects::nonNull).toArray();
		for(int i = 0; i < initParams.length; ++i) {
			Class<?> wantedType = parameterTypes[i];
			Optional<Object> object = Arrays.stream(params).filter(p -> wantedType.isAssignableFrom(p.getClass())).findFirst();
			initParams[i] = object.isPresent() ? object.get() : get(wantedType);
		}

		return initParams;
	}

	/**
	 * doInit runs init only on InitializableSingleton results, and inContainer decides whether
	 * later lookups can find the instance.
	 */
	private <T> T createInstance(Class<T> type, Object[] auxParams, boolean doInit, boolean inContainer) {
		try {
			T instance = build(type, auxParams);
			if(doInit && instance instanceof InitializableSingleton) {
				((InitializableSingleton)instance).init();
			}

			if (inContainer) {
				instances.add(instance);
			}

			return instance;
		} catch(DsrException e) {
			throw new DsrRuntimeException(String.format("Unable to instantiate %s.", type.getSimpleName()), e);
		}
	}

	private <T> Constructor<T> findConstructor(Class<T> cls) throws NoSuchMethodException {
		Constructor<?>[] constructors = cls.getConstructors();
		// A lone public constructor is used without the annotation; otherwise the first annotated
		// one in getConstructors order is chosen.
		if(constructors.length == 1) {
			@SuppressWarnings("unchecked") Constructor<T> constr = (Constructor<T>)constructors[0];
			return constr;
		}

		Optional<Constructor<?>> target = Arrays.stream(constructors).filter(c -> c.isAnnotationPresent(ComposingConstructor.class)).findFirst();
		if(!target.isPresent()) {
			throw new NoSuchMethodException(String.format("Class %s has multiple constructors but none of them marked with @ComposingConstructor. ", cls.getSimpleName()));
		}

		@SuppressWarnings("unchecked") Constructor<T> constr = (Constructor<T>)target.get();
		return constr;
	}

	/**
	 * Exact runtime class match, so a subclass instance is not returned here.
	 */
	private synchronized <T> T getExactly(Class<T> type) {
		@SuppressWarnings("unchecked")
		T instance = (T)instances.stream().filter(i -> i.getClass().equals(type)).findFirst().orElse(null);
		return instance;
	}

	private synchronized <T> T getImplementor(Class<T> type) {
		@SuppressWarnings("unchecked")
		T instance = (T)instances.stream().filter(i -> type.isAssignableFrom(i.getClass())).findFirst().orElse(null);
		return instance;
	}

//#endregion

//#region Constructor

	public ServiceContainer(DsrApplicationBase app) {
		this.app = app;
		// Listing itself lets ServiceContainer parameters and fields receive this container.
		instances.add(this);

		register(ContextAccessor.class, ContextAccessorImpl.class);
	}

//#endregion

//#region Public Methods

//#region Ordinary Additions

	/**
	 * Adds given object into the container.
	 *
	 * <p><b>IMPORTANT</b>
	 * <ul>
	 *     <li>Does not initialize the object.</li>
	 *     <li>This is designed to work only with preconstructed instances,
	 *     thus won't register implementations of an interface.</li>
	 * </ul>
	 *
	 * @param instance Instance of the use-object.
	 */
	public void add(Object instance) {
		// There is no enabled check, so prebuilt objects can be added before enable.
		instances.add(instance);
	}

	/**
	 * Creates and initializes an instance of the given class with constructor arguments.
	 *
	 * <p><b>IMPORTANT</b>
	 * <ul>
	 *     <li>The created instance does not get into the container.</li>
	 *     <li>Types with multiple public constructors must mark one of them
	 *     with {@code @ComposingConstructor}.</li>
	 * </ul>
	 *
	 * @param type Type of the object to be instantiated.
	 * @param initParams		  Initialization parameters.
	 * @param <T>   Value Type.
	 */
	public <T> T create(Class<T> type, Object... initParams) throws DsrException {
		assertEnabled();

		return createInstance(type, initParams, true, false);
	}

	public void enable() {
		this.isEnabled = true;
	}

	public synchronized <T> T get(Class<T> type) {
		assertEnabled();
		return get(type, false);
	}

	public synchronized <T> T get(Class<T> type, boolean needsInit) {
		assertEnabled();

		T foundByClass = getExactly(type);
		if (null != foundByClass)
			return foundByClass;

		T foundByInheritance = getImplementor(type);
		if (null != foundByInheritance)
			return foundByInheritance;

		// Nothing found: builds with no auxiliary arguments and stores the result, so the next get
		// of this type returns the same instance.
		return createInstance(type, new Object[0], needsInit, true);
	}

	/**
	 * Gets application instance available for usage.
	 */
	@Override
	public DsrApplicationBase getApp() {
		return app;
	}

	public MainActivityBase getMainActivity() {
		// Goes through get, so it throws when the container is not enabled. A context that is not
		// a MainActivityBase, including null, gives null.
		Context context = get(ContextAccessor.class).getContext();
		if (context instanceof MainActivityBase){
			return (MainActivityBase)context;
		}
		return null;
	}

	public <T extends DsrServiceBase> T init(Class<T> serviceType, Object... initParams) {
		assertEnabled();
		try {
			// Always stores a new instance, even when one of this type is already held, and runs
			// init after adding it.
			T obj = build(serviceType, initParams);
			instances.add(obj);
			if(obj instanceof InitializableSingleton) {
				obj.init();
			}

			return obj;
		}
		catch(DsrException e) {
			throw new DsrRuntimeException(String.format("Unable to instantiate %s.", serviceType.getSimpleName()), e);
		}
	}

	public synchronized void inject(Object targetObject) {
		assertEnabled();

		// getDeclaredFields covers only the target's own class, so @Injected fields of
		// superclasses are not filled.
		Field[] injectedFields = Arrays.stream(targetObject.getClass().getDeclaredFields())
				.filter(f -> f.isAnnotationPresent(Injected.class))
				.toArray(Field[]::new);
		try {
			for(int i = 0; i < injectedFields.length; ++i) {
				Field injectedField = injectedFields[i];
				Class<?> servCls = injectedField.getType();

				// Find respective instance and inject.
				Object instance = get(servCls);
				injectedField.setAccessible(true);
				injectedField.set(targetObject, instance);
			}
		}
		catch(Exception e) {
			// Any failure, including one from building a dependency, stops the loop, and fields
			// set earlier keep their values.
			throw new DsrServiceException("Unable to inject one or more fields.", e);
		}
	}

	public boolean isEnabled() {
		return this.isEnabled && !this.isReleased;
	}

	public <T> Lazy<T> lazy(Class<T> type) {
		assertEnabled();
		return new Lazy<>(this, type);
	}

	/**
	 * A later registration for the same type replaces the earlier one and affects only instances
	 * built afterwards.
	 */
	public <R, I> void register(Class<R> register, Class<I> implementation) {
		implementationMapping.put(register, implementation);
	}

	@Override
	public void release() {
		// Disabling first makes any container call made during the release loop fail the enabled
		// check.
		isEnabled = false;
		try {
			for (Object instance : instances) {
				if (instance == this)
					continue;

				// Releasables are released in insertion order, and the container itself is skipped
				// to avoid recursion.
				if (instance instanceof ReleasableObject) {
					((ReleasableObject) instance).release();
				}
			}
		}
		finally {
			// Runs in finally, so the container counts as released even when a service's release
			// throws; that exception propagates and the remaining services are skipped.
			isReleased = true;
		}
	}

	public synchronized void require(Class<?> requirement) {
		// Passes when any held instance fits; otherwise it only checks for a registered mapping,
		// builds nothing and does not require enable.
		boolean present = instances.stream().anyMatch(i -> requirement.isAssignableFrom(i.getClass()));
		if(present) {
			return;
		}

		if(!implementationMapping.containsKey(requirement)) {
			throw new DsrServiceException(String.format("No implementation found for %s.", requirement.getSimpleName()));
		}
	}

	public <T> T tryCreate(Class<T> type, Object... initParams) {
		assertEnabled();

		return createInstance(type, initParams, true, false);
	}

	public MainActivityBase tryGetMainActivity() {
		try {
			return getMainActivity();
		}
		catch (Exception e) {
			// Swallowed, so callers such as DsrServiceBase.getMainActivity get null before enable
			// or after release.
			log.warning("Failed to retrieve main context instance.", e);
			return null;
		}
	}

	public void useContext(Context context)
	{
		get(ContextAccessor.class).useContext(context);
	}
	//#endregion

	public static class Lazy<T> {
		private T instance;
		private final ServiceContainer serviceContainer;
		private final Class<T> type;

		private Lazy(ServiceContainer serviceContainer, Class<T> type) {
			this.serviceContainer = serviceContainer;
			this.type = type;
		}

		/**
		 * Resolves on the first call and caches the result; if that get throws, the next call
		 * tries again.
		 */
		public T get() {
			if(null == instance) {
				instance = serviceContainer.get(type);
			}
			return instance;
		}
	}

//#endregion
}
