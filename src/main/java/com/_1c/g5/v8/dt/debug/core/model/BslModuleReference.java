package com._1c.g5.v8.dt.debug.core.model;

import java.util.Objects;

import org.eclipse.core.resources.IProject;

/** Reference to a BSL module: owner object id, property id and project. */
public final class BslModuleReference
{
    private final String objectId;
    private final String propertyId;
    private final IProject project;

    /** Creates the reference. */
    public BslModuleReference(String objectId, String propertyId, IProject project)
    {
        this.objectId = objectId;
        this.propertyId = propertyId;
        this.project = project;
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

    /** @return the project */
    public IProject getProject()
    {
        return project;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof BslModuleReference other && Objects.equals(objectId, other.objectId)
            && Objects.equals(propertyId, other.propertyId) && Objects.equals(project, other.project);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(objectId, propertyId, project);
    }

    @Override
    public String toString()
    {
        return objectId + '/' + propertyId + '@' + project;
    }
}
