package com._1c.g5.v8.dt.internal.debug.core.model;

import java.nio.charset.StandardCharsets;

/** Turns runtime text, which travels as UTF-8 bytes, into strings. */
public final class RuntimePresentationConverter
{
    private RuntimePresentationConverter()
    {
    }

    /**
     * @param presentation UTF-8 bytes or {@code null}
     * @return the text, empty for {@code null}
     */
    public static String presentation(byte[] presentation)
    {
        return presentation == null ? "" : new String(presentation, StandardCharsets.UTF_8); //$NON-NLS-1$
    }
}
