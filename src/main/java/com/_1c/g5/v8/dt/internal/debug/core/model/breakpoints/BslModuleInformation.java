package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;

import java.io.Serializable;

/** Module of line breakpoints as sent to the debug server. */
public record BslModuleInformation(String objectId, String propertyId, String projectName, String url,
    String extensionName)
    implements Serializable
{
    private BslModuleInformation(BslModuleReference reference, String url, String extensionName)
    {
        this(reference.getObjectId(), reference.getPropertyId(), reference.getProject().getName(), url, extensionName);
    }

    /** @return the information of a configuration module */
    public static BslModuleInformation of(BslModuleReference reference)
    {
        return new BslModuleInformation(reference, null, null);
    }

    /** @return the information of an external object module whose dump is at the URL */
    public static BslModuleInformation ofExternal(BslModuleReference reference, String url)
    {
        return new BslModuleInformation(reference, url, null);
    }

    /** @return the information of a module of the named extension */
    public static BslModuleInformation ofExtension(BslModuleReference reference, String extensionName)
    {
        return new BslModuleInformation(reference, null, extensionName);
    }
}
