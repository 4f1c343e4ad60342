package com.lorveno.codegenerator.util;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides convenience methods for dealing with {@code T[]} arrays as {@link Optional} instances.
 */
public final class OptionalArrays
{
    private OptionalArrays()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns an {@link Optional} of the first element in the {@code array} if there is only one element to take.
     * 
     * @param array A nullable reference to a {@code T[]} reference.
     * @param defaultValue The value to be returned when the {@code first} element of {@code array} is absent.
     */
    @NotNull
    public static <T> Optional<T> firstOrDefault(@Nullable final T[] array, @NotNull final T defaultValue)
    {
        return Optional.fromNullable(firstOrAbsent(array).or(defaultValue));
    }

    /**
     * Returns an {@link Optional} of the first and only element in the {@code array} if there is only 1 element to take.
     * 
     * @param array A nullable reference to a {@code T[]} reference.
     */
    @NotNull
    public static <T> Optional<T> firstOrAbsent(@Nullable final T[] array)
    {
        return (null != array) && (1 == array.length) ? Optional.fromNullable(array[0]) : Optional.<T> absent();
    }
}
