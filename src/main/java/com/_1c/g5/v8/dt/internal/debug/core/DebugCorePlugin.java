package com._1c.g5.v8.dt.internal.debug.core;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.osgi.framework.BundleContext;

/** The debug core plug-in: bundle activator, injector, logging and tracing. */
public class DebugCorePlugin
    extends Plugin
{
    /** The plug-in identifier. */
    public static final String PLUGIN_ID = "com._1c.g5.v8.dt.debug.core"; //$NON-NLS-1$

    private static DebugCorePlugin plugin;

    private Injector injector;

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        plugin = null;
        super.stop(context);
    }

    /** @return the shared plug-in instance */
    public static DebugCorePlugin getDefault()
    {
        return plugin;
    }

    /** @return the plug-in's injector, created on first use */
    public synchronized Injector getInjector()
    {
        if (injector == null)
        {
            injector = Guice.createInjector(new DebugCoreModule(getBundle().getBundleContext()));
        }
        return injector;
    }

    /** Logs the throwable as an error. */
    public static void log(Throwable e)
    {
        log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
    }

    /** Logs the status. */
    public static void log(IStatus status)
    {
        plugin.getLog().log(status);
    }

    /** @return an error status with the message */
    public static IStatus createErrorStatus(String message)
    {
        return createErrorStatus(message, 0);
    }

    /** @return an error status with the message and code */
    public static IStatus createErrorStatus(String message, int code)
    {
        return new Status(IStatus.ERROR, PLUGIN_ID, code, message, null);
    }

    /** @return a debug exception wrapping the throwable */
    public static DebugException createDebugException(Throwable e)
    {
        return createDebugException(e.getMessage(), e);
    }

    /** @return a debug exception with an error status of the message and cause */
    public static DebugException createDebugException(String message, Throwable e)
    {
        return new DebugException(new Status(IStatus.ERROR, PLUGIN_ID, DebugException.REQUEST_FAILED, message, e));
    }

    /** Prints the message when the plug-in's debug option is on. */
    public static void trace(String option, String message)
    {
        if ("true".equals(Platform.getDebugOption(PLUGIN_ID + option))) //$NON-NLS-1$
        {
            System.out.println(message);
        }
    }
}
