/*
 * Gives subclasses a ResolvingConverter base where nothing happens by default: there are no
 * completion variants, and both directions of conversion return null. A subclass overrides only
 * the direction it actually needs.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.ResolvingConverter;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractPropertyConverter<T> extends ResolvingConverter<T>  {

	@NotNull
	@Override
	public Collection<? extends T> getVariants(ConvertContext context) {
		return Collections.emptyList();
	}

	@Nullable
	@Override
	public String toString(@Nullable T t, ConvertContext context) {
		return null;
	}

	@Nullable
	@Override
	public T fromString(@Nullable @NonNls String s, ConvertContext context) {
		return null;
	}
}
