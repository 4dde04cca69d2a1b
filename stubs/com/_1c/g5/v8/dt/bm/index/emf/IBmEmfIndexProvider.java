// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.bm.index.emf;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;

/** The index of a project's model. */
public interface IBmEmfIndexProvider
{
    /** @return the objects of the type (or a subtype) with that name */
    Iterable<IEObjectDescription> getEObjectIndexByType(EClass type, QualifiedName name, boolean exact);
}
