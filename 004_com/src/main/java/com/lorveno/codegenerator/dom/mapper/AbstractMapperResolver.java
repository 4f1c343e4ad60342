/*
 * Converts between an XML attribute value and the id of a mapper DOM element, and builds the
 * references for that attribute. fromString searches the candidates from a MapperDomValueProvider
 * for an id, either absolute or relative to the mapper that contains the invocation element.
 * toString goes the other way, from an attribute value to its element's id relative to that same
 * mapper. Subclasses decide which elements count as candidates for a given Mapper by implementing
 * getCandidates.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.lorveno.codegenerator.completion2.MapperUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.PsiClassConverter;

import java.util.Collection;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMapperResolver extends AbstractPropertyConverter implements CustomReferenceConverter<XmlAttributeValue> {

	private final boolean enabled;

	public AbstractMapperResolver() {
		this(true);
	}

	protected AbstractMapperResolver(boolean enabled) {
		this.enabled = enabled;
	}

	@Nullable
	public XmlAttributeValue findElement(@Nullable @NonNls String s, ConvertContext context) {
		// A new provider is built on every call, so the candidate collection reflects the current
		// state of the DOM.
		Collection<? extends IdDomElement> methods = newResolver(context).getValue();
		return findById(methods, s, context).orElse(null);
	}

	@NotNull
	private static Optional<XmlAttributeValue> findById(Collection<? extends IdDomElement> methods, String id, ConvertContext context) {
		final Mapper invocationMapper = MapperUtil.getMapperOf(context.getInvocationElement());
		for (IdDomElement method : methods) {
			if (MapperUtil.getIdValue(method).equals(id) || (MapperUtil.getIdRelativeTo(method,invocationMapper).equals(id))) {
				final GenericAttributeValue daoMethodName = method.getId();
				// A matching element without an id attribute does not end the search, and the loop
				// goes on to the next candidate.
				if (daoMethodName != null) {
					return Optional.ofNullable(daoMethodName.getXmlAttributeValue());
				}
			}
		}
		return Optional.empty();
	}

	@Nullable
	public String getIdValue(@Nullable final XmlAttributeValue xmlAttributeValue, final ConvertContext context) {
		if (xmlAttributeValue != null) {
			// The parent of an attribute value is its XmlAttribute, and the parent of that
			// attribute is the tag whose DOM element carries the id.
			final DomElement domElement = DomUtil.getDomElement(xmlAttributeValue.getParent().getParent());
			if(!(domElement instanceof IdDomElement)){
				return null;
			}
			Mapper invocationMapper = MapperUtil.getMapperOf(context.getInvocationElement());
			// The id is made relative to the invocation's mapper, so fromString can find the same
			// element again through its relative-id branch.
			return MapperUtil.getIdRelativeTo(((IdDomElement)domElement),invocationMapper);
		}
		return null;
	}

	/**
	 * The provider is given this resolver and the context, so it works from this subclass.
	 */
	private AbstractDomValueProvider newResolver(ConvertContext context) {
		return new MapperDomValueProvider(this,context);
	}

	@NotNull
	public abstract Collection<? extends IdDomElement> getCandidates(@NotNull Mapper mapper, ConvertContext convertContext);

	@NotNull
	public PsiReference[] createReferences(GenericDomValue<XmlAttributeValue> genericDomValue, PsiElement psiElement, ConvertContext convertContext){
		// The Java class reference provider takes MapperIdReferenceProvider as its extra provider,
		// so references come from both class and id resolution.
		return PsiClassConverter.createJavaClassReferenceProvider(genericDomValue, null,
				new MapperIdReferenceProvider(this, convertContext, null)).getReferencesByElement(psiElement);
	}

	@Nullable
	@Override
	public Object fromString(@Nullable @NonNls String s, ConvertContext context) {
		return findElement(s,context);
	}

	@Nullable
	@Override
	public String toString(@Nullable Object o, ConvertContext context) {
		// The argument must be an XmlAttributeValue or null, because any other type fails this
		// cast.
		return getIdValue(((XmlAttributeValue) o),context);
	}

	/**
	 * This lets other classes in the package reach the private newResolver.
	 */
	static AbstractDomValueProvider resolverOf(AbstractMapperResolver mapperResolver, ConvertContext convertContext) {
		return mapperResolver.newResolver(convertContext);
	}
}
