// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.metadata;

import org.eclipse.emf.ecore.EObject;

/** The external properties of a model. */
public interface IExternalPropertyManager
{
    /** @return the owner of that type of the external property, or null when the object is none */
    EObject getOwner(EObject object, Class<? extends EObject> type);
}
