/*
 * Base for builders with one abstract step that receives a ServiceContainer.
 */
package app.velveto.framework.services;

public abstract class AppBuilderBase {
	public abstract void build(ServiceContainer container);
}
