package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;

import java.io.Serializable;
import java.util.Objects;

/** Module of line breakpoints as sent to the debug server. */
public final class BslModuleInformation
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String objectId;
    private final String propertyId;
    private final String projectName;
    private final String url;
    private final String extensionName;

    private BslModuleInformation(BslModuleReference reference, String url, String extensionName)
    {
        objectId = reference.getObjectId();
        propertyId = reference.getPropertyId();
        projectName = reference.getProject().getName();
        this.url = url;
        this.extensionName = extensionName;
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

    /** @return the owner object id */
    public String getObjectId()
    {
        return objectId;
    }

    /** @return the module property id */
    public String getPropertyId()
    {
        return propertyId;
    }

    /** @return the dump URL of an external object, else null */
    public String getUrl()
    {
        return url;
    }

    /** @return the extension name, else null */
    public String getExtensionName()
    {
        return extensionName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof BslModuleInformation))
        {
            return false;
        }
        BslModuleInformation other = (BslModuleInformation)obj;
        return Objects.equals(objectId, other.objectId) && Objects.equals(propertyId, other.propertyId)
            && Objects.equals(projectName, other.projectName) && Objects.equals(url, other.url)
            && Objects.equals(extensionName, other.extensionName);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(objectId, propertyId, projectName, url, extensionName);
    }
}
