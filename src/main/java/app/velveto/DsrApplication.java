package app.velveto;

import app.velveto.builder.DsrAppBuilder;
import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.services.AppBuilder;

/**
 * This is the entry point for the application.
 * Its services are built by {@link DsrAppBuilder}.
 */
@AppBuilder(builder = DsrAppBuilder.class)
public class DsrApplication extends DsrApplicationBase
{

}
