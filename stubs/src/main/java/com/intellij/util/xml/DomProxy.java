// The stand-in DOM's own model (the IDE's DOM is not on Maven Central): a DOM element is a java.lang.reflect.Proxy
// of its model interface over an XML tag, and the value of an attribute one of GenericAttributeValue over the tag's
// attribute of that name. The model's getters are read by their annotations: @Attribute, @SubTag, @SubTagList,
// @SubTagsList; an attribute's value goes through the getter's @Convert converter.
package com.intellij.util.xml;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

final class DomProxy implements InvocationHandler {
    private static final Map<Class<?>, Converter<?>> CONVERTERS = new ConcurrentHashMap<>();
    /** The converter of a value whose getter names none: the text as it stands. */
    private static final Converter<String> TEXT = new Converter<>() {
        @Override
        public String fromString(String s, ConvertContext context) {
            return s;
        }

        @Override
        public String toString(String s, ConvertContext context) {
            return s;
        }
    };

    private final Class<?> type;
    /** The element's tag (null for a sub-tag that is not there); for an attribute value, the tag that holds it. */
    private final XmlTag tag;
    /** The name of the attribute of an attribute value, else null. */
    private final String attribute;
    /** The getter an attribute value or sub-tag came from: its annotations (the name, the converter). */
    private final Method getter;
    private final DomElement parent;

    private DomProxy(Class<?> type, XmlTag tag, String attribute, Method getter, DomElement parent) {
        this.type = type;
        this.tag = tag;
        this.attribute = attribute;
        this.getter = getter;
        this.parent = parent;
    }

    /** The element of that model interface over the tag. */
    static DomElement element(Class<?> type, XmlTag tag, Method getter, DomElement parent) {
        return (DomElement) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new DomProxy(type, tag, null, getter, parent));
    }

    private static DomProxy of(Object element) {
        if (element != null && Proxy.isProxyClass(element.getClass()) && Proxy.getInvocationHandler(element) instanceof DomProxy) {
            return (DomProxy) Proxy.getInvocationHandler(element);
        }
        return null;
    }

    /** The DOM element of a sub-tag of the element's tag, by the getters of the element's model; null if none names it. */
    static DomElement child(DomElement element, XmlTag subTag) {
        DomProxy proxy = of(element);
        if (proxy == null || proxy.attribute != null) {
            return null;
        }
        for (Method method : proxy.type.getMethods()) {
            SubTagList list = method.getAnnotation(SubTagList.class);
            SubTag single = method.getAnnotation(SubTag.class);
            if (list != null && list.value().equals(subTag.getName())) {
                return element(listElementType(method), subTag, method, element);
            }
            if (single != null && single.value().equals(subTag.getName()) && DomElement.class.isAssignableFrom(method.getReturnType())) {
                return element(method.getReturnType(), subTag, method, element);
            }
        }
        return null;
    }

    /** The value of the element's attribute of that name, if its model has a getter for it; else null. */
    static DomElement attribute(DomElement element, String name) {
        DomProxy proxy = of(element);
        if (proxy == null || proxy.attribute != null) {
            return null;
        }
        for (Method method : proxy.type.getMethods()) {
            Attribute annotation = method.getAnnotation(Attribute.class);
            if (annotation != null && annotation.value().equals(name)) {
                return attributeValue(method, proxy.tag, element);
            }
        }
        return null;
    }

    /**
     * The references of an attribute value's XML value from its converter: a CustomReferenceConverter's own; for a
     * ResolvingConverter one over the value, resolving through fromString and offering its variants; else none.
     */
    @SuppressWarnings("unchecked")
    static PsiReference[] references(DomElement value, PsiElement element) {
        DomProxy proxy = of(value);
        Converter<Object> converter = proxy == null ? null : proxy.converter();
        ConvertContext context = proxy == null ? null : proxy.context(value);
        if (converter instanceof CustomReferenceConverter) {
            return ((CustomReferenceConverter<Object>) converter).createReferences((GenericDomValue<Object>) value, element, context);
        }
        if (!(converter instanceof ResolvingConverter)) {
            return PsiReference.EMPTY_ARRAY;
        }
        ResolvingConverter<Object> resolving = (ResolvingConverter<Object>) converter;
        return new PsiReference[]{new PsiReferenceBase<>(element, ElementManipulators.getValueTextRange(element)) {
            @Override
            public PsiElement resolve() {
                Object resolved = resolving.fromString(getValue(), context);
                return resolved instanceof DomElement ? ((DomElement) resolved).getXmlElement() : resolved instanceof PsiElement ? (PsiElement) resolved : null;
            }

            @Override
            public Object[] getVariants() {
                List<Object> variants = new ArrayList<>();
                for (Object variant : resolving.getVariants(context)) {
                    LookupElement lookup = resolving.createLookupElement(variant);
                    String text = lookup == null ? resolving.toString(variant, context) : null;
                    if (lookup != null || text != null) {
                        variants.add(lookup != null ? lookup : text);
                    }
                }
                return variants.toArray();
            }
        }};
    }

    private static DomElement attributeValue(Method getter, XmlTag tag, DomElement parent) {
        Class<?> valueType = getter.getReturnType();
        return (DomElement) Proxy.newProxyInstance(valueType.getClassLoader(), new Class<?>[]{valueType},
                new DomProxy(valueType, tag, getter.getAnnotation(Attribute.class).value(), getter, parent));
    }

    private static Class<?> listElementType(Method method) {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class) {
            return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return DomElement.class;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "equals": {
                DomProxy other = of(args[0]);
                // Each getter call makes a new proxy in this stub, where the IDE hands back one
                // cached element per tag. Identity therefore does not hold here, and equality
                // compares model type, tag and attribute name instead (the getter is left out).
                return other != null && other.type == type && other.tag == tag && Objects.equals(other.attribute, attribute);
            }
            case "hashCode":
                return Objects.hash(type, tag, attribute);
            case "toString":
                return type.getSimpleName() + (attribute != null ? " @" + attribute : "") + " of " + tag;
            default:
                break;
        }
        if (method.getAnnotation(Attribute.class) != null) {
            return attributeValue(method, tag, (DomElement) proxy);
        }
        if (method.getAnnotation(SubTagList.class) != null) {
            return subTags(method, (DomElement) proxy, method.getAnnotation(SubTagList.class).value());
        }
        if (method.getAnnotation(SubTagsList.class) != null) {
            return subTags(method, (DomElement) proxy, method.getAnnotation(SubTagsList.class).value());
        }
        if (method.getAnnotation(SubTag.class) != null) {
            XmlTag subTag = tag == null ? null : tag.findFirstSubTag(method.getAnnotation(SubTag.class).value());
            return element(method.getReturnType(), subTag, method, (DomElement) proxy);
        }
        if (method.isDefault()) {
            return InvocationHandler.invokeDefault(proxy, method, args);
        }
        // A getter with no DOM annotation ends in domMember's default and gives null, false or 0
        // in this stub. The IDE's DOM instead derives a tag or attribute name from the getter's
        // name.
        return domMember(proxy, method, args);
    }

    /** The sub-tags of those names, in document order, each as the element its own getter gives. */
    private List<DomElement> subTags(Method method, DomElement self, String... names) {
        List<DomElement> elements = new ArrayList<>();
        for (XmlTag subTag : tag == null ? XmlTag.EMPTY : tag.getSubTags()) {
            if (Arrays.asList(names).contains(subTag.getName())) {
                DomElement element = names.length == 1 ? null : child(self, subTag);
                elements.add(element != null ? element : element(listElementType(method), subTag, method, self));
            }
        }
        return elements;
    }

    /** The members of DomElement, GenericDomValue and GenericAttributeValue. */
    private Object domMember(Object proxy, Method method, Object[] args) {
        XmlAttribute xmlAttribute = attribute == null || tag == null ? null : tag.getAttribute(attribute);
        switch (method.getName()) {
            case "getXmlTag":
            // ensureTagExists creates nothing in this stub: for a sub-tag that is not in the file
            // it gives null, unlike the IDE's DOM, which creates the tag.
            case "ensureTagExists":
                return tag;
            case "getXmlElement":
                return attribute == null ? tag : xmlAttribute;
            case "getParent":
                return parent;
            case "getParentOfType":
                return DomUtil.getParentOfType((DomElement) proxy, (Class<? extends DomElement>) args[0], (Boolean) args[1]);
            case "getModule":
                return tag == null ? null : ModuleUtilCore.findModuleForPsiElement(tag);
            case "isValid":
                return tag == null || tag.isValid();
            case "exists":
                return attribute == null ? tag != null : xmlAttribute != null;
            case "getXmlElementName":
                return attribute != null ? attribute : tag != null ? tag.getName() : getter.getAnnotation(SubTag.class).value();
            case "undefine":
                if (xmlAttribute != null || attribute == null && tag != null) {
                    (attribute == null ? tag : xmlAttribute).delete();
                }
                return null;
            case "getXmlAttribute":
                return xmlAttribute;
            case "getXmlAttributeValue":
                return xmlAttribute == null ? null : xmlAttribute.getValueElement();
            // Only attribute values have text in this stub: a GenericDomValue over a sub-tag gives
            // null here, where the IDE gives the tag's text.
            case "getStringValue":
                return xmlAttribute == null ? null : xmlAttribute.getValue();
            case "getRawText": {
                XmlAttributeValue value = xmlAttribute == null ? null : xmlAttribute.getValueElement();
                return value == null ? null : value.getValueTextRange().shiftLeft(value.getTextRange().getStartOffset()).substring(value.getText());
            }
            case "getValue": {
                String text = xmlAttribute == null ? null : xmlAttribute.getValue();
                return text == null ? null : converter().fromString(text, context((DomElement) proxy));
            }
            case "setStringValue":
                // Writing needs an existing tag: over a sub-tag that is not in the file (tag null)
                // this stub throws, where the IDE creates the tag first.
                tag.setAttribute(attribute, (String) args[0]);
                return null;
            case "setValue":
                tag.setAttribute(attribute, args[0] == null ? null : converter().toString(args[0], context((DomElement) proxy)));
                return null;
            case "getConverter":
                return converter();
            default:
                Class<?> returned = method.getReturnType();
                return returned == boolean.class ? false : returned.isPrimitive() && returned != void.class ? 0 : null;
        }
    }

    @SuppressWarnings("unchecked")
    private Converter<Object> converter() {
        Convert convert = getter == null ? null : getter.getAnnotation(Convert.class);
        if (convert == null) {
            return (Converter<Object>) (Converter<?>) TEXT;
        }
        return (Converter<Object>) CONVERTERS.computeIfAbsent(convert.value(), type -> {
            try {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (Converter<?>) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create the converter " + type.getName(), e);
            }
        });
    }

    private ConvertContext context(DomElement invocation) {
        return new ConvertContext() {
            @Override
            public DomElement getInvocationElement() {
                return invocation;
            }

            @Override
            public XmlTag getTag() {
                return tag;
            }

            @Override
            public XmlElement getXmlElement() {
                return invocation.getXmlElement();
            }

            @Override
            public XmlFile getFile() {
                return tag == null ? null : (XmlFile) tag.getContainingFile();
            }

            @Override
            public com.intellij.openapi.module.Module getModule() {
                return invocation.getModule();
            }

            @Override
            public com.intellij.openapi.project.Project getProject() {
                return tag == null ? null : tag.getProject();
            }
        };
    }
}
