/*
 * Holds the user-visible texts of the debug model as public static String fields. NLS fills them
 * from a properties bundle when the class is first loaded. Some texts contain MessageFormat
 * placeholders and are formatted by their users. For example, RuntimeDebugTargetThread formats the
 * thread name with the target type and id.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import org.eclipse.osgi.util.NLS;

/** User-visible texts of the debug model. */
public final class Messages
    extends NLS
{
    /**
     * The bundle name is this class's package plus ".messages", so NLS reads messages.properties
     * (and its locale variants) from the same package. Moving the class changes the bundle it
     * looks for.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

    /** Text. */
    public static String BslStackFrame_Module__0__1__line__2;

    /** Text. */
    public static String RuntimeDebugClientTarget_0__at__1;

    /** Text. */
    public static String RuntimeDebugClientTarget_Breakpoint_in_module__0__on__1__line_not_found;

    /** Text. */
    public static String RuntimeDebugClientTarget_Conditional_breakpoint_error;

    /** Text. */
    public static String RuntimeDebugClientTarget_Debug_client_was_not_terminated_properly;

    /** Text. */
    public static String RuntimeDebugClientTarget_Dump_generation_for__0__project_is_disabled;

    /** Text. */
    public static String RuntimeDebugClientTarget_Failed_to_disconnect_from_1C_Enterprise_debug_server;

    /** Text. */
    public static String RuntimeDebugClientTarget_Received_information_about_breakpoint_in_nonexistent_module__0;

    /** Text. */
    public static String RuntimeDebugClientTarget_Requested_error_module_not_found;

    /** Text. */
    public static String RuntimeDebugClientTarget_Requested_error_project_not_found;

    /** Text. */
    public static String RuntimeDebugClientTarget_Session__0;

    /** Text. */
    public static String RuntimeDebugClientTarget_Target_debug_server__0__has_unsupported_version__1;

    /** Text. */
    public static String RuntimeDebugClientTarget_Target_debug_server_with_URL__0__is_already_in_debug_process_with_the_requested_infobase;

    /** Text. */
    public static String RuntimeDebugClientTarget_Target_debug_server_with_URL__0__requests_authorization;

    /** Text. */
    public static String RuntimeDebugClientTarget_Target_title;

    /** Text. */
    public static String RuntimeDebugClientTarget_Unknown;

    /** Text. */
    public static String RuntimeDebugTargetThread_0__1;

    /** Text. */
    public static String RuntimeDebugTargetThread_0__target__1;

    static
    {
        // initializeMessages assigns each public static String field from the bundle entry whose
        // key equals the field name. A field with no entry gets a text reporting the missing
        // message rather than staying null.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so that no instance is made; only the static fields are used.
     */
    private Messages()
    {
    }
}
