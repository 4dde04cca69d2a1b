package com._1c.g5.v8.dt.debug.core.model.values;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Immutable path from a frame's local context to a value. */
public final class BslValuePath
    implements Serializable
{
    /** The path of the local context. */
    public static final BslValuePath ROOT = new BslValuePath(List.of());

    private static final long serialVersionUID = 1L;

    private final List<Object> segments;

    private BslValuePath(List<Object> segments)
    {
        this.segments = segments;
    }

    /** @return this path extended by a context property */
    public BslValuePath toProperty(String name)
    {
        return append(name);
    }

    /** @return this path extended by a collection element */
    public BslValuePath toArrayElement(int index)
    {
        return append(index);
    }

    /** @return this path extended by an enumeration element */
    public BslValuePath toEnumElement(int index)
    {
        return append(new EnumElement(index));
    }

    /** @return the segments: String property, Integer collection element or {@link EnumElement} */
    public List<Object> getSegments()
    {
        return segments;
    }

    private BslValuePath append(Object segment)
    {
        List<Object> list = new ArrayList<>(segments);
        list.add(segment);
        return new BslValuePath(List.copyOf(list));
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof BslValuePath other && segments.equals(other.segments);
    }

    @Override
    public int hashCode()
    {
        return segments.hashCode();
    }

    @Override
    public String toString()
    {
        return segments.toString();
    }

    /** Path segment of an enumeration element. */
    public record EnumElement(int index)
        implements Serializable
    {
    }
}
