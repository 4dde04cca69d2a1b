/*
 * Guice module that wires the debug core. configure binds each plug-in interface to its
 * implementation and builds an assisted-inject factory for debug client targets. It also binds
 * four host services as fixed instances fetched from the OSGi registry. Those services are looked
 * up while the injector is being built, so they must already be registered then, and the same
 * instances serve for the injector's whole life.
 */
package com._1c.g5.v8.dt.internal.debug.core;

import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexManager;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.debug.core.model.IBslVariableFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventDispatcher;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClientProvider;
import com._1c.g5.v8.dt.internal.debug.core.model.BslModuleLocator;
import com._1c.g5.v8.dt.internal.debug.core.model.BslVariableFactory;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeEventDispatcher;
import com._1c.g5.v8.dt.internal.debug.core.model.values.BslValueFactory;
import com._1c.g5.v8.dt.internal.debug.core.runtime.client.RuntimeDebugClientProvider;
import com._1c.g5.v8.dt.platform.services.core.dump.IExternalObjectDumpSupport;
import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import org.osgi.framework.BundleContext;

/** Binds the plug-in's implementations and the host's services from the OSGi service registry. */
public class DebugCoreModule
    extends AbstractModule
{
    /**
     * Used only by bindService to look up host services.
     */
    private final BundleContext context;

    /** Creates the module over the bundle context that gives the host's services. */
    public DebugCoreModule(BundleContext context)
    {
        this.context = context;
    }

    @Override
    protected void configure()
    {
        bind(IRuntimeDebugClientProvider.class).to(RuntimeDebugClientProvider.class);
        bind(IRuntimeEventDispatcher.class).to(RuntimeEventDispatcher.class);
        bind(IBslVariableFactory.class).to(BslVariableFactory.class);
        bind(IBslValueFactory.class).to(BslValueFactory.class);
        bind(IBslModuleLocator.class).to(BslModuleLocator.class);
        // The factory's methods create RuntimeDebugClientTarget instances: the caller passes the
        // constructor arguments marked as assisted, and Guice injects the rest.
        install(new FactoryModuleBuilder().implement(IRuntimeDebugClientTarget.class, RuntimeDebugClientTarget.class)
            .build(IRuntimeDebugClientTargetFactory.class));
        bindService(IV8ProjectManager.class);
        bindService(IBmModelManager.class);
        bindService(IBmEmfIndexManager.class);
        bindService(IExternalObjectDumpSupport.class);
    }

    /**
     * Binds the service object itself, fetched once through the registry reference for the type,
     * so every injection of the type gets that same instance.
     */
    private <T> void bindService(Class<T> type)
    {
        bind(type).toInstance(context.getService(context.getServiceReference(type)));
    }
}
