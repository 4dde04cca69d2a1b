// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EObject;

/** A form of a metadata object. */
public interface BasicForm
    extends MdObject
{
    /** @return the form content */
    EObject getForm();
}
