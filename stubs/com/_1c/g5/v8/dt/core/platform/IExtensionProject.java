// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

/** A configuration extension project. */
public interface IExtensionProject
    extends IDependentProject
{
    /** @return the extension's configuration */
    MdObject getConfiguration();
}
