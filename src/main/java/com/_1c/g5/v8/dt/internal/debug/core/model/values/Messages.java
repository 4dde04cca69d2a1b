/*
 * Fills the values' user-visible texts into the static String fields from the messages bundle
 * beside this class, once, when the class is initialized.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.values;

import org.eclipse.osgi.util.NLS;

/** User-visible texts of the debug values. */
public final class Messages
    extends NLS
{
    /**
     * Each public static field is matched by name to a key of this bundle.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

    /** Text. */
    public static String BslContextValue_Unexpected_empty_value_evaluation_result_for__0;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }
}
