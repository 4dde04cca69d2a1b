// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.bsl.model;

import org.eclipse.emf.ecore.EObject;

/** A BSL module. */
public interface Module
    extends EObject
{
    /** @return the metadata object or form that owns the module */
    EObject getOwner();
}
