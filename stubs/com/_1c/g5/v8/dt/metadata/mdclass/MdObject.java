// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.metadata.mdclass;

import java.util.UUID;

import org.eclipse.emf.ecore.EObject;

/** A metadata object. */
public interface MdObject
    extends EObject
{
    /** @return the name */
    String getName();

    /** @return the uuid */
    UUID getUuid();
}
