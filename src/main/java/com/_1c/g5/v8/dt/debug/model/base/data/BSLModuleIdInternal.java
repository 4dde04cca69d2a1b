/*
 * Immutable, serializable identifier of a module, made of its kind, object id, property id and
 * extension name. Two ids are equal when all four fields match, and the hash uses the same fields,
 * so ids from separate stack items or errors can be matched or used as map keys.
 */
package com._1c.g5.v8.dt.debug.model.base.data;

import java.io.Serializable;
import java.util.Objects;

/** Identifier of a module. */
public class BSLModuleIdInternal
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Compared with == in equals, which is exact for enum constants; a null type equals only
     * another null type.
     */
    private final BSLModuleType type;
    private final String objectID;
    private final String propertyID;
    private final String extensionName;

    /** Creates the module id. */
    public BSLModuleIdInternal(BSLModuleType type, String objectID, String propertyID, String extensionName)
    {
        this.type = type;
        this.objectID = objectID;
        this.propertyID = propertyID;
        this.extensionName = extensionName;
    }

    /** @return the module type */
    public BSLModuleType getType()
    {
        return type;
    }

    /** @return the object id */
    public String getObjectID()
    {
        return objectID;
    }

    /** @return the property id */
    public String getPropertyID()
    {
        return propertyID;
    }

    /** @return the extension name */
    public String getExtensionName()
    {
        return extensionName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The instanceof test also rejects null, and a subclass instance with the same four fields
        // compares equal.
        if (!(obj instanceof BSLModuleIdInternal))
        {
            return false;
        }
        BSLModuleIdInternal other = (BSLModuleIdInternal)obj;
        return type == other.type && Objects.equals(objectID, other.objectID)
            && Objects.equals(propertyID, other.propertyID) && Objects.equals(extensionName, other.extensionName);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that equals compares, so equal ids always hash alike; null
        // fields are allowed.
        return Objects.hash(type, objectID, propertyID, extensionName);
    }
}
