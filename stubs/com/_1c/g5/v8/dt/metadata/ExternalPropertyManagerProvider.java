// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.metadata;

/** Gives the external property manager of a model. */
public enum ExternalPropertyManagerProvider
{
    /** The provider. */
    INSTANCE;

    /** @return the manager of the model (none holds external properties here) */
    public IExternalPropertyManager getExternalPropertyManager(Object model)
    {
        return (object, type) -> null;
    }
}
